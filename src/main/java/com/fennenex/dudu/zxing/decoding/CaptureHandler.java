/*
 * Main-thread Handler for the scan screen. Its constructor starts the preview and draws the
 * viewfinder, so CameraManager must be initialised and opened first. The first DECODE_SUCCEEDED
 * stops any further handling and gives its Result to the activity. RESTART_PREVIEW redraws the
 * viewfinder. quit stops the preview and drops queued messages.
 */
package com.fennenex.dudu.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennenex.dudu.plugin.photo.activity.AtyQRScan;
import com.fennenex.dudu.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码页的消息处理：开始预览；识别成功（DECODE_SUCCEEDED，obj 为结果）时交给页面处理。
 * 预览帧不在此识别；识别结果由发来的 DECODE_SUCCEEDED 消息带入。
 */
public final class CaptureHandler extends Handler {

	public static final int DECODE_SUCCEEDED = 1;
	public static final int RESTART_PREVIEW = 2;

	private final AtyQRScan activity;
	private final Vector<BarcodeFormat> decodeFormats;
	private final String characterSet;
	private boolean running;

	public CaptureHandler(AtyQRScan activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread
		// creates the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.decodeFormats = decodeFormats;
		this.characterSet = characterSet;
		running = true;
		CameraManager.get().startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
			case DECODE_SUCCEEDED:
				// Cleared before the callback, so any later message is ignored and exactly one
				// result is handled.
				running = false;
				activity.handleDecode((Result) message.obj);
				break;
			case RESTART_PREVIEW:
				restartPreview();
				break;
			default:
				break;
		}
	}

	private void restartPreview() {
		activity.drawViewfinder();
	}

	public void quit() {
		running = false;
		CameraManager.get().stopPreview();
		// Drops queued messages so a pending result is not delivered after quit; the running flag
		// also guards this.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(RESTART_PREVIEW);
	}
}
