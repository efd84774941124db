/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). The WeChat app is never installed here: isWXAppInstalled() is
 * false, the supported API level is 0, sendReq() hands nothing over and returns false, and
 * handleIntent() finds no WeChat answer. So a WeChat payment never happens (the order stays
 * unpaid) and a WeChat share never leaves the app.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	/** 5: the pay command. */
	@Override
	public int getType() {
		return 5;
	}
}
