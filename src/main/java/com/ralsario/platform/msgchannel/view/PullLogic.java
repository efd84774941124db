/*
 * Fetches offline chat messages. It sends a PULL request for the logged-in user and parses a
 * PullResp from the server message's protobuf content. Each entry becomes a ChatInfo, and the list
 * is returned in a PullMsg together with the server's response code and timestamp. The reconnect
 * thread calls it after each successful re-login.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.bean.pull.PullMsg;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.control.RequestCallback;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.util.TimeUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取消息逻辑
 */
public class PullLogic extends BaseLogic {

    private final String tag = PullLogic.this.getClass().getSimpleName();


    public void pullMessage(final MCLogicCallbackListener listener) {
        // The listener is required: with null, nothing is sent and only a log line is written, so
        // the reconnect thread's pull does nothing while no offline listener is registered.
        if (listener == null) {
            Log.e(tag, "回调为空");
            return;
        }

        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            listener.responseErrorCodeCallback(101002);
            return;
        }

        if (loginRequest == null || loginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            listener.responseErrorCodeCallback(101001);
            return;
        }

        // Each pull asks for at most 50 messages starting at offset 0; this code never requests a
        // later offset.
        Pull.PullReq pullReq = Pull.PullReq.newBuilder().setOffset(0L).setLimit(50).build();
        byte[] reqPkgBytes = pullReq.toByteArray();
        int seq = TimeUtil.currentTimeInt();

        // 生成请求包头
        Packet request = new Packet(CommandEnum.PULL.getCode(),
                appCode.getAppcode(), // AppCode
                1, // msgType
                loginRequest.getUid(), // uid
                seq, // seq
                reqPkgBytes.length); // bodyLen

        socketController.sendRequest(request, reqPkgBytes, 0, new RequestCallback() {
            @Override
            public void onResponse(int error, Packet response, BaseMessage.ServerMessage pbmsg) {
                // A missing server message passes on the control layer's error code; a server
                // message whose content will not parse as PullResp is reported as 100007.
                if (pbmsg == null) {
                    listener.responseErrorCodeCallback(error);
                } else {
                    Pull.PullResp pullResp = null;
                    try {
                        pullResp = Pull.PullResp.parseFrom(pbmsg.getPbContent());
                    } catch (InvalidProtocolBufferException e) {
                        ExceptionUtil.stackTraceToString(e);
                    }
                    if (pullResp == null) {
                        listener.responseErrorCodeCallback(100007);
                    } else {
                        Log.d(tag,pullResp.toString());
                        Log.d(tag,pullResp.getMsgListList().toString());
                        List<ChatInfo> list = new ArrayList<>();
                        // Entries keep the server's order, and an empty response still produces a
                        // PullMsg with an empty message list.
                        for (Pull.Msg msg : pullResp.getMsgListList()) {
                            ChatInfo info = new ChatInfo();
                            info.setFromUid(msg.getFromUid());
                            info.setFromAppCodeEnum(AppCodeEnum.getAppByCode(msg.getFromAppCode()));
                            info.setTimestamp(msg.getTimestamp());
                            info.setContent(msg.getContent());
                            list.add(info);
                        }
                        PullMsg callbackOffline = new PullMsg();
                        callbackOffline.setMsgList(list);
                        // The response code is copied without being checked, so whatever code the
                        // server returned goes to responseCallback along with the parsed messages.
                        callbackOffline.setResponseCode(pbmsg.getCode());
                        callbackOffline.setTimestamp(pbmsg.getTimestamp());

                        listener.responseCallback(callbackOffline);
                    }
                }
            }
        });
    }
}
