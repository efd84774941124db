/*
 * Dispatches clicks by view id on the personal information page. The avatar opens the photo
 * chooser, save starts a new avatar upload task, and verify opens the login screen with flag 8;
 * other ids are ignored.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.R;

/**
 * 个人信息页的点击：头像选照片，保存上传，手机号去验证登录。
 */
class InformationClickListener implements View.OnClickListener {

	final AtyPersonalInformation activity;

	InformationClickListener(AtyPersonalInformation activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dudu_aty_personal_information_img:
				activity.showPhotoDialog();
				break;
			case R.id.dudu_aty_personal_information_save:
				activity.new UploadAvatarTask().execute();
				break;
			case R.id.dudu_aty_personal_information_verificate:
				Intent intent = new Intent(activity, AtyUserLogin.class);
				intent.putExtra("flag", 8);
				activity.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
