package com.fennenex.dudu.share;

/**
 * 分享成功, with the platform that shared (1: 新浪微博).
 */
public class ShareSuccessEvent {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
