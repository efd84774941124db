package com.ralsario.platform.msgchannel.view;

/**
 * 强制下线通知回调
 */
public interface ILogicKickOutListener {

    void notifyCallBack(String content);
}
