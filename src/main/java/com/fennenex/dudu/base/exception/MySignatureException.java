/*
 * Carries only a message. MultipartRequest turns it into an AuthException.
 */
package com.fennenex.dudu.base.exception;

/**
 * 签名验证失败（服务器返回 HTTP 451），调用方据此要求用户重新登录。
 */
public class MySignatureException extends Exception {

	private static final long serialVersionUID = 1L;

	public MySignatureException(String message) {
		super(message);
	}
}
