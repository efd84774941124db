package com.ralsario.platform.msgchannel.bean;

import java.io.Serializable;

/** 
*  
* 回调实体基类
* @标题 ：MsgChannel
*      @包名 ：com.ralsario.platform.msgchannel.bean
 */
public class BaseCallbackEntity implements Serializable {

    /** 返回码 */
    protected int responseCode;

    /** 响应内容 */
    protected String responseContent;

    /** 起始时间 */
    protected long timestamp = 0;

    /**
    * @return 返回 responseCode。
    */
    public int getResponseCode() {
        // Returns 0 until setResponseCode is called, so an unset code looks the same as a code set
        // to 0.
        return responseCode;
    }

    /**
    * @param responseCode 设置 responseCode 的值。
    */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
    * @return 返回 timestamp。
    */
    public long getTimestamp() {
        // Returns 0 until setTimestamp is called. The unit is whatever the caller stores.
        return timestamp;
    }

    /**
    * @param timestamp 设置 timestamp 的值。
    */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
    * @return 返回 responseContent。
    */
    public String getResponseContent() {
        // Returns null until setResponseContent is called.
        return responseContent;
    }

    /**
    * @param responseContent 设置 responseContent 的值。
    */
    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString() {
        // Prints responseContent in full, or "null" when it is unset.
        return "BaseCallbackEntity [responseCode=" + responseCode + ", responseContent=" + responseContent + ", timestamp="
                + timestamp + "]";
    }

}
