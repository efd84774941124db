/*
 * Acts as the public entry point of the channel. init stores the app code and context in
 * BaseLogic's static fields and starts IMControlManager, with ControlNotifyCallBack for pushes and
 * ReConnectLogic for connection status. Send, login, logout and pull calls are delegated to one
 * instance of each logic class. The listener fields held here are read by ControlNotifyCallBack
 * and ReConnectLogic in the same package. Send and pull calls report 101002 until init has set the
 * app code.
 */
package com.ralsario.platform.msgchannel.view;

import android.content.Context;

import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.bean.c2s.ClientMessage;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.control.IMControlManager;

public final class MCLogicManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile MCLogicManager instance = null;

    private MessageSendLogic messageSendLogic = null;
    private UserLogic userLogic = null;
    private ChatLogic chatLogic = null;
    private PullLogic pullLogic = null;

    protected ILogicNotifyListener notifyListener;
    protected ILogicKickOutListener kickOutListener;
    protected ILogicIMNotifyListener imListener;
    protected MCLogicCallbackListener offlineListener;
    /**
     * Starts false, so S2C notifications are dropped until openReceiveNotifyCallback is called.
     */
    protected boolean receiveNotifyEnabled = false;

    private MCLogicManager() {
        messageSendLogic = new MessageSendLogic();
        userLogic = new UserLogic();
        chatLogic = new ChatLogic();
        pullLogic = new PullLogic();
    }

    public static MCLogicManager getInstance() {
        if (instance == null) {
            synchronized (MCLogicManager.class) {
                if (instance == null) {
                    instance = new MCLogicManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动长连接
     *
     * @param isOnlineEnvironment 线上环境标识
     */
    public void init(AppCodeEnum appCodeEnum, Context context, boolean isOnlineEnvironment) throws Exception {
        // The static fields are set before IMControlManager starts, so the push and reconnect
        // handlers that run afterwards see this app code and context.
        BaseLogic.appCode = appCodeEnum;
        BaseLogic.context = context;
        IMControlManager.getInstance().init(ControlNotifyCallBack.getInstance(), ReConnectLogic.getInstance(), isOnlineEnvironment);
    }

    public boolean isConnect() {
        return IMControlManager.getInstance().isConnected();
    }

    /**
     * 关闭连接
     */
    public void closeTcpChannel() {
        IMControlManager.getInstance().closeTcpChannel();
    }

    /**
     * 打开消息通知上报
     */
    public void openReceiveNotifyCallback() {
        receiveNotifyEnabled = true;
    }

    /**
     * 关闭消息通知上报
     */
    public void closeReceiveNotifyCallback() {
        receiveNotifyEnabled = false;
    }

    /**
     * 注册消息通知回调
     */
    public void registerNotify(ILogicNotifyListener iLogicNotifyListener) {
        // Registering replaces any previous listener, since only one listener of each kind is
        // held.
        notifyListener = iLogicNotifyListener;
    }

    /**
     * 注销消息通知回调
     */
    public void unRegisterNotify() {
        notifyListener = null;
    }

    /**
     * 注册强制下线通知回调
     */
    public void registerKickOutNotify(ILogicKickOutListener iLogicKickOutListener) {
        kickOutListener = iLogicKickOutListener;
    }

    /**
     * 注销强制下线通知回调
     */
    public void unregisterKickOutNotify() {
        kickOutListener = null;
    }

    /**
     * 注册IM消息通知回调
     */
    public void registerImNotify(ILogicIMNotifyListener iLogicImListener) {
        imListener = iLogicImListener;
    }

    /**
     * 注销IM消息通知回调
     */
    public void unregisterImNotify() {
        imListener = null;
    }

    /**
     * 注册拉取消息回调
     */
    public void registerOfflineNotify(MCLogicCallbackListener mcLogicCallbackListener) {
        // This listener also receives the offline messages that are pulled automatically after the
        // reconnect thread logs in again.
        offlineListener = mcLogicCallbackListener;
    }

    /**
     * 注销拉取消息回调
     */
    public void unregisterOfflineNotify() {
        offlineListener = null;
    }

    /**
     * repeatCount is passed through unchanged; the reconnect thread passes 2.
     */
    public void login(UserLoginRequest request, final int repeatCount, final MCLogicCallbackListener listener) {
        userLogic.userLogin(request, repeatCount, listener);
    }

    public void logout() {
        userLogic.userLogout();
    }

    /**
     * 透传消息发送
     */
    public void sendMessage(ClientMessage requestBody, int repeatCount, MCLogicCallbackListener listener) {
        messageSendLogic.sendMessage(requestBody, repeatCount, listener);
    }

    /**
     * Chat messages take no repeat count; ChatLogic always sends with 0.
     */
    public void sendChatMessage(ChatMessage requestBody, MCLogicCallbackListener listener) {
        chatLogic.sendMessage(requestBody, listener);
    }


    // 拉取离线
    public void pullOfflineMessage(MCLogicCallbackListener listener) {
        // Results go to the given listener; with a null listener, PullLogic only logs and sends
        // nothing.
        pullLogic.pullMessage(listener);
    }

}
