/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ is never
 * installed here: shareToQQ() reports onError with a "not installed" UiError to its listener and
 * shares nothing.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
