package com.fennenex.dudu.common;

/**
 * 订单类型：INSTANT 即时单，APPOINTMENT 预约单（与服务器值忽略大小写比较）；
 * ORDER / ADDITIONAL_ORDER 区分主订单与追加订单。
 */
public enum OrderType {
	INSTANT, APPOINTMENT, ORDER, ADDITIONAL_ORDER;
}
