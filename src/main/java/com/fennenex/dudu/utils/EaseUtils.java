/*
 * Reports whether an Easemob chat message's "weichat" JSON attribute has a "ctrlType" equal to
 * "inviteEnquiry". A null attribute, a missing ctrlType (getString then throws JSONException) or
 * an EaseMobException all yield false.
 */
package com.fennenex.dudu.utils;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseUtils {

	public static boolean isEvalueMessage(EMMessage msg) {
		boolean mIsInviteEvalue = false;
		try {
			JSONObject mJuSwitch = msg.getJSONObjectAttribute("weichat");
			if (null != mJuSwitch) {
				JSONObject mJu;
				if (mJuSwitch.has("agent")) {
					mJu = mJuSwitch.getJSONObject("agent");
				} else {
					mJu = null;
				}
				if (mJu != null && mJu.has("userNickname"))
					mJu.getString("userNickname");
				if (mJuSwitch.getString("ctrlType").equals("inviteEnquiry")) {
					mIsInviteEvalue = true;
				}
			}
		} catch (EaseMobException e) {
		} catch (JSONException e) {
		}

		return mIsInviteEvalue;
	}

}
