/*
 * Plain data holder for one received chat message: who sent it, from which app, when, and the
 * text. Values come from the four-argument constructor or the setters, and nothing is validated,
 * so any field may be zero or null.
 */
package com.ralsario.platform.msgchannel.bean.c2c;

import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * 聊天信息对象
 * 
 */
public class ChatInfo {

    /**
     * 发送消息用户id
     */
    private long fromUid;

    /**
     * 发送消息平台
     */
    private AppCodeEnum fromAppCode;

    /**
     * 发送消息时间
     */
    private long timestamp;

    /**
     * 发送消息内容
     */
    private String content;


    public ChatInfo() {
    }

    /**
     * Stores the arguments as given; the app argument may be null, since nothing checks it.
     */
    public ChatInfo(long fromUid, AppCodeEnum fromAppCodeEnum, long timestamp, String content) {
        this.fromUid = fromUid;
        this.fromAppCode = fromAppCodeEnum;
        this.timestamp = timestamp;
        this.content = content;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    /**
     * The app field is exposed under the property name fromAppCodeEnum here and in toString, not
     * under its field name fromAppCode.
     */
    public AppCodeEnum getFromAppCodeEnum() {
        return fromAppCode;
    }

    public void setFromAppCodeEnum(AppCodeEnum fromAppCodeEnum) {
        this.fromAppCode = fromAppCodeEnum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ChatInfo{" +
                "fromUid=" + fromUid +
                ", fromAppCodeEnum=" + fromAppCode +
                ", timestamp=" + timestamp +
                ", content='" + content + '\'' +
                '}';
    }
}
