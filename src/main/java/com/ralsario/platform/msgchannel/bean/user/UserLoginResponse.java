package com.ralsario.platform.msgchannel.bean.user;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;

/**
 * 用户登录应答
 */
public class UserLoginResponse extends BaseCallbackEntity {

    @Override
    public String toString() {
        return "UserLoginResponse [responseCode=" + responseCode + ", timestamp=" + timestamp + "]";
    }
}
