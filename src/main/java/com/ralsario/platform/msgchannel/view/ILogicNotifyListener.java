package com.ralsario.platform.msgchannel.view;

/**
 * 服务器推送（S2C）通知回调
 */
public interface ILogicNotifyListener {

    void notifyCallBack(String content);
}
