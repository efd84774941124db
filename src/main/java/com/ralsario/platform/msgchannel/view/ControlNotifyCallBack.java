/*
 * Receives server-pushed messages from IMControlManager, which is given this singleton in
 * MCLogicManager.init, and dispatches on the command. A kick-out tears down the session, while S2C
 * and C2C notifications are parsed from the message's protobuf content and forwarded to the
 * listeners registered on MCLogicManager. The listener fields are read at dispatch time, so
 * registering or unregistering takes effect on the next message.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.control.NotifyCallback;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.KickOut;
import com.ralsario.platform.msgchannel.protobuf.S2C;
import com.ralsario.platform.msgchannel.schedule.Scheduler;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 转发控制层消息
 */
public class ControlNotifyCallBack implements NotifyCallback {

    /**
     * Created eagerly, so the same instance is handed to IMControlManager on every init.
     */
    private static ControlNotifyCallBack ourInstance = new ControlNotifyCallBack();
    private String tag = ControlNotifyCallBack.this.getClass().getSimpleName();

    public static ControlNotifyCallBack getInstance() {
        return ourInstance;
    }

    private ControlNotifyCallBack() {
    }


    @Override
    public void notifyCallback(BaseMessage.ServerMessage msg, CommandEnum cmdEnum) {
        MCLogicManager mcLogicManager = MCLogicManager.getInstance();
        Log.d(tag, "control callback + " + msg + " cmd : " + cmdEnum.getDescription());
        switch (cmdEnum) {
            case KICK_OUT:
                // Reconnect is disabled first, so later non-success connect statuses no longer
                // restart the reconnect thread; clearing loginRequest makes later send and pull
                // calls stop at their uid check with 101001.
                ReConnectLogic.getInstance().setTryReconnect(false);
                Scheduler.stop();
                BaseLogic.loginRequest = null;
                KickOut.KickOutMsg kickOutMsg = null;
                try {
                    kickOutMsg = KickOut.KickOutMsg.parseFrom(msg.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.stackTraceToString(e);
                }
                // The kick-out listener is still called when parsing fails, with an empty string
                // in place of the content.
                if (mcLogicManager.kickOutListener != null) {
                    mcLogicManager.kickOutListener.notifyCallBack(kickOutMsg != null ? kickOutMsg.getContent() : "");
                }
                break;
            case S2C:
                S2C.S2CMsg s2cMessage = null;
                try {
                    s2cMessage = S2C.S2CMsg.parseFrom(msg.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.stackTraceToString(e);
                }
                // S2C content is forwarded only while receiving is switched on through
                // openReceiveNotifyCallback; a message that fails to parse is reported as "{}".
                if (mcLogicManager.notifyListener != null && mcLogicManager.receiveNotifyEnabled) {
                    mcLogicManager.notifyListener.notifyCallBack(s2cMessage != null ? s2cMessage.getContent() : "{}");
                }
                break;
            case C2C:
                C2C.C2CNotify c2CNotify = null;
                try {
                    c2CNotify = C2C.C2CNotify.parseFrom(msg.getPbContent());
                } catch (InvalidProtocolBufferException e) {
                    ExceptionUtil.stackTraceToString(e);
                }
                // Unlike the other cases, an unparsable C2C notification is dropped entirely; the
                // timestamp comes from the outer server message, not from the notification.
                if (mcLogicManager.imListener != null && c2CNotify != null)
                    mcLogicManager.imListener.notifyCallBack(new ChatInfo(c2CNotify.getFromUid(),
                            AppCodeEnum.getAppByCode(c2CNotify.getFromAppCode()),
                            msg.getTimestamp(), c2CNotify.getContent()));
                break;
            default:
                Log.e(tag, "desc=receiveUnknownNotify" + " cmd=" + cmdEnum + " notify=" + msg.toString());
                break;
        }
    }

}
