package com.fennenex.dudu.bean;

import java.io.Serializable;

/**
 * EventBus event carrying the customer service chat's unread message count.
 */
public class SetUnreadNumBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
