/*
 * The two-argument form keeps the cause; MultipartRequest uses it to wrap RemoteAccessException.
 */
package com.fennenex.dudu.base.exception;

/**
 * 网络异常：连接失败、读写失败或服务器返回错误。
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
