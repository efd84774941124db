package com.fennenex.dudu.plugin.photo.activity;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.SurfaceView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyWebView;
import com.fennenex.dudu.zxing.decoding.CaptureHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned code: an http link opens the web view, a link the app has no screen for is shown as text. */
@RunWith(RobolectricTestRunner.class)
public class AtyQRScanTest {

	/** The camera's preview surface comes up and a frame holding this text is decoded. */
	private AtyQRScan scan(String text) {
		AtyQRScan screen = Robolectric.buildActivity(AtyQRScan.class).setup().get();
		screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
		Handler handler = ReflectionHelpers.getField(screen, "captureHandler");
		handler.obtainMessage(CaptureHandler.DECODE_SUCCEEDED, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void scannedLinkOpensWebViewOtherTextIsShown() throws Exception {
		Application app = Host.start();
		// the phone is on silent: no beep to play
		((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		AtyQRScan screen = scan("http://www.app.example/activity/qr.html");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AtyWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.app.example/activity/qr.html", next.getStringExtra("url"));
		assertTrue(screen.isFinishing());

		// as on a device, a link that no screen takes is not started
		shadowOf(app).checkActivities(true);
		screen = scan("ABC-123");
		assertEquals("ABC-123", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
