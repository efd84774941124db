package com.ralsario.platform.msgchannel.control;

import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;

/**
 * 处理服务器推送消息返回对象
 * 
 */
public interface NotifyCallback {

    /**
     * 通知服务器推送消息
     * 
     * @param notifyMsg
     *            通知消息内容
     * @param cmd
     *            通知消息命令
     */
    void notifyCallback(BaseMessage.ServerMessage notifyMsg, CommandEnum cmd);
}
