package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * 日志级别：高级别在任何网络下上传，普通级别只在 wifi 下上传
 */
public enum LogLevel {
    NORMAL,
    HIGH
}
