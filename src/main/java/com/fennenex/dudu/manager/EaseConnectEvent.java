package com.fennenex.dudu.manager;

/**
 * 环信连接状态变化, with the connection error code (-1014: the account signed in elsewhere).
 *
 */
public class EaseConnectEvent {

	private int code;

	public EaseConnectEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
