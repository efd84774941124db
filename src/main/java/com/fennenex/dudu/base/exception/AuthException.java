/*
 * Thrown when the user must log in again. MultipartRequest builds one from a
 * MySignatureException's message.
 */
package com.fennenex.dudu.base.exception;

/**
 * 认证失败：服务器拒绝了当前用户的签名或令牌，需要重新登录。
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}
}
