/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). The WeChat app is never installed here: isWXAppInstalled() is
 * false, the supported API level is 0, sendReq() hands nothing over and returns false, and
 * handleIntent() finds no WeChat answer. So a WeChat payment never happens (the order stays
 * unpaid) and a WeChat share never leaves the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
