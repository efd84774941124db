package com.fennenex.dudu.user.model;

import com.fennenex.dudu.order.model.OrderParamsVo;

/**
 * 用户登陆状态返回
 */
public interface LoginCallBack {
    /**
     * 用户已登陆时回调
     * @param result
     * @param ov
     */
    public void loginCallBack(Object result, OrderParamsVo ov);
}
