package com.fennenex.dudu.common;

/**
 * 支付方式，名称即服务器使用的 paytype 值。
 */
public enum PayType {
	WEIXIN, ALIPAY, OFFLINE, ACCOUNT;
}
