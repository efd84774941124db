/*
 * Generic holder of sender id, receiver id and content. Its encode and decode both return null,
 * and the two ids are not read or written in this class.
 */
package lib.wuba.im.core;

public class JZMsgBody<MsgContent> implements MsgBody {
    protected long sendId;
    protected long reciveId;
    protected MsgContent msgContent;

    public MsgContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MsgContent msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String encode() {
        return null;
    }

    @Override
    public MsgContent decode(String desc) {
        return null;
    }
}
