package com.fennenex.dudu.home.model;

import android.widget.TextView;

/**
 * Plain holder linking an order's countdown seconds and position to the two views that show it.
 * Nothing here counts down or checks the values, and timeSecond starts at 0.
 */
public class CountDownVo {

	/** 默认设置倒计时秒数 */
	private int                  timeSecond;

	/** 倒计时TextView */
	private TextView             timeTv;

	/** 支付按钮 */
	private TextView             payBtn;
	
	/** 用户订单position */
	private int orderPosition;

	/**
	 * @return the timeSecond
	 */
	public int getTimeSecond() {
		return timeSecond;
	}

	/**
	 * @param timeSecond the timeSecond to set
	 */
	public void setTimeSecond(int timeSecond) {
		this.timeSecond = timeSecond;
	}

	/**
	 * @return the timeTv
	 */
	public TextView getTimeTv() {
		return timeTv;
	}

	/**
	 * @param timeTv the timeTv to set
	 */
	public void setTimeTv(TextView timeTv) {
		this.timeTv = timeTv;
	}

	/**
	 * @return the payBtn
	 */
	public TextView getPayBtn() {
		return payBtn;
	}

	/**
	 * @param payBtn the payBtn to set
	 */
	public void setPayBtn(TextView payBtn) {
		this.payBtn = payBtn;
	}

	/**
	 * @return the orderPosition
	 */
	public int getOrderPosition() {
		return orderPosition;
	}

	/**
	 * @param orderPosition the orderPosition to set
	 */
	public void setOrderPosition(int orderPosition) {
		this.orderPosition = orderPosition;
	}

}
