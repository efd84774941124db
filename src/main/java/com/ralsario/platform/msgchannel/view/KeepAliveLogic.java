/*
 * Sends a body-less keep-alive packet for the logged-in user through the shared IMControlManager,
 * and starts or wakes reconnection when the socket is down.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.util.TimeUtil;

/**
 * 心跳逻辑
 */
public class KeepAliveLogic extends BaseLogic {

    private final String tag = KeepAliveLogic.this.getClass().getSimpleName();

    private static KeepAliveLogic instance = new KeepAliveLogic();

    private KeepAliveLogic() {

    }

    public static KeepAliveLogic getInstance() {
        return instance;
    }

    public void sendKeepAlive() {
        if (appCode == null) {
            Log.e(tag, "appCode未初始化");
            return;
        }
        // The connection is checked before the login, so a dropped socket triggers reconnect even
        // when no user is logged in.
        if (!socketController.isConnected()) {
            Log.e(tag, "连接未建立");
            ReConnectLogic.getInstance().reConnect();
            return;
        }
        if (loginRequest == null || loginRequest.getUid() == 0) {
            Log.e(tag, "用户未登录或uid未初始化");
            return;
        }

        int timestamp = TimeUtil.currentTimeInt();
        // A keep-alive has no body: msgType is -1, body length is 0, and the truncated current
        // time serves as seq.
        Packet keepAlivePackage = new Packet(CommandEnum.KEEP_ALIVE.getCode(), appCode.getAppcode(), -1, loginRequest.getUid(), timestamp, 0);
        socketController.sendKeepAlive(keepAlivePackage);
    }

}
