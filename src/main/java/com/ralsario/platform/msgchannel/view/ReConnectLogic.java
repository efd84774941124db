/*
 * Drives reconnection on a single background thread that reConnect starts on first use and later
 * wakes when it is parked. Each round, the thread sleeps 10 to 20 seconds, then makes up to five
 * connect attempts spaced 20 to 30 seconds apart while the socket is down. A successful connect
 * logs in again with the stored loginRequest and pulls offline messages. The thread then waits on
 * its lock until the next reConnect call, and connectStatus triggers that call for non-success
 * statuses while tryReconnect is true.
 */
package com.ralsario.platform.msgchannel.view;

import android.util.Log;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.util.Random;

/**
 * reconnect logic
 */
public class ReConnectLogic extends BaseLogic implements ISocketConnectStatusListener {

    private static String TAG = ReConnectLogic.class.getSimpleName();

    private static ReConnectLogic instance = new ReConnectLogic();
    /**
     * Starts false, and the kick-out handler sets it false again, so status callbacks cause
     * reconnection only after something sets it true.
     */
    private boolean tryReconnect = false;
    private ReconnectThread reconnectThread;

    private ReConnectLogic() {
    }

    public static ReConnectLogic getInstance() {
        return instance;
    }

    public void setTryReconnect(boolean tryReconnect) {
        this.tryReconnect = tryReconnect;
    }

    /**
     * If the thread is still running its attempts, the call is only logged, so repeated requests
     * do not start a second thread.
     */
    public void reConnect() {
        if (reconnectThread == null) {
            Log.d(TAG, "新建重连线程");
            reconnectThread = new ReconnectThread();
            reconnectThread.start();
        } else {
            if (reconnectThread.waiting) {
                synchronized (reconnectThread.lock) {
                    reconnectThread.waiting = false;
                    reconnectThread.lock.notify();
                }
            } else {
                Log.d(TAG, "重连线程正在运行");
            }
        }
    }

    @Override
    public void connectStatus(int status) {
        Log.d(TAG, "重连回调:" + status);
        // 100000: 连接成功
        if (status != 100000 && tryReconnect) {
            ReConnectLogic.getInstance().reConnect();
        }
    }


    private class ReconnectThread extends Thread {
        /**
         * volatile because reConnect reads it from other threads without holding the lock.
         */
        private volatile boolean waiting = false;
        private final Object lock;

        public ReconnectThread() {
            waiting = false;
            lock = new Object();
        }

        @Override
        public void run() {
            // The thread holds lock for its whole life except inside lock.wait, so a reConnect
            // that sees waiting as true blocks on the monitor until wait has released it, and its
            // notify cannot be lost.
            synchronized (lock) {
                while (true) {
                    try {
                        Log.d(TAG, "重连线程真实唤起");
                        final MCLogicManager manager = MCLogicManager.getInstance();
                        try {
                            Log.d(TAG, "重连开始睡眠10-20s");
                            Thread.sleep(10000 + new Random().nextInt(10000));
                        } catch (InterruptedException e) {
                            Log.e(TAG, "重连开始睡眠异常");
                        }
                        int count = 5;
                        while (!manager.isConnect() && count > 0) {
                            Log.d(TAG, "重连开始 剩余重连次数" + count);
                            try {
                                // On status 100000 the callback logs in with repeat count 2,
                                // reading loginRequest at that moment, and on success pulls
                                // offline messages into manager.offlineListener.
                                socketController.connectTcpChannel(new ISocketConnectStatusListener() {
                                    @Override
                                    public void connectStatus(int status) {
                                        Log.d(TAG, "重连状态" + status);
                                        if (status == 100000) {
                                            Log.d(TAG, "mUserLoginRequest:" + loginRequest);
                                            manager.login(loginRequest, 2, new MCLogicCallbackListener() {
                                                @Override
                                                public void responseCallback(BaseCallbackEntity responseObject) {
                                                    Log.d(TAG, "重连登陆成功:" + responseObject);
                                                    manager.pullOfflineMessage(manager.offlineListener);
                                                }

                                                @Override
                                                public void responseErrorCodeCallback(int errorCode) {
                                                    Log.d(TAG, "重连登陆失败 错误码:" + errorCode);
                                                }
                                            });
                                        }
                                    }
                                });
                                long sleepVal = 20000 + new Random().nextInt(10000);
                                Log.d(TAG, "重连间隔20-30s "+sleepVal);
                                // An attempt counts as used once the connect call returns,
                                // whatever the callback later reports; the loop test stops early
                                // as soon as isConnect is true.
                                count--;
                                Thread.sleep(sleepVal);
                            } catch (Exception e) {
                                Log.e(TAG, "重连异常 " + ExceptionUtil.stackTraceToString(e));
                            }
                        }

                        try {
                            Log.d(TAG, "重连成功或超过重连次数 重连线程等待");
                            // waiting is set while the lock is still held, just before wait
                            // releases it.
                            waiting = true;
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.e(TAG, "重连线程等待异常 " + ExceptionUtil.stackTraceToString(e));
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable e) {
                        // Any other throwable is swallowed, and the outer loop starts a new round,
                        // so the thread keeps running.
                        ExceptionUtil.stackTraceToString(e);
                    }
                }
            }
        }
    }
}
