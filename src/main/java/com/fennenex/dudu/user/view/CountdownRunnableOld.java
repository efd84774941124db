/*
 * Runs on its own thread: each loop posts message 0, sleeps one second and decrements
 * oldCountdown, stopping at zero or when the screen finishes.
 */
package com.fennenex.dudu.user.view;

/**
 * 原手机验证码倒计时：每秒让 handler 更新一次（消息 0），到 0 为止。
 */
class CountdownRunnableOld implements Runnable {

	final AtyExUser screen;

	CountdownRunnableOld(AtyExUser screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (screen.oldCountdown > 0 && !screen.isFinishing()) {
			screen.handler.sendEmptyMessage(0);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			screen.oldCountdown--;
		}
		// This last post lets the handler see the final value and restore the button.
		screen.handler.sendEmptyMessage(0);
	}
}
