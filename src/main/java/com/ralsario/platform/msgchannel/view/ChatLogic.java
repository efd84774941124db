/*
 * Sends a one-to-one chat message. It checks that an app code and a logged-in uid exist, builds a
 * C2C protobuf body, and wraps it in a Packet header. Both go to IMControlManager, and the
 * asynchronous reply reaches the listener as either an error code or a BaseCallbackEntity.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.control.RequestCallback;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.util.TimeUtil;

/**
 * message send logic
 */
public class ChatLogic extends BaseLogic {

    private String tag = ChatLogic.this.getClass().getSimpleName();

    /**
     * The checks run in a fixed order, so with nothing set the caller gets 101002 (no app code)
     * before 101001 (no uid) and 101003 (null message); a null listener only suppresses the
     * callback.
     */
    public void sendMessage(ChatMessage message, final MCLogicCallbackListener listener) {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            if (listener != null) {
                listener.responseErrorCodeCallback(101002);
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

        if (message == null) {
            if (listener != null) {
                listener.responseErrorCodeCallback(101003);
            }
            return;
        }

        C2C.C2CReq.Builder builder = C2C.C2CReq.newBuilder();
        builder.setTimestamp(System.currentTimeMillis());
        builder.setContent(message.getContent());
        builder.setToAppCode(message.getToAppCode().getAppcode());
        builder.setToUid(message.getToUid());
        builder.setType(1);

        byte[] reqPkgBytes = builder.build().toByteArray();

        // 生成请求包头
        int seq = TimeUtil.currentTimeInt();
        // The last header field is the body length, and it must match the reqPkgBytes passed with
        // this header to sendRequest.
        Packet request = new Packet(CommandEnum.C2C.getCode(),
                appCode.getAppcode(), // AppCode
                1, // msgType
                loginRequest.getUid(), // uid
                seq, // seq
                reqPkgBytes.length); // bodyLen

        // A repeat count of 0 is always passed here, whereas MessageSendLogic takes it from the
        // caller.
        socketController.sendRequest(request, reqPkgBytes, 0, new RequestCallback() {
            @Override
            public void onResponse(int error, Packet response, BaseMessage.ServerMessage pbmsg) {
                if (listener != null) {
                    // Only pbmsg decides success here; the response packet is not checked, so a
                    // reply with a server message but no packet still reaches responseCallback
                    // with its code and timestamp.
                    if (pbmsg == null) {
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
