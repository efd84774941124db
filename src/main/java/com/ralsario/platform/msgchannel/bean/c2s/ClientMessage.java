/*
 * Wraps a text payload with an integer msgType that tells the server side how to handle it; fields
 * come from the two-argument constructor or setters and are not checked.
 */
package com.ralsario.platform.msgchannel.bean.c2s;

/**
 * 发送消息包装类
 */
public class ClientMessage {

    /**
     * 消息内容
     */
    private String content;

    /**
     * 项目中服务端将要处理消息的类型
     */
    private int msgType;


    public ClientMessage() {
    }

    public ClientMessage(String content, int msgType) {
        this.content = content;
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * No range is enforced; any int is kept as given.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ClientMessage{" +
                "content='" + content + '\'' +
                ", msgType=" + msgType +
                '}';
    }
}
