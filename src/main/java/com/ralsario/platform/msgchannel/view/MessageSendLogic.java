/*
 * Sends a pass-through client-to-server message. After checking the app code, the argument and the
 * login, it wraps the content in a C2S protobuf and adds a Packet header carrying the caller's
 * msgType. It sends both with the caller's repeat count and reports either an error code or the
 * server's code and timestamp.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2s.ClientMessage;
import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.control.RequestCallback;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2S;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.util.TimeUtil;

/**
 * 消息发送逻辑
 */
public class MessageSendLogic extends BaseLogic {

    private final String tag = MessageSendLogic.this.getClass().getSimpleName();

    public void sendMessage(ClientMessage clientMessage, int repeatCount, final MCLogicCallbackListener listener) {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101002);
            }
            return;
        }

        // Here the null-message check comes before the login check, so a caller who is not logged
        // in and passes a null message gets 101003, where ChatLogic would report 101001.
        if (clientMessage == null) {
            Log.e(tag, "请求参数有误");
            if (listener != null) {
                listener.responseErrorCodeCallback(101003);
            }
            return;
        }

        if (loginRequest == null || loginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101001);
            }
            return;
        }

        int seq = TimeUtil.currentTimeInt();
        // 生成protobuf包
        C2S.C2SReq.Builder builder = C2S.C2SReq.newBuilder();
        // Besides the content, the body carries only the client's current epoch milliseconds.
        builder.setContent(clientMessage.getContent());
        builder.setTimestamp(System.currentTimeMillis());

        byte[] reqPkgBytes = builder.build().toByteArray();

        // 生成请求包头
        Packet request = new Packet(CommandEnum.C2S.getCode(),
                appCode.getAppcode(), // AppCode
                clientMessage.getMsgType(), // msgType
                loginRequest.getUid(), // uid
                seq, // seq
                reqPkgBytes.length); // bodyLen

        // repeatCount goes to IMControlManager unchanged; what it means is decided there.
        socketController.sendRequest(request, reqPkgBytes, repeatCount, new RequestCallback() {
            @Override
            public void onResponse(int error, Packet response, BaseMessage.ServerMessage pbmsg) {
                if (listener != null) {
                    // Success needs both a response packet and a server message; if either is
                    // null, the listener gets the error code from the control layer.
                    if (pbmsg == null || response == null) {
                        listener.responseErrorCodeCallback(error);
                    } else {
                        BaseCallbackEntity baseCallbackEntity = new BaseCallbackEntity();
                        baseCallbackEntity.setResponseCode(pbmsg.getCode());
                        baseCallbackEntity.setTimestamp(pbmsg.getTimestamp());
                        listener.responseCallback(baseCallbackEntity);
                    }
                }
            }
        });
    }
}
