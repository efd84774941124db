/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ is never
 * installed here: shareToQQ() reports onError with a "not installed" UiError to its listener and
 * shares nothing.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
