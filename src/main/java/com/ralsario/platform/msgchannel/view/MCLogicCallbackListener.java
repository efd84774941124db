package com.ralsario.platform.msgchannel.view;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;

/**
 * 业务请求回调
 */
public interface MCLogicCallbackListener {

    /**
     * 收到服务器应答
     */
    void responseCallback(BaseCallbackEntity responseObject);

    /**
     * 请求失败（本地校验失败、未连接、超时等）
     */
    void responseErrorCodeCallback(int errorCode);
}
