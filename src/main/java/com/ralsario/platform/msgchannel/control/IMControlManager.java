/*
 * Runs the client side of a TCP message channel: it owns the socket and a send thread that drains
 * the FIFO queue kept by MessageQueueManager. init must run before connectTcpChannel, and requests
 * are queued only while connected. Socket events arrive on other threads and are reposted through
 * a static Handler, so dispatchMessage runs on the Handler's thread. There, responses are matched
 * to pending requests by sequence number, server pushes are acknowledged, and status codes reach
 * the listeners.
 */
package com.ralsario.platform.msgchannel.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsario.platform.msgchannel.constant.CommandEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.socket.Packet;
import com.ralsario.platform.msgchannel.socket.SocketClient;
import com.ralsario.platform.msgchannel.socket.SocketEventListener;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.util.HttpClientUtil;
import com.ralsario.platform.msgchannel.view.ISocketConnectStatusListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地接口管理类
 * 
 */
public class IMControlManager {

    private final String tag = getClass().getSimpleName();

    private static volatile IMControlManager instance;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first loads
     * this class, and every dispatchMessage call runs there.
     */
    private static final Handler mainHandler = new MainHandler();

    /**
     * Receives the per-request status codes handled in dispatchMessage; set by init and cleared by
     * closeTcpChannel and sendLogout.
     */
    private ISocketConnectStatusListener sessionStatusListener;

    /**
     * Receives connection-stage status codes 100000, 100001 and 100006; replaced on each
     * connectTcpChannel call and kept across closeTcpChannel.
     */
    private ISocketConnectStatusListener connectStatusListener;

    /**
     * 接收用户消息的对象,对服务器返回的对象进行分类处理
     */
    private NotifyCallback messageCallback = null;

    private SocketClient socketClient = null;

    private SocketEventListener socketListener = null;

    private MessageQueueManager queueManager = null;

    private SendThread sendThread;;

    /**
     * When true, connectTcpChannel looks up the server address over HTTP and skips connecting if
     * already connected; when false it connects straight to a fixed address.
     */
    private boolean reconnectEnabled = false;


    private IMControlManager() {

    }

    /**
     * 获取单例接口对象
     * 
     * @return IMControlManager
     */
    public static IMControlManager getInstance() {
        if (instance == null) {
            synchronized (IMControlManager.class) {
                if (instance == null) {
                    instance = new IMControlManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取当前的链接状态
     * 
     * @return boolean
     */
    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }

    /**
     * 初始化IMControlManager相关数据
     * 
     * @param callback
     *            消息回调接口，处理远端推送的消息
     * @param listener
     *            链接监听接口，监听链接临时状态
     * @param reconnect
     *            是否打开重连机制 true false
     */
    public void init(NotifyCallback callback, ISocketConnectStatusListener listener, boolean reconnect)
            throws Exception {
        // 判断套接字是否为空
        Log.d(tag, "desc=initIMControlManager init=socket_msgQueManager");

        // Re-initialising first tears down any existing channel, which stops the send and timeout
        // threads and empties the queues.
        if (socketClient != null) {
            closeTcpChannel();
        }

        socketListener = new SocketEventHandler();
        messageCallback = callback;
        sessionStatusListener = listener;
        reconnectEnabled = reconnect;

        // The queue manager is a singleton that keeps the listener it was created with, so later
        // init calls do not give it the new socketListener.
        if (queueManager == null) {
            queueManager = MessageQueueManager.getInstance(socketListener);
        }

        socketClient = new SocketClient(socketListener);
    }

    /**
     * 连接服务器
     * 
     * @see #init(NotifyCallback, ISocketConnectStatusListener, boolean)
     * @see #closeTcpChannel()
     */
    public void connectTcpChannel(ISocketConnectStatusListener listener) {
        Log.d(tag, "desc=connectTcpChannel");
        connectStatusListener = listener;
        // Connecting runs on a fresh thread so the HTTP lookup and socket connect do not block the
        // caller; results come back only as status codes through socketListener.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (reconnectEnabled) {
                        if (!socketClient.isConnected()) {
                            Log.d(tag, "reconnect");
                            JSONObject jsonObject;
                            try {
                                // The response body is parsed as JSON; a parse failure leaves
                                // jsonObject null and is reported as status 100006 instead of
                                // connecting.
                                String result = HttpClientUtil.get("https://config.example/mc/addr");
                                jsonObject = new JSONObject(result);
                            } catch (JSONException e) {
                                Log.e(tag, "http json 解析异常:" + ExceptionUtil.stackTraceToString(e));
                                jsonObject = null;
                            }

                            if (jsonObject == null) {
                                socketListener.onStatusChanged(100006, -1);
                            } else {
                                socketClient.connect(jsonObject.optString("host", "203.0.113.10"), jsonObject.optInt("port", 80));
                            }
                        } else {
                            Log.d(tag, "already connected");
                            // An existing connection is not reopened; status 100000 is posted so
                            // connectStatusListener still gets an answer.
                            socketListener.onStatusChanged(100000, -1);
                        }

                    } else {
                        socketClient.connect("192.168.125.62", 80);
                    }

                } catch (Throwable e) {
                    // The field is read once into a local because closeTcpChannel on another
                    // thread can set it to null; any Throwable from the lookup or the connect
                    // becomes status 100001.
                    SocketEventListener listener = socketListener;
                    if (listener != null) {
                        listener.onStatusChanged(100001, -1);
                    }
                    ExceptionUtil.stackTraceToString(e);
                }

            }
        }.start();
    }

    /**
     * 关闭服务器链接
     * 
     * @see #init(NotifyCallback, ISocketConnectStatusListener, boolean)
     * @see #connectTcpChannel(ISocketConnectStatusListener)
     */
    public void closeTcpChannel() {
        if (socketClient != null) {
            Log.d(tag, "desc=closeTcpChannel");
            sessionStatusListener = null;
            if (sendThread != null) {
                // Clearing running ends the send loop, and interrupt wakes the thread if it is
                // waiting on its lock.
                sendThread.running = false;
                sendThread.interrupt();
                sendThread = null;
            }
            // Drops every queued, in-flight and pulled message without invoking their callbacks.
            queueManager.release();
            socketListener = null;
            socketClient.close();
            // From here on isConnected is false, and sendRequest, sendLogin and sendLogout answer
            // 1000002 until init runs again.
            socketClient = null;
        }
    }

    /**
     * 启动发包流程
     */
    public void triggerSendThread() {
        // Called by MessageQueueManager after every enqueue; it does nothing before init or after
        // closeTcpChannel.
        if (socketClient != null) {
            if (sendThread == null || !sendThread.running) {
                Log.d(tag, " 创建并启动发包线程");
                sendThread = new SendThread();
                sendThread.start();
            } else {
                // The send thread holds lock except while waiting, so this block runs only once
                // that thread is in wait, and notify then wakes it to take the new request.
                if (sendThread.paused) {
                    synchronized (sendThread.lock) {
                        Log.d(tag, " 唤醒发包线程");
                        sendThread.paused = false;
                        sendThread.lock.notify();
                    }
                } else {
                    Log.d(tag, " 发包线程正在运行");
                }
            }
        }
    }

    /**
     * 向服务器发送信息
     * 
     * @param reqPacket
     *            将要发送消息包对象
     * @param reqContent
     *            将要发送消息包内容
     * @param repeatCount
     *            重发次数
     * @param callback
     *            回调对象
     */
    public void sendRequest(Packet reqPacket, byte[] reqContent, int repeatCount, RequestCallback callback) {
        // Requests are queued only while connected; otherwise the callback, if any, gets 1000002
        // at once on the calling thread, with null packet and message.
        if (socketClient != null && socketClient.isConnected()) {
            Log.d(tag, " 向服务器发送通用请求 cmd=" + reqPacket.getCmd() + " seq=" + reqPacket.getSeq());
            // repeatCount is how many extra sends MessageQueueManager makes when no response
            // arrives within its timeout.
            PendingRequest pendingRequest = new PendingRequest(reqPacket, repeatCount, reqContent, callback);
            queueManager.addToSendQueue(pendingRequest);

        } else {
            if (callback != null) {
                callback.onResponse(1000002, null, null);
            }
        }
    }

    /**
     * 发送心跳包到服务器
     * 
     * 链接框架，将心跳线程交个上层应用调用
     * 
     * @param reqPacket
     *            将要发送消息包
     */
    public void sendKeepAlive(Packet reqPacket) {
        // Keep-alives carry no body, no retries and no callback, so they are never tracked for
        // timeouts, and they are dropped without notice when not connected.
        if (socketClient != null && socketClient.isConnected()) {
            Log.d(tag, " 向服务器发送心跳请求 cmd=" + CommandEnum.KEEP_ALIVE + " seq=" + reqPacket.getSeq());
            PendingRequest pendingRequest = new PendingRequest(reqPacket, 0, null, null);
            queueManager.addToSendQueue(pendingRequest);
        }
    }

    /**
     * 向服务器发送登录包
     * 
     * @param reqPacket
     * @param reqContent
     * @param repeatCount
     * @param callback
     */
    public void sendLogin(Packet reqPacket, ProtocolLogin.PBLoginReq reqContent, int repeatCount,
            RequestCallback callback) {

        if (socketClient != null && socketClient.isConnected()) {
            byte[] bytes = reqContent.toByteArray();
            Log.d(tag, "desc=sendLoginRequest" + " cmd=" + reqPacket.getCmd() + " seq=" + reqPacket.getSeq() + " uid="
                    + reqPacket.getUid());
            PendingRequest pendingRequest = new PendingRequest(reqPacket, repeatCount, bytes, callback);
            queueManager.addToSendQueue(pendingRequest);

        } else {
            if (callback != null) {
                callback.onResponse(1000002, null, null);
            }
        }
    }



    /**
     * 登出TCP链接
     * 
     * @param reqPacket
     * @param callback
     */
    public void sendLogout(Packet reqPacket, RequestCallback callback) {
        // The session listener is cleared even when not connected, so it stops receiving status
        // codes from this point on.
        sessionStatusListener = null;
        if (socketClient != null && socketClient.isConnected()) {
            Log.d(tag, "desc=sendLogOutRequest" + " cmd=" + reqPacket.getCmd() + " seq=" + reqPacket.getSeq() + " uid="
                    + reqPacket.getUid());
            PendingRequest pendingRequest = new PendingRequest(reqPacket, 3, null, callback);
            queueManager.addToSendQueue(pendingRequest);

        } else {
            if (callback != null) {
                callback.onResponse(1000002, null, null);
            }
        }
    }


    /**
     * 套接字事件监听，将事件转发到主线程处理
     */
    private class SocketEventHandler implements SocketEventListener {

        @Override
        public void onPacket(Packet packet, byte[] content) {
            // Packets are posted with what 0 and the header plus body in a two-element array,
            // which dispatchMessage unpacks in that order.
            Message msg = new Message();
            msg.obj = new Object[]{packet, content};
            msg.what = 0;
            mainHandler.sendMessage(msg);
        }

        @Override
        public void onStatusChanged(int status, int seq) {
            Message msg = new Message();
            // Status events use the status code as what and the boxed sequence number as obj;
            // connection-stage events pass -1.
            msg.what = status;
            msg.obj = seq;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * 发包线程
     */
    private class SendThread extends Thread {
        // 循环开关
        boolean running = true;

        // 挂起开关
        volatile boolean paused = false;

        // 线程锁对象
        final Object lock = new Object();

        // 消息发送超时时间 60s
        final int timeoutMillis = 60000;

        /**
         * Holds lock for the whole loop and releases it only inside lock.wait. Requests come off
         * the queue oldest first, and taking one also files it in the timeout table when it has a
         * callback.
         */
        @Override
        public void run() {
            synchronized (lock) {
                while (running) {
                    try {
                        // paused stays true while the queue is checked and is cleared only when
                        // there is something to send.
                        paused = true;
                        PendingRequest pendingRequest = queueManager.takeFromSendQueue();
                        if (pendingRequest != null) {
                            paused = false;
                            // Age counts from the latest enqueue, which a resend resets; a request
                            // queued at 1000 ms and taken at 62000 ms is 61000 ms old, over the
                            // limit, so it is not sent and its callback gets 100005.
                            long msgAge = System.currentTimeMillis() - pendingRequest.getQueueTime();
                            if (msgAge > timeoutMillis) {
                                Log.d(tag, "消息在队列内时间过长超时丢弃 回调请求超时 " + pendingRequest);

                                if (pendingRequest.getCallback() != null) {
                                    pendingRequest.getCallback().onResponse(100005, null, null);
                                }

                                // Removes the entry takeFromSendQueue just added, so the timeout
                                // thread will not report it again.
                                queueManager.removeFromTimeoutQueue("" + pendingRequest.getSeq());
                            } else {
                                Log.d(tag, "desc=sendMessage seq=" + pendingRequest);

                                int sendLength = 0;

                                if (pendingRequest.getContent() != null) {
                                    sendLength = pendingRequest.getContent().length;
                                }

                                // The header's body length must match the bytes sent after it; a
                                // request without content goes out with 0.
                                pendingRequest.getPacket().setBodyLength(sendLength);

                                if (socketClient != null) {
                                    socketClient.send(pendingRequest.getPacket(), pendingRequest.getContent());
                                }
                            }
                        } else {
                            try {
                                Log.d(tag, "desc=pauseSendThread reason=sendQueueIsNull");
                                lock.wait();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                Log.e(tag, "desc=sendThreadLockWaitException " + ExceptionUtil.stackTraceToString(e));
                            }
                        }
                    } catch (Throwable e) {
                        // Any other error is logged and the loop continues, so one bad request
                        // does not stop the thread.
                        Log.e(tag, "desc=sendThreadException " + ExceptionUtil.stackTraceToString(e));
                    }
                }
            }
        }
    }

    /**
     * 主线程消息处理类，防止内存泄露设置为静态类
     */
    private static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg != null) {
                    // Routes through the singleton instead of holding a reference; exceptions from
                    // dispatching, such as protobuf parse errors, are logged so the Handler keeps
                    // running.
                    IMControlManager.getInstance().dispatchMessage(msg);
                }
            } catch (Exception e) {
                Log.e(IMControlManager.getInstance().tag, "业务处理回包异常：" + ExceptionUtil.stackTraceToString(e));
            }
        }
    }


    /**
     * 处理回包
     * 
     * @param msg
     */
    private void dispatchMessage(Message msg) throws Exception {
        // msg.what is either 0 for a received packet or a status code posted by
        // SocketEventHandler.
        switch (msg.what) {
            case 100000:
                if (connectStatusListener != null) {
                    connectStatusListener.connectStatus(msg.what);
                }
                break;
            case 100001:
                if (connectStatusListener != null) {
                    connectStatusListener.connectStatus(msg.what);
                }
                break;
            case 100006:
                if (connectStatusListener != null) {
                    connectStatusListener.connectStatus(msg.what);
                }
                break;
            case 0:
                Object[] objectRes = (Object[]) msg.obj;
                Packet respPacket = (Packet) objectRes[0];
                byte[] content = (byte[]) objectRes[1];
                if (content != null) {
                    BaseMessage.ServerMessage responseMessage = BaseMessage.ServerMessage.parseFrom(content);
                    // A server push is acknowledged by queueing a packet with the same header back
                    // to the server, then handed to messageCallback; the acknowledgement has no
                    // callback, so it is not tracked for timeouts.
                    if (responseMessage.getType() == BaseMessage.MessageType.NOTIFY) {
                        PendingRequest pendingRequest;
                        if (respPacket.getCmd() == CommandEnum.C2C.getCode()) {
                            C2C.C2CReq.Builder builder = C2C.C2CReq.newBuilder();
                            C2C.C2CNotify notify = C2C.C2CNotify.parseFrom(responseMessage.getPbContent());
                            // For a chat push the acknowledgement body is a C2CReq addressed back
                            // to the sender, with type 2.
                            builder.setToUid(notify.getFromUid())
                                    .setToAppCode(notify.getFromAppCode())
                                    .setType(2);
                            pendingRequest = new PendingRequest(respPacket, 0, builder.build().toByteArray(), null);
                        } else {
                            pendingRequest = new PendingRequest(respPacket, 0, null, null);
                        }

                        queueManager.addToSendQueue(pendingRequest);

                        messageCallback.notifyCallback(responseMessage, CommandEnum.getByCode(respPacket.getCmd()));
                    } else if (responseMessage.getType() == BaseMessage.MessageType.RESPONSE) {
                        // Responses are matched to requests by sequence number; a response with no
                        // waiting entry, for example one whose request already expired, is
                        // dropped.
                        PendingRequest pendingRequest = queueManager.removeFromTimeoutQueue("" + respPacket.getSeq());
                        if (pendingRequest != null) {
                            if (pendingRequest.getCallback() != null) {
                                if (respPacket.getCmd() == CommandEnum.PULL.getCode()) {
                                    Pull.PullResp resp = Pull.PullResp.parseFrom(responseMessage.getPbContent());
                                    queueManager.addPullMsgs(resp.getMsgListList());
                                    // Pull results are paged: each page goes into the shared
                                    // buffer, and while nextOffset is not -1 the request is
                                    // re-sent with that offset, the same header and callback, and
                                    // no retries. Offset 0 answering 20, then offset 20 answering
                                    // -1, gives two requests and one callback.
                                    if (resp.getNextOffset() > -1) {
                                        byte[] reqBytes = Pull.PullReq.parseFrom(pendingRequest.getContent()).toBuilder()
                                                .setOffset(resp.getNextOffset()).build().toByteArray();
                                        sendRequest(pendingRequest.getPacket(), reqBytes, 0, pendingRequest.getCallback());
                                    } else {
                                        // The buffered messages are copied into one PullResp
                                        // before the buffer is cleared, and that PullResp replaces
                                        // the last response's pbContent in the callback.
                                        Pull.PullResp pullResp = Pull.PullResp.newBuilder()
                                                .addAllMsgList(queueManager.getPullMsgs()).build();
                                        queueManager.clearPullMsgs();
                                        pendingRequest.getCallback().onResponse(responseMessage.getCode(), respPacket,
                                                responseMessage.toBuilder().
                                                        setPbContent(pullResp.toByteString()).build());
                                    }
                                } else {
                                    pendingRequest.getCallback().onResponse(responseMessage.getCode(), respPacket,
                                            responseMessage);
                                }
                            }
                        }
                    } else {
                        Log.e(tag, "unKnownServerMessageType" + responseMessage);
                    }
                }
                break;

            // These status codes carry a sequence number: the matching pending request, if any, is
            // removed and its callback gets the code with the original packet, then
            // sessionStatusListener is told.
            case 100003:
            case 100004:
            case 100005:
            case 1000002:
                PendingRequest pendingRequest = queueManager.removeFromTimeoutQueue(msg.obj.toString());
                if (pendingRequest != null && pendingRequest.getCallback() != null) {
                    pendingRequest.getCallback().onResponse(msg.what, pendingRequest.getPacket(), null);
                }

                if (sessionStatusListener != null) {
                    sessionStatusListener.connectStatus(msg.what);
                }
                break;
            default:
                Log.e(tag, "unknown code :" + msg.what + " msg : " + msg.obj.toString());
                break;
        }
    }

}
