/*
 * Writes log entries into dated files in three directories (normal, warn, error) and deletes files
 * older than a given number of days. Directory paths come from default config in the constructor,
 * or from init(dirPath, fileMaxSize). init must run before saveLogInfo so the directories exist
 * and the current files are chosen. saveLogInfo picks the target file under a lock: it switches to
 * the new day's files when the date changes and moves to a numbered file once the size cap is
 * reached. Every entry is appended to the normal log, and warn and error entries also go to their
 * own files. LogRunnableTask calls saveLogInfo and deleteLogFile from its thread.
 */
package com.v.service.lib.base.log;

import android.util.Log;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.config.BaseDefaultConfigUtil;
import com.v.service.lib.base.utils.FileOperateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description 日志管理类
 **/
public class LogManager {

    private static final String TAG = "LogManager";

    private static LogManager logManager = null;

    /**
     * Day used to name the current files; it is fixed on first use and cleared when saveLogInfo
     * sees a new day.
     */
    private Date logDate = null;

    private String logDirPath;
    private String warnLogDirPath;
    private String errorLogDirPath;

    private File logFile;
    private File errorLogFile;
    private File warnLogFile;

    /**
     * 每个文件大小为10M
     */
    private Long logFileMaxSize = 1024 * 1024 * 10L;


    /**
     * 日志保留天数 单位是day
     */
    public final static Integer saveLogDate = 7;

    /**
     * 错误日志保留天数
     */
    public final static Integer saveErrorLogDate = 30;

    /**
     * The constructor reads config only once, so later config changes alter the paths only through
     * init(dirPath, fileMaxSize) or the setters.
     */
    public static synchronized LogManager getInstance() {
        if (logManager == null) {
            logManager = new LogManager();
        }
        return logManager;
    }

    private LogManager() {

        // Paths built here have no trailing separator, unlike those from init(dirPath,
        // fileMaxSize).
        String baseDirPath = BaseDefaultConfig.appExternalFilesPath.getDefaultValue()
                + File.separator
                + BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.logRootDirName);

        logDirPath = baseDirPath
                + File.separator
                + BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.normalLogDirName);

        warnLogDirPath = baseDirPath
                + File.separator
                + BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.warnLogDirName);

        errorLogDirPath = baseDirPath
                + File.separator
                + BaseDefaultConfigUtil.getInstance().getValue(BaseDefaultConfig.errorLogDirName);
    }

    /**************************************
     *  @description 初始化日志路径等参数
     *
     *  @param dirPath  日志保存路径
     *  @param fileMaxSize  每个文件最大长度
     * **************************************/
    public void init(String dirPath, long fileMaxSize) {
        // The size cap is applied even when dirPath is null, in which case the config-derived
        // paths stay. Example: "/data/app" becomes "/data/app/log/", "/data/app/warn/" and
        // "/data/app/error/", and a trailing "/" on dirPath is not doubled.
        logFileMaxSize = fileMaxSize;
        if (dirPath != null) {
            if (dirPath.endsWith("/")) {
                logDirPath = dirPath + "log" + File.separator;
                warnLogDirPath = dirPath + "warn" + File.separator;
                errorLogDirPath = dirPath + "error" + File.separator;
            } else {
                logDirPath = dirPath + File.separator + "log" + File.separator;
                warnLogDirPath = dirPath + File.separator + "warn" + File.separator;
                errorLogDirPath = dirPath + File.separator + "error" + File.separator;
            }
        }
        makeDir(logDirPath);
        makeDir(warnLogDirPath);
        makeDir(errorLogDirPath);
        // All three files share the one cached day from getDateObject.
        logFile = getLogFile(getDateObject(), logDirPath);
        errorLogFile = getLogFile(getDateObject(), errorLogDirPath);
        warnLogFile = getLogFile(getDateObject(), warnLogDirPath);
    }

    /**************************************
     *  @description  初始化相关目录下文件
     *
     *
     * **************************************/
    public void init() {
        // Same as the two-argument init without changing paths or the size cap; saveLogInfo also
        // calls it to switch files on a new day.
        makeDir(logDirPath);
        makeDir(warnLogDirPath);
        makeDir(errorLogDirPath);
        logFile = getLogFile(getDateObject(), logDirPath);
        errorLogFile = getLogFile(getDateObject(), errorLogDirPath);
        warnLogFile = getLogFile(getDateObject(), warnLogDirPath);
    }

    /**************************************
     *  @description 开启日志服务
     *
     *
     * **************************************/
    public void startLogService() {
        // The first getInstance creates and starts the writer thread; the singleton is kept after
        // cancelLog, so later calls do not start another thread.
        LogRunnableTask.getInstance();
    }

    /**************************************
     *  @description 关闭日志服务
     *
     *
     * **************************************/
    public void stopLogService() {
        // If no writer thread exists yet, getInstance here creates and starts one before it is
        // cancelled.
        if (LogRunnableTask.getInstance() != null && LogRunnableTask.getInstance().isRunning()) {
            LogRunnableTask.getInstance().cancelLog();
        }
    }

    /**************************************
     *  @description  获取绑定制定个日志文件
     *
     *  @param date  归档日期
     *  @param dirPath  文件存储路径
     *
     *  @returns java.io.File
     * **************************************/
    private static File getLogFile(Date date, String dirPath) {
        // Picks the file for a day among names starting with its yyyyMMdd string (called D here).
        // A single match is used as is. With several matches, such as D.log, D(1).log and
        // D(2).log, the one with the highest number in parentheses wins (D(2).log). With no match,
        // a D.log path is returned without creating the file.
        File[] listFiles = new File(dirPath).listFiles();
        List<File> mfiles = new ArrayList<File>();
        String curDateStr = getCurDateStr(date);
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.getName().startsWith(curDateStr)) {
                    mfiles.add(file);
                }
            }
        }
        File file = null;
        if (mfiles.size() > 0) {
            if (mfiles.size() == 1) {
                file = mfiles.get(0);
            } else {
                // 如果日志文件不止一个，选编号最大的（最后一个）文件
                int maxPos = -1;
                for (File temp : mfiles) {
                    String fileName = temp.getName();
                    int openIndex = fileName.indexOf("(");
                    if (openIndex != -1) {
                        int closeIndex = fileName.indexOf(")");
                        // Reads the digits between the first "(" and first ")"; a non-numeric
                        // value throws NumberFormatException, which is not caught here.
                        int pos = Integer.parseInt(fileName.substring(openIndex + 1, closeIndex));
                        if (pos > maxPos) {
                            maxPos = pos;
                            file = temp;
                        }
                    }
                }
            }
        } else {// 不存在日志文件则新建
            String fileName = curDateStr + ".log";
            // When dirPath already ends with a separator the path gets two in a row, which
            // java.io.File normalizes.
            file = new File(dirPath + File.separator + fileName);
        }
        return file;
    }

    /**************************************
     *  @description  获取当前系统获取日志时间
     *
     *
     *  @returns java.util.Date
     * **************************************/
    private Date getDateObject() {
        // The day is fixed at first use and reused until saveLogInfo clears it, keeping all three
        // files on the same day.
        if (logDate == null) {
            logDate = new Date(new Date().getTime());
        }
        return logDate;
    }

    /**************************************
     *  @description  获取当前日期为文件名字
     *
     *  @param date  日期
     *
     *  @returns java.lang.String
     * **************************************/
    private static String getCurDateStr(Date date) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads. The
        // 8-character output is what createNextFile's substring(0, 8) relies on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**************************************
     *  @description 检查存储log 路径，并创建文件夹。
     *
     *
     * **************************************/
    private void makeDir(String dirPath) {
        // A failed mkdirs is only logged; later writes into that directory then fail and
        // saveLogInfoToFile returns false.
        File logDir = new File(dirPath);
        if (logDir.exists()) {
            Log.i(TAG, " logDirPath:" + dirPath + "   已经存在,不需要创建日志文件目录.");
        } else {
            if (logDir.mkdirs() == false) {
                Log.i(TAG, " logDirPath:" + dirPath + "  创建日志文件目录失败 ！！！");
            } else {
                Log.i(TAG, " logDirPath:" + dirPath + "  创建日志文件目录成功 >_<！");
            }
        }
    }

    /**************************************
     *  @description  保存日志
     *
     *  @param logInfo 日志对象
     *
     *  @returns boolean
     * **************************************/
    public boolean saveLogInfo(LogInfo logInfo) {
        if (logInfo == null) {
            Log.i(TAG, "logInfo=null,存入日志文件失败.", null);
            return false;
        }
        // Only the choice of file fields is done under the lock; the writes below happen outside
        // it.
        synchronized (this) {
            // When the cached day differs from today, clearing logDate lets init pick today's
            // files, so this entry goes into the new day's file.
            if (!getCurDateStr(getDateObject()).equals(getCurDateStr(new Date()))) {
                logDate = null;//过了零点：换到新一天的日志文件
                init();
            }
            if (logInfo.getLogLevel() == LogLevel.Error) {
                if (errorLogFile == null) {
                    errorLogFile = getLogFile(getDateObject(), errorLogDirPath);
                } else {
                    // Moves to the next numbered file once the current one reaches the cap.
                    // Example: with the 10 MiB default (10,485,760 bytes), D(1).log at that size
                    // is replaced by D(2).log.
                    if (!checkFileSize(errorLogFile)) {
                        errorLogFile = createNextFile(errorLogFile, errorLogDirPath);
                    }
                }
            } else if (logInfo.getLogLevel() == LogLevel.Warn) {
                if (warnLogFile == null) {
                    warnLogFile = getLogFile(getDateObject(), warnLogDirPath);
                } else {
                    if (!checkFileSize(warnLogFile)) {
                        warnLogFile = createNextFile(warnLogFile, warnLogDirPath);
                    }
                }
            } else {
                if (logFile == null) {
                    logFile = getLogFile(getDateObject(), logDirPath);
                } else {
                    if (!checkFileSize(logFile)) {
                        logFile = createNextFile(logFile, logDirPath);
                    }
                }
            }
        }
        // Warn and error entries get an extra copy in their own file; the result of that write is
        // ignored.
        if (logInfo.getLogLevel() == LogLevel.Error) {
            saveLogInfoToFile(
                    logInfo.getRecordTime() + " " + logInfo.getLogLevel().name() + " --> " + logInfo.getLogMsg(),
                    errorLogFile);
        } else if (logInfo.getLogLevel() == LogLevel.Warn) {
            saveLogInfoToFile(
                    logInfo.getRecordTime() + " " + logInfo.getLogLevel().name() + " --> " + logInfo.getLogMsg(),
                    warnLogFile);
        }
        // Every entry, whatever its level, ends up in the normal log, and the return value
        // reflects only this write.
        return saveLogInfoToFile(
                logInfo.getRecordTime() + " " + logInfo.getLogLevel().name() + " --> " + logInfo.getLogMsg(), logFile);
    }

    /**************************************
     *  @description  check 文件是否能在继续存储
     *
     *  @param file  文件对象
     *
     *  @returns boolean
     * **************************************/
    private boolean checkFileSize(File file) {
        // The check runs before a write, so a file can exceed the cap by the size of one entry.
        return file.length() < logFileMaxSize;
    }

    /**************************************
     *  @description  更新文件对象
     *
     *  @param file  文件对象
     *
     *  @returns java.io.File
     * **************************************/
    private File createNextFile(File file, String dirPath) {
        // Keeps the first 8 characters (the yyyyMMdd part) and raises the number in parentheses by
        // one: D.log becomes D(1).log and D(1).log becomes D(2).log. The path is joined with "/".
        String filename = file.getName();
        String realName = filename.substring(0, 8);
        int pos = 0;
        int openIndex = filename.indexOf("(");
        if (openIndex != -1) {
            int closeIndex = filename.indexOf(")");
            pos = Integer.parseInt(filename.substring(openIndex + 1, closeIndex));
        }
        pos++;
        String nextName = dirPath + "/" + realName + "(" + pos + ").log";
        return new File(nextName);
    }

    /**************************************
     *  @description  保存log 信息到指定文件夹中
     *
     *  @param message  内容信息
     *  @param file  文件
     *
     *  @returns boolean
     * **************************************/
    private boolean saveLogInfoToFile(String message, File file) {
        try {
            // Any exception from the write is printed and turned into false, so a failed write
            // never reaches the caller.
            FileOperateUtil.writeToFile(file.getPath(), message, "utf-8");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**************************************
     *  @description  删除指定文件位置 指定天数之前的文件
     *
     *  @param deleteLogPath  日志路径
     *  @param saveDay 存储天数
     * **************************************/
    public synchronized void deleteLogFile(String deleteLogPath, int saveDay) {
        // The cutoff is the current time moved back saveDay - 1 days. Example: with saveDay 7,
        // anything last modified more than 6 days before now is deleted; with 30 (error logs),
        // more than 29 days.
        Calendar beforeTime = Calendar.getInstance();

        Date currentDate = new Date(new Date().getTime());
        beforeTime.setTime(currentDate);
        beforeTime.add(Calendar.DAY_OF_YEAR, -(saveDay - 1));
        Date backDate = beforeTime.getTime();

        // Only the top level of the directory is scanned; a missing directory yields null from
        // listFiles and nothing is deleted.
        File fileList[] = searchFilelist(new File(deleteLogPath), backDate);
        deleteFiles(fileList);
    }

    /**************************************
     *  @description  遍历所有文件获取早于指定天的文件
     *
     *  @param dirFile  文件夹路径
     *  @param beforeDate  截止日期
     *
     *  @returns java.io.File[]
     * **************************************/
    private File[] searchFilelist(File dirFile, Date beforeDate) {

        File[] listFiles = dirFile.listFiles();

        List<File> oldFiles = new ArrayList<File>();

        if (listFiles != null) {
            for (File file : listFiles) {
                boolean isBefore = isBeforeDateCreate(file, beforeDate);
                if (isBefore) {
                    oldFiles.add(file);
                }
            }
        }

        return oldFiles.toArray(new File[oldFiles.size()]);
    }

    /**************************************
     *  @description  判断文件最后修改时间是否早于指定日期
     *
     *  @param file  文件对象
     *  @param backDate  截止日期
     *
     *  @returns boolean
     * **************************************/
    private boolean isBeforeDateCreate(File file, Date backDate) {
        // Age is judged by the last-modified time, not by the date in the file name.
        Date date = new Date(file.lastModified());
        boolean isBeforeDate = date.before(backDate);
        if (isBeforeDate) {
            return true;
        }
        return false;
    }

    /**************************************
     *  @description 删除指定日志文件
     *
     *  @param files  日志文件 数组
     *
     *  @returns java.util.List
     * **************************************/
    public List<File> deleteFiles(File[] files) {
        List<File> deleteFiles = new ArrayList<File>();

        if (files != null) {
            for (File file : files) {
                // A directory found in the array has its content deleted regardless of age; the
                // directory itself is kept, and the nested deletions are not added to the returned
                // list.
                if (file.isFile()) {
                    boolean delete = file.delete();
                    if (delete) {
                        Log.i(TAG, TAG + " " + file.getName() + " 删除成功.", null);
                        deleteFiles.add(file);
                    } else {
                        Log.i(TAG, TAG + " " + file.getName() + " 删除失败.", null);
                    }
                } else if (file.isDirectory()) {
                    Log.i(TAG, TAG + " 正常情况不会进入这个分支.", null);
                    deleteFiles(file.listFiles());
                }
            }
        }
        Log.i(TAG, TAG + " delete file List:" + deleteFiles + ".", null);
        return deleteFiles;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    /**
     * The setters only change paths; directories are created and files chosen on the next init
     * call, and the pruning thread reads these paths through the getters.
     */
    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    public String getWarnLogDirPath() {
        return warnLogDirPath;
    }

    public void setWarnLogDirPath(String warnLogDirPath) {
        this.warnLogDirPath = warnLogDirPath;
    }

    public String getErrorLogDirPath() {
        return errorLogDirPath;
    }

    public void setErrorLogDirPath(String errorLogDirPath) {
        this.errorLogDirPath = errorLogDirPath;
    }


}
