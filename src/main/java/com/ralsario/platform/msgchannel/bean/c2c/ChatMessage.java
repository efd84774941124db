/*
 * Outgoing chat message holder naming the text, the receiving app and the receiving user id. It
 * has only the implicit no-argument constructor, so callers fill it through the setters; unset
 * fields stay null or zero.
 */
package com.ralsario.platform.msgchannel.bean.c2c;

import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * 需要发送的消息内容
 * 
 */
public class ChatMessage {

    /**
     * 内容
     */
    private String content;

    /**
     * 接受消息的平台
     */
    private AppCodeEnum toAppCode;

    /**
     * 接受消息用户的id
     */
    private long toUid;

    

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AppCodeEnum getToAppCode() {
        return toAppCode;
    }

    public void setToAppCode(AppCodeEnum toAppCode) {
        this.toAppCode = toAppCode;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    /**
     * Prints the content in quotes and the app constant by its enum name.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "content='" + content + '\'' +
                ", toAppCode=" + toAppCode +
                ", toUid=" + toUid +
                '}';
    }
}
