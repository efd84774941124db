package com.ralsario.platform.msgchannel.view;

/**
 * 连接状态回调
 */
public interface ISocketConnectStatusListener {

    /**
     * @param status 100000 连接成功，其他为失败或断开
     */
    void connectStatus(int status);
}
