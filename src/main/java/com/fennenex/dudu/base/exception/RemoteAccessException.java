/*
 * Describes a failed remote call. The three-argument constructor records the HTTP status and the
 * server's error text beside the user-facing message.
 */
package com.fennenex.dudu.base.exception;

/**
 * 远程访问异常：网络不通或服务器返回非2xx状态。
 * message 为 ErrorHelper 给出的提示，errorCode 为 HTTP 状态码，errorMessage 为服务器返回的错误内容。
 */
public class RemoteAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * With the one-argument constructor this stays 0 and errorMessage stays null.
	 */
	private int errorCode;
	private String errorMessage;

	public RemoteAccessException(String message) {
		super(message);
	}

	public RemoteAccessException(String message, int errorCode, String errorMessage) {
		super(message);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
