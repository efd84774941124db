/*
 * Single process-wide holder of the camera used for scanning. init creates the instance once, and
 * get returns null until init has run. open opens the camera and binds its preview to the surface.
 * startPreview and stopPreview keep a flag so that repeated calls do not reach the camera twice.
 * close stops the preview before releasing the camera.
 */
package com.fennenex.dudu.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、关闭。init 之后用 get() 取唯一的实例。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// Later init calls keep the instance, and the context, from the first call.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机并把预览接到 holder 上
	 */
	public void open(SurfaceHolder holder) throws IOException {
		// Does nothing when a camera is already held, so a new holder is not bound on a second
		// open.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				// Camera.open returns null when the device has no back-facing camera; this turns
				// that into an exception.
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void close() {
		if (camera != null) {
			// The preview is stopped before release so that the previewing flag is reset along
			// with the camera.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	public Context getContext() {
		return context;
	}
}
