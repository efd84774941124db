package com.fennenex.dudu.common.pay;

/**
 * 订单支付状态的提示（订单详情持有，暂无调用）
 */
public class OrderPayHelper {
}
