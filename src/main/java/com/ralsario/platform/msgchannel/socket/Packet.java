package com.ralsario.platform.msgchannel.socket;

import com.ralsario.platform.msgchannel.util.ByteUtil;

/**
 * 消息包头
 *
 * 线上格式（大端）：cmd(4) appCode(4) msgType(4) uid(8) seq(4) bodyLength(4)，共 28 字节，
 * 其后紧跟 bodyLength 字节的 protobuf 消息体。应答包原样带回请求的 seq。
 */
public class Packet {

    /** 包头长度 */
    public static final int HEADER_LENGTH = 28;

    private int cmd;
    private int appCode;
    private int msgType;
    private long uid;
    private int seq;
    private int bodyLength;

    public Packet() {

    }

    public Packet(int cmd, int appCode, int msgType, long uid, int seq, int bodyLength) {
        this.cmd = cmd;
        this.appCode = appCode;
        this.msgType = msgType;
        this.uid = uid;
        this.seq = seq;
        this.bodyLength = bodyLength;
    }

    /**
     * 由 28 字节包头解析
     */
    public static Packet parse(byte[] header) {
        Packet packet = new Packet();
        packet.cmd = ByteUtil.readInt(header, 0);
        packet.appCode = ByteUtil.readInt(header, 4);
        packet.msgType = ByteUtil.readInt(header, 8);
        packet.uid = ByteUtil.readLong(header, 12);
        packet.seq = ByteUtil.readInt(header, 20);
        packet.bodyLength = ByteUtil.readInt(header, 24);
        return packet;
    }

    /**
     * 编码为 28 字节包头
     */
    public byte[] toBytes() {
        return ByteUtil.concat(ByteUtil.intToBytes(cmd), ByteUtil.intToBytes(appCode), ByteUtil.intToBytes(msgType),
                ByteUtil.longToBytes(uid), ByteUtil.intToBytes(seq), ByteUtil.intToBytes(bodyLength));
    }

    public int getCmd() {
        return cmd;
    }

    public void setCommand(int cmd) {
        this.cmd = cmd;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setDataLength(int dataLength) {
        this.bodyLength = dataLength;
    }

    @Override
    public String toString() {
        return "Packet [cmd=" + cmd + ", appCode=" + appCode + ", msgType=" + msgType + ", uid=" + uid + ", seq=" + seq
                + ", bodyLength=" + bodyLength + "]";
    }
}
