package lib.wuba.im.core;

import java.io.Serializable;

/**
 * 消息体基类。toString 为发送/存储用的 JSON，getAllString 为包含本地字段的完整 JSON
 */
public abstract class MessageBody implements Serializable {

    public abstract String getAllString();
}
