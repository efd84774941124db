/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves (only the newer
 * com.tencent.mm.opensdk is). The WeChat app is never installed here: isWXAppInstalled() is
 * false, the supported API level is 0, sendReq() hands nothing over and returns false, and
 * handleIntent() finds no WeChat answer. So a WeChat payment never happens (the order stays
 * unpaid) and a WeChat share never leaves the app.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		/** A chat, the default scene. */
		public static final int WXSceneSession = 0;
		/** The timeline (moments). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		/** 2: the send-message command. */
		@Override
		public int getType() {
			return 2;
		}
	}
}
