/*
 * Only passes the profile page and its camera file name to the shared photo chooser handling.
 */
package com.fennenex.dudu.user.view;

/**
 * 个人资料页的上传照片对话框，与个人信息页相同：拍照、相册选取、取消（顺序同 items）。
 */
class PhotoItemClickListener extends InformationPhotoItemClickListener {

	PhotoItemClickListener(AtyPersonalInfo activity, CharSequence[] items) {
		super(activity, activity.cameraFileName, items);
	}
}
