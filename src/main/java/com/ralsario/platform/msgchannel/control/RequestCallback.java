package com.ralsario.platform.msgchannel.control;

import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.socket.Packet;

/**
 * 向服务器发送请求回调类
 * 
 */
public interface RequestCallback {

    /**
     * 回调函数
     * @param code 返回码
     * @param reqPacket 请求包信息
     * @param responseMessage 返回的消息包对象
     */
    void onResponse(int code, Packet reqPacket, BaseMessage.ServerMessage responseMessage);
}
