package com.ralsario.platform.msgchannel.view;

import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;

/**
 * 聊天消息（C2C）通知回调
 */
public interface ILogicIMNotifyListener {

    void notifyCallBack(ChatInfo chatInfo);
}
