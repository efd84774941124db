/*
 * Keeps the shared send queue, the table of sent requests awaiting a response, and the buffer for
 * paged pull results, and runs the thread that resends or expires unanswered requests. Requests
 * enter through addToSendQueue and leave oldest first through takeFromSendQueue. That call also
 * files those with a callback in the table under their sequence number, where they stay until
 * removeFromTimeoutQueue takes them out.
 */
package com.ralsario.platform.msgchannel.control;

import android.util.Log;

import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.socket.SocketEventListener;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 消息队列管理类
 */
public class MessageQueueManager {

    private final String tag = getClass().getSimpleName();

    private static volatile MessageQueueManager instance;

    private SocketEventListener socketListener = null;

    /**
     * 待发送请求队列
     */
    private Vector<PendingRequest> sendQueue = new Vector<PendingRequest>();

    /**
     * 历史消息队列
     */
    private List<Pull.Msg> pullMsgs = new LinkedList<Pull.Msg>();

    /**
     * 发送超时请求队列
     */
    private ConcurrentHashMap<String, PendingRequest> timeoutQueue = new ConcurrentHashMap<String, PendingRequest>();


    TimeoutThread timeoutThread;


    /**
     * 消息发送超时时间 10s
     */
    private final long timeoutMillis = 10000;

    private MessageQueueManager(SocketEventListener listener) {
        this.socketListener = listener;
    }

    /**
     * Only the first call creates the instance and keeps its listener; later arguments are
     * ignored.
     */
    static MessageQueueManager getInstance(SocketEventListener listener) {
        if (instance == null) {
            synchronized (MessageQueueManager.class) {
                if (instance == null) {
                    instance = new MessageQueueManager(listener);
                }
            }
        }
        return instance;
    }

    /**
     * 把消息加入待发送队列
     *
     * @param pendingRequest
     */
    public void addToSendQueue(PendingRequest pendingRequest) {
        if (pendingRequest != null) {
            // Queue time is reset on every enqueue, including resends, and is what SendThread
            // compares with its 60-second limit.
            pendingRequest.setQueueTime(System.currentTimeMillis());
            // New requests go to the front and takeFromSendQueue removes from the end, so the
            // queue is first in, first out.
            sendQueue.add(0, pendingRequest);
            Log.d(tag, "desc=addMsgToSendQueue seq=" + pendingRequest.getPacket().getSeq() + " curSendQueSize="
                    + sendQueue.size());
            IMControlManager.getInstance().triggerSendThread();
        }
    }

    /**
     * 消息发送线程获取要发送的消息
     *
     * @return PendingRequest
     */
    public PendingRequest takeFromSendQueue() {
        if (sendQueue.size() > 0) {
            PendingRequest pendingRequest = null;
            try {
                pendingRequest = sendQueue.remove(sendQueue.size() - 1);
            } catch (Exception e) {
                return null;
            }
            if (pendingRequest != null) {
                Log.d(tag, "desc=getMsgFromSendQueue seq=" + pendingRequest.getSeq() + " curSendQueSize="
                        + sendQueue.size());
                addToTimeoutQueue(pendingRequest);
            }
            return pendingRequest;
        }
        return null;
    }

    /**
     * 从超时队列中删除指定的key
     */
    public PendingRequest removeFromTimeoutQueue(String key) {
        Log.d(tag, "desc=removeMsgFormTimeoutQueue seq=" + key + " curTimeoutQueSize=" + timeoutQueue.size());
        // Returns null when the key is absent, for example when a response arrives after its
        // request already expired.
        return timeoutQueue.remove(key);
    }


    /**
     * 把消息加入待超时队列
     */
    private void addToTimeoutQueue(PendingRequest pendingRequest) {
        // Requests without a callback, such as keep-alives and acknowledgements, are never
        // tracked.
        if (pendingRequest != null && pendingRequest.getCallback() != null) {
            Log.d(tag, "desc=addMsgToTimeoutQueue seq=" + pendingRequest.getSeq() + " curTimeoutQueSize="
                    + timeoutQueue.size());

            String key = String.valueOf(pendingRequest.getPacket().getSeq());
            // A resend keeps the existing entry under the same sequence number and only refreshes
            // its send time, so its timeout restarts from the resend.
            if (!timeoutQueue.containsKey(key)) {
                pendingRequest.setSendTime(System.currentTimeMillis());
                timeoutQueue.put(String.valueOf(pendingRequest.getPacket().getSeq()), pendingRequest);
            } else {
                if (timeoutQueue.get(key) != null) {
                    timeoutQueue.get(key).setSendTime(System.currentTimeMillis());
                }
            }

            startTimeoutThread();
        }

    }

    /**
     * 启动超时检测线程
     */
    private void startTimeoutThread() {
        // The thread never clears running itself, so only release ends it, after which the next
        // tracked request starts a new one.
        if (timeoutThread == null || !timeoutThread.running) {
            Log.d(tag, "desc=startTimeoutCheckThread");
            timeoutThread = new TimeoutThread();
            timeoutThread.start();
        }
    }

    /**
     * 添加拉取的消息至集合
     *
     * @param msgs 消息集合
     */
    public void addPullMsgs(List<Pull.Msg> msgs) {
        pullMsgs.addAll(msgs);
    }

    /**
     * 取出所有拉取消息
     *
     * @return List<Pull.Msg>
     */
    public List<Pull.Msg> getPullMsgs() {
        // Returns the live list, not a copy, so the caller must read it before clearPullMsgs
        // empties it.
        return pullMsgs;
    }

    /**
     * 清空历史消息
     */
    public void clearPullMsgs() {
        pullMsgs.clear();
    }

    /**
     * 释放
     */
    public void release() {
        if (timeoutThread != null) {
            timeoutThread.running = false;
            timeoutThread.interrupt();
            timeoutThread = null;
        }

        sendQueue.clear();
        timeoutQueue.clear();
        pullMsgs.clear();
    }


    /**
     * 循环检测超时队列
     */
    class TimeoutThread extends Thread {

        boolean running = true;
        final Object lock = new Object();

        @Override
        public void run() {
            synchronized (lock) {
                while (running) {
                    // Every 3 seconds each tracked request older than timeoutMillis is resent with
                    // one fewer retry or collected for expiry; repeatCount 2 gives three sends in
                    // all, then status 100005 about 10 to 13 seconds after the third.
                    Iterator it = timeoutQueue.keySet().iterator();
                    long curTime = System.currentTimeMillis();
                    // 待超时的messageId队列
                    Vector<String> timeoutIds = new Vector<>();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        PendingRequest pendingRequest = timeoutQueue.get(key);
                        if (pendingRequest != null) {
                            long sendTime = pendingRequest.getSendTime();
                            if (curTime - sendTime >= timeoutMillis) {
                                int repeatCount = pendingRequest.getRepeatCount();
                                if (repeatCount >= 1) {
                                    pendingRequest.setRepeatCount(repeatCount - 1);
                                    Log.d(tag, "desc=timeoutRepeatSendMsg seq=" + key + " sendTime="
                                            + sendTime + " curTime=" + curTime);
                                    // The entry stays in the table while it is resent;
                                    // takeFromSendQueue refreshes its send time when it goes out
                                    // again.
                                    addToSendQueue(pendingRequest);
                                } else {
                                    timeoutIds.add(key);
                                    Log.d(tag, "desc=waitResponseTimeout seq=" + key + " curTime=" + curTime);
                                }
                            }
                        }
                    }

                    for (int i = 0; i < timeoutIds.size(); i++) {
                        String seqId = timeoutIds.get(i);
                        if (socketListener != null) {
                            // Expiry is reported here, not removed; the entry leaves the table
                            // when dispatchMessage handles the posted status.
                            socketListener.onStatusChanged(100005, Integer.parseInt(seqId));
                        }
                    }

                    try {
                        // The timed wait paces the scan; nothing else notifies this lock, and
                        // release interrupts it.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        Log.e(tag, "desc=timeoutThreadLockWaitException "
                                + ExceptionUtil.stackTraceToString(e));
                    }
                }
            }
        }
    }


}
