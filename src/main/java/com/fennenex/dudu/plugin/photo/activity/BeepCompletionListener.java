/*
 * Rewinds the finished player to its start so the same MediaPlayer can play the sound again from
 * the beginning.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.media.MediaPlayer;

/**
 * 提示音播完后倒回开头，下次扫码再播。
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final AtyQRScan activity;

	BeepCompletionListener(AtyQRScan activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
