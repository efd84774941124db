package com.ralsario.platform.logcollector.androidsdk.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;

/**
 * 日志上传定时器：每隔若干秒发一次广播给 CheckAlarmReceiver
 */
public class CheckAlarmService {

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, CheckAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * @param seconds 间隔（秒）
     */
    public static void startAlarm(int seconds) {
        Context context = LogCollectorConfig.LogCollectorContext;
        if (context == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = seconds * 1000L;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, getPendingIntent(context));
    }

    public static void stopAlarm() {
        Context context = LogCollectorConfig.LogCollectorContext;
        if (context == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(context));
    }
}
