package com.fennenex.dudu.user.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 个人资料页的上传照片对话框：拍照、相册选取、取消（顺序同 items）。
 */
class PhotoItemClickListener implements DialogInterface.OnClickListener {

	final AtyPersonalInfo activity;
	final CharSequence[] items;

	PhotoItemClickListener(AtyPersonalInfo activity, CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: // 拍照，存到外部存储根目录下的 cameraFileName
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), activity.cameraFileName)));
				activity.startActivityForResult(camera, AtyPersonalInfo.REQUEST_CAMERA);
				break;
			case 1: // 相册选取
				Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				album.setType("image/*");
				activity.startActivityForResult(album, AtyPersonalInfo.REQUEST_ALBUM);
				break;
			default: // 取消
				dialog.dismiss();
				break;
		}
	}
}
