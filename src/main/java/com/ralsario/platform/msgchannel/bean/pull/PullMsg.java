/*
 * Holds a list of ChatInfo entries for pulled offline history, on top of whatever
 * BaseCallbackEntity carries; the setter stores the given list reference, which may be null.
 */
package com.ralsario.platform.msgchannel.bean.pull;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;

import java.util.List;

/**
 * 拉取的离线历史消息
 * 
 */
public class PullMsg extends BaseCallbackEntity {


    /**
     * 消息集合
     */
    private List<ChatInfo> msgList;

    public List<ChatInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ChatInfo> msgList) {
        this.msgList = msgList;
    }

    @Override
    public String toString() {
        return "PullMsg{" +
                "msgList=" + msgList +
                '}';
    }

}
