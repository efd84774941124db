package com.ralsario.platform.msgchannel.control;

import com.ralsario.platform.msgchannel.socket.Packet;

/**
 * 待发送/待应答的请求
 */
public class PendingRequest {

    private final Packet packet;

    private int repeatCount;

    private final byte[] content;

    private final RequestCallback callback;

    /** 进入发送队列的时间 */
    private long queueTime;

    /** 最近一次发出的时间 */
    private long sendTime;

    public PendingRequest(Packet packet, int repeatCount, byte[] content, RequestCallback callback) {
        this.packet = packet;
        this.repeatCount = repeatCount;
        this.content = content;
        this.callback = callback;
    }

    public Packet getPacket() {
        return packet;
    }

    public int getSeq() {
        return packet.getSeq();
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public byte[] getContent() {
        return content;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        return "PendingRequest [packet=" + packet + ", repeatCount=" + repeatCount + ", contentLength="
                + (content == null ? 0 : content.length) + "]";
    }
}
