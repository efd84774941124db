/*
 * Fills the invitation screen from one JSON response: it sets the link text and share data, then
 * replaces the invitation list and notifies the adapter. Bad JSON, or a missing share object or
 * invitations array, becomes a failure toast.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.model.ShareData;
import com.fennenex.dudu.user.model.InvitationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请信息（{link, share, invitations:[...]}）：邀请链接、分享内容和已邀请的好友。
 */
class InvitationInfoCallback implements HttpTask.Callback {

	final AtyInvitation screen;
	final Context context;

	InvitationInfoCallback(AtyInvitation screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public void onSuccess(String body) {
		try {
			JSONObject obj = new JSONObject(body);
			screen.linkView.setText(obj.optString("link"));
			screen.shareInfo = ShareData.parse(obj.getJSONObject("share"));
			JSONArray array = obj.getJSONArray("invitations");
			// Clearing before adding makes a reload replace the list instead of appending to it.
			screen.invitationList.clear();
			for (int i = 0; i < array.length(); i++) {
				screen.invitationList.add(InvitationItem.parse(array.getJSONObject(i)));
			}
			screen.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			onFailure(0, "获取邀请信息失败");
		}
	}

	@Override
	public void onFailure(int statusCode, String message) {
		ToastUtils.show(context, message);
	}
}
