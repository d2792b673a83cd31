package com.v.service.lib.base.log;

/**
 * @description 一条待存储的日志
 **/
public class LogInfo {

    private LogLevel logLevel;
    // 记录时间 yyyy-MM-dd HH:mm:ss
    private String recordTime;
    private String logMsg;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }
}
