package com.ralsario.platform.logcollector.androidsdk.exception;

/**
 * 日志收集器初始化异常
 */
public class LogCollectorSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    public LogCollectorSDKException(String message) {
        super(message);
    }

    public LogCollectorSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
