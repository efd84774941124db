package com.ralsario.platform.msgchannel.schedule;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务调度：同一时间只保留一个周期任务，stop 取消它
 */
public class Scheduler {

    private static final String TAG = Scheduler.class.getSimpleName();

    private static ScheduledExecutorService executor;

    private static ScheduledFuture<?> future;

    /**
     * 按固定间隔执行任务，首次在一个间隔之后；已有任务时先取消
     *
     * @param task          任务
     * @param periodSeconds 间隔秒数
     */
    static synchronized void start(Runnable task, int periodSeconds) {
        stop();
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "msgchannel-scheduler");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        Log.d(TAG, "desc=startSchedule period=" + periodSeconds);
        future = executor.scheduleAtFixedRate(task, periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    /**
     * 停止当前的周期任务
     */
    public static synchronized void stop() {
        if (future != null) {
            Log.d(TAG, "desc=stopSchedule");
            future.cancel(false);
            future = null;
        }
    }
}
