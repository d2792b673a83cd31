/*
 * Static logging front end that can send each message to the Android console, to a queued saved
 * record, or both, under three process-wide switches. Each level method checks the switches
 * itself. A message that passes the save check is stamped with a formatted time, wrapped in a
 * LogInfo and handed to the shared LogRunnableTask instance. The remote debug switch forces both
 * console output and saving on every call, whatever the other two say.
 */
package com.v.service.lib.base.log;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description : 日志 操作类
 */
public class Logger {

	/**
	 * All three switches start false, so nothing is printed or saved until a setter turns one on;
	 * they are static and shared by every caller in the process.
	 */
	private static boolean isPrintLogFlag = false;
	private static boolean isSaveLogFlag = false;
	private static boolean isRemoteDebugLogFlag = false;

	// Verbose
	/**
	 * @param isSaveLog msg 是否保存日志文件开关
	 */
	public static void v(String tag, String msg, boolean isSaveLog) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.v(tag, changString(msg));
		}
		// Parsed as (isSaveLog && isSaveLogFlag) || isRemoteDebugLogFlag. For example,
		// isSaveLog=true with the global save flag false and remote off saves nothing, while
		// remote on saves regardless of both.
		if (isSaveLog && isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Verbose, msg);
		}
	}

	// Debug
	/**
	 * @param isSaveLog msg 是否保存日志文件开关
	 */
	public static void d(String tag, String msg, boolean isSaveLog) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.d(tag, changString(msg));
		}
		if (isSaveLog && isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Debug, msg);
		}
	}

	// Info
	/**
	 * @param isSaveLog msg 是否保存日志文件开关
	 */
	public static void i(String tag, String msg, boolean isSaveLog) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.i(tag, changString(msg));
		}
		if (isSaveLog && isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Info, msg);
		}
	}

	/**
	 * @param isSaveLog msg 是否保存日志文件开关
	 */
	public static void w(String tag, String msg, boolean isSaveLog) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.w(tag, changString(msg));
		}
		if (isSaveLog && isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Warn, msg);
		}
	}

	/**
	 * Without the per-call switch, saving depends only on the global save and remote flags.
	 */
	public static void w(String tag, String msg) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.w(tag, changString(msg));
		}
		if (isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Warn, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (tr != null) {
			if (isPrintLogFlag || isRemoteDebugLogFlag) {
				Log.w(tag, changString(msg), tr);
			}
			if (isSaveLogFlag || isRemoteDebugLogFlag) {
				// The stack trace is printed into memory as text, so the saved record holds the
				// message, a newline, then the full trace; the console path instead passes the
				// Throwable straight to Log.w.
				ByteArrayOutputStream ba = new ByteArrayOutputStream();
				PrintStream printStream = new PrintStream(ba);
				tr.printStackTrace(printStream);
				addLogInfoTask(LogLevel.Warn, changString(msg) + "\n" + ba.toString());
			}
		} else {
			if (isPrintLogFlag || isRemoteDebugLogFlag) {
				Log.w(tag, changString(msg));
			}
			if (isSaveLogFlag || isRemoteDebugLogFlag) {
				addLogInfoTask(LogLevel.Warn, msg);
			}
		}
	}

	// ERROR
	/**
	 * @param isSaveLog msg 是否保存日志文件开关
	 */
	public static void e(String tag, String msg, boolean isSaveLog) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.e(tag, changString(msg));
		}
		if (isSaveLog && isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Error, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isPrintLogFlag || isRemoteDebugLogFlag) {
			Log.e(tag, changString(msg));
		}
		if (isSaveLogFlag || isRemoteDebugLogFlag) {
			addLogInfoTask(LogLevel.Error, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (tr != null) {
			if (isPrintLogFlag || isRemoteDebugLogFlag) {
				Log.e(tag, changString(msg), tr);
			}
			if (isSaveLogFlag || isRemoteDebugLogFlag) {
				ByteArrayOutputStream ba = new ByteArrayOutputStream();
				PrintStream printStream = new PrintStream(ba);
				tr.printStackTrace(printStream);
				addLogInfoTask(LogLevel.Error, changString(msg) + "\n" + ba.toString());
			}
		} else {
			if (isPrintLogFlag || isRemoteDebugLogFlag) {
				Log.e(tag, changString(msg));
			}
			if (isSaveLogFlag || isRemoteDebugLogFlag) {
				addLogInfoTask(LogLevel.Error, msg);
			}
		}
	}

	/**
	 * Builds one record per call, stamped with the time of the logging call itself. The raw msg is
	 * stored, so a null message from the calls that have no Throwable reaches the record
	 * unchanged.
	 */
	private static void addLogInfoTask(LogLevel logLevel, String logMsg) {
		LogInfo logInfo = new LogInfo();
		logInfo.setLogLevel(logLevel);
		logInfo.setRecordTime(getFormatTime(System.currentTimeMillis()));
		logInfo.setLogMsg(logMsg);
		LogRunnableTask.getInstance().addLogInfo(logInfo);
	}

	/**
	 * @return 格式化在时间
	 */
	private static String getFormatTime(long time) {
		Date date = new Date(time);
		// A fresh formatter on each call is never shared between threads; it gives year-month-day
		// and 24-hour time to the second in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);

	}

	public static void setPrintLogFlag(boolean isPrintLogFlag) {
		Logger.isPrintLogFlag = isPrintLogFlag;
	}

	public static void setSaveLogFlag(boolean isSaveLogFlag) {
		Logger.isSaveLogFlag = isSaveLogFlag;
	}

	public static void setRemoteDebugLogFlag(boolean isRemoteDebugLogFlag) {
		Logger.isRemoteDebugLogFlag = isRemoteDebugLogFlag;
	}

	/**
	 * Turns a null message into an empty string before it reaches android.util.Log or the saved
	 * trace text; any other value passes through unchanged.
	 */
	private static String changString(String msg){
		String result = "";
		if(msg != null){
			result = msg;
		}
		return result;
	}

}
