/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). The WeChat app is never installed here: isWXAppInstalled() is
 * false, the supported API level is 0, sendReq() hands nothing over and returns false, and
 * handleIntent() finds no WeChat answer. So a WeChat payment never happens (the order stays
 * unpaid) and a WeChat share never leaves the app.
 */
package com.tencent.mm.sdk.constants;

public final class Build {

	/** The lowest API level of the WeChat app that can pay (0x22000001). */
	public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
}
