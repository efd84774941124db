package com.ralsario.platform.msgchannel.schedule;

import android.util.Log;

import com.ralsario.platform.msgchannel.util.ExceptionUtil;
import com.ralsario.platform.msgchannel.view.KeepAliveLogic;

/**
 * 心跳调度：登录成功后按间隔发送心跳包
 */
public class HeartbeatScheduler {

    private static final String TAG = HeartbeatScheduler.class.getSimpleName();

    /**
     * 启动心跳
     *
     * @param intervalSeconds 心跳间隔秒数
     */
    public static void startHeartbeat(int intervalSeconds) {
        Scheduler.start(new Runnable() {
            @Override
            public void run() {
                try {
                    KeepAliveLogic.getInstance().sendKeepAlive();
                } catch (Throwable e) {
                    Log.e(TAG, "desc=sendKeepAliveException " + ExceptionUtil.stackTraceToString(e));
                }
            }
        }, intervalSeconds);
    }

    /**
     * 停止心跳
     */
    public static void stopHeartbeat() {
        Scheduler.stop();
    }
}
