/*
 * Keeps the chosen payment method for a pay screen and mirrors it onto three option views found in
 * the given Activity by id. The constructor wires a click handler to each view, shows or hides the
 * account option and marks the current choice with View.setSelected. A click goes through
 * setChannel, which ignores the account option while accountEnabled is false, and then always
 * reports the tapped type to the listener. Any lookup that finds no view is skipped, so layouts
 * without some of the options still work.
 */
package com.fennenex.dudu.common.pay;

import android.app.Activity;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.common.PayType;

/**
 * 支付方式选择：账户余额、微信、支付宝三项，选中一项时回调 OnPayTypeChangeListener
 */
public class PayManager {

	public static final PayType CHANNEL_ACCOUNT = PayType.ACCOUNT;
	public static final PayType CHANNEL_DEFAULT = PayType.WEIXIN;

	public interface OnPayTypeChangeListener {
		/**
		 * 选择了支付方式；账户余额不足时 channel 为 CHANNEL_ACCOUNT 而当前方式不变
		 */
		void onPayTypeChanged(PayType channel);
	}

	private final Activity activity;
	private final OnPayTypeChangeListener listener;
	private PayType channel;
	private boolean accountEnabled;
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private double balance;

	/**
	 * @param showAccount 是否显示账户余额支付一项
	 * @param accountEnabled 余额是否足够支付
	 */
	public PayManager(Activity activity, PayType channel, boolean showAccount, boolean accountEnabled, OnPayTypeChangeListener listener) {
		this.activity = activity;
		// Stored as given. The constructor skips setChannel's balance check, so ACCOUNT can start
		// out selected even while accountEnabled is false.
		this.channel = channel;
		this.accountEnabled = accountEnabled;
		this.listener = listener;
		// The views must already be in the Activity's content, so this must run after
		// setContentView; otherwise findViewById returns null and nothing is bound.
		bind(R.id.order_vip_pay, CHANNEL_ACCOUNT);
		bind(R.id.order_detail_pay_ll_wx, PayType.WEIXIN);
		bind(R.id.order_detail_pay_ll_alipay, PayType.ALIPAY);
		View account = activity.findViewById(R.id.order_vip_pay);
		if (account != null) {
			account.setVisibility(showAccount ? View.VISIBLE : View.GONE);
		}
		showChannel();
	}

	private void bind(int id, final PayType type) {
		View view = activity.findViewById(id);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChannel(type);
					if (listener != null) {
						listener.onPayTypeChanged(type);
					}
				}
			});
		}
	}

	private void showChannel() {
		select(R.id.order_vip_pay, channel == CHANNEL_ACCOUNT);
		select(R.id.order_detail_pay_ll_wx, channel == PayType.WEIXIN);
		select(R.id.order_detail_pay_ll_alipay, channel == PayType.ALIPAY);
	}

	private void select(int id, boolean selected) {
		View view = activity.findViewById(id);
		if (view != null) {
			view.setSelected(selected);
		}
	}

	public PayType getChannel() {
		return channel;
	}

	/**
	 * 余额不足时不能选择账户余额支付
	 */
	public void setChannel(PayType channel) {
		// Returns before showChannel runs, so the current selection stays as it is.
		if (channel == CHANNEL_ACCOUNT && !accountEnabled) {
			return;
		}
		this.channel = channel;
		showChannel();
	}

	public void setAccountEnabled(boolean accountEnabled) {
		this.accountEnabled = accountEnabled;
	}

	public boolean isAccountAllowed() {
		return accountEnabled;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getBalance() {
		return balance;
	}
}
