package lib.wuba.im.core;

/**
 * 可在消息通道上传输的消息：encode 生成发送的文本，decode 由收到的文本还原
 */
public interface MsgBody {

    String encode();

    Object decode(String desc);
}
