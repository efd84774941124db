/*
 * Handles the photo chooser dialog by item position: 0 starts the camera writing to a file on
 * external storage, 1 opens the image gallery, and anything else dismisses the dialog. Both
 * results come back with AtyPersonalInformation's request codes, so any activity that uses this
 * listener must handle those codes.
 */
package com.fennenex.dudu.user.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 上传照片对话框：拍照、相册选取、取消（顺序同 items）。拍照存到外部存储根目录下的 cameraFileName；
 * 两个个人信息页的请求码相同（拍照 1888，相册 1889）。
 */
class InformationPhotoItemClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final String cameraFileName;
	final CharSequence[] items;

	InformationPhotoItemClickListener(AtyPersonalInformation activity, CharSequence[] items) {
		this(activity, activity.cameraFileName, items);
	}

	InformationPhotoItemClickListener(Activity activity, String cameraFileName, CharSequence[] items) {
		this.activity = activity;
		this.cameraFileName = cameraFileName;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: // 拍照，存到外部存储根目录下的 cameraFileName
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT, the camera app saves the full image to this file rather than
				// returning a thumbnail in the result.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), cameraFileName)));
				activity.startActivityForResult(camera, AtyPersonalInformation.REQUEST_CAMERA);
				break;
			case 1: // 相册选取
				Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				album.setType("image/*");
				activity.startActivityForResult(album, AtyPersonalInformation.REQUEST_ALBUM);
				break;
			default: // 取消
				dialog.dismiss();
				break;
		}
	}
}
