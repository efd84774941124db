/*
 * Runs on its own thread: each loop posts message 1, sleeps one second and decrements
 * newCountdown, stopping at zero or when the screen finishes.
 */
package com.fennenex.dudu.user.view;

/**
 * 新手机验证码倒计时：每秒让 handler 更新一次（消息 1），到 0 为止。
 */
class CountdownRunnableNew implements Runnable {

	final AtyExUser screen;

	CountdownRunnableNew(AtyExUser screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (screen.newCountdown > 0 && !screen.isFinishing()) {
			screen.handler.sendEmptyMessage(1);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			screen.newCountdown--;
		}
		// This last post lets the handler see the final value and restore the button.
		screen.handler.sendEmptyMessage(1);
	}
}
