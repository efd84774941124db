package com.ralsario.platform.msgchannel.socket;

/**
 * 套接字事件回调，由读写线程调用
 */
public interface SocketEventListener {

    /**
     * 收到一个完整的包
     *
     * @param packet  包头
     * @param content 消息体，没有消息体时为 null
     */
    void onPacket(Packet packet, byte[] content);

    /**
     * 连接状态变化：100000 连接成功，100001 连接失败，100003 连接断开，100004 发送失败
     *
     * @param status 状态码
     * @param seq    相关请求的 seq，没有时为 -1
     */
    void onStatusChanged(int status, int seq);
}
