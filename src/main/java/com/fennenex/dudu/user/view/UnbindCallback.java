/*
 * Shared by both phases of changing the phone. At step 0, success only switches to step 1 and the
 * new-phone layout. At step 1, the body's cellphone replaces the stored user's mobile, is saved
 * locally, and the page closes; a missing cellphone becomes a failure toast.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.user.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑手机：原手机解绑后进入绑定新手机一步；新手机绑定后保存新手机号并返回。
 */
class UnbindCallback extends AccountCallback {

	final AtyExUser screen;

	UnbindCallback(AtyExUser screen, Context context) {
		super(screen, context);
		this.screen = screen;
	}

	@Override
	public void onSuccess(String body) {
		if (screen.step == 0) {
			screen.step = 1;
			screen.findViewById(R.id.dudu_aty_exuser_ll_old).setVisibility(View.GONE);
			screen.findViewById(R.id.dudu_aty_exuser_ll_new).setVisibility(View.VISIBLE);
			return;
		}
		try {
			User user = User.getInstance();
			user.setMobile(new JSONObject(body).getString("cellphone"));
			User.saveLocalUser(user);
		} catch (JSONException e) {
			onFailure(0, "换绑失败");
			return;
		}
		ToastUtils.show(context, "手机号已更换");
		screen.finish();
	}
}
