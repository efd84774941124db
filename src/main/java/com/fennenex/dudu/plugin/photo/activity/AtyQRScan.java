package com.fennenex.dudu.plugin.photo.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.QRCodeHandler;
import com.fennenex.dudu.base.activity.AtyWebView;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.zxing.camera.CameraManager;
import com.fennenex.dudu.zxing.decoding.CaptureHandler;
import com.fennenex.dudu.zxing.decoding.InactivityTimer;
import com.fennenex.dudu.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera to scan a QR code and handles the decoded result.
 *
 */
public class AtyQRScan extends BaseActivity implements SurfaceHolder.Callback {
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera now or wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and passed as is to the CaptureHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume from the ringer mode, so a change to silent mode takes effect the
	 * next time the screen shows.
	 */
	private boolean playBeep;
	private boolean vibrate;
	
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Beep volume on MediaPlayer's 0 to 1 scale, used for both the left and right channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.plugin_qrscan);
        // 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		findViewById(R.id.title_left_btn).setOnClickListener(new QRScanBackListener(this));
		hasSurface = false;
		// Shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Older Android versions need push buffers for a camera preview surface; newer ones
			// ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off for this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is created once and reused across resumes while it is not null.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			// The beep is a raw resource inside the package, so it is read through its file
			// descriptor with a start offset and length; the descriptor is closed after
			// setDataSource.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails, the player stays null and playBeepAndVibrate skips the sound.
				mediaPlayer = null;
			}
		}
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler is dropped after quitting, so initCamera builds a new one on the next
			// resume.
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.get().close();
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down before the base class tears down the activity.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	public final void handleDecode(Result rawResult) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
        String result = rawResult.getText();
        if (result != null) {
            if(result.startsWith("https://") || result.startsWith("http://")) {
            	Intent intent = new Intent(AtyQRScan.this,AtyWebView.class);
    			intent.putExtra("url", result);
    			intent.putExtra("isFromQRScan", true);
    			// FLAG_ACTIVITY_NEW_TASK starts the web view as a new task.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
            }else if(result.startsWith("")) {
            	new QRCodeHandler(this).handle(result);
            }else {
            	ToastUtils.show("");
            }
        } else {
        	ToastUtils.show("");
        }
        // The scanner finishes after every branch, so each visit handles one decoded result.
        finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening fails, the method returns before a handler exists, so getHandler returns null
		// and no decoding starts.
		try {
			CameraManager.get().open(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// A handler that already exists is kept, so a second call does not start a second decoder.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guards against opening the camera a second time if this callback runs again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated instead of using a surface that is
		// gone.
		hasSurface = false;
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is not running, for example after onPause or after a failed
	 * open.
	 */
	public final Handler getHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		// The beep plays only if it is allowed and the player loaded; both can fail on their own.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms; this needs the app's VIBRATE permission.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
