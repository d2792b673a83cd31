package com.v.service.lib.base.log;

/**
 * @description 日志级别
 **/
public enum LogLevel {
    Verbose, Debug, Info, Warn, Error
}
