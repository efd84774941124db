/*
 * Formats message times for chat display and decides whether two message times fall within five
 * minutes of each other.
 */
package lib.wuba.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class DateUtils {

    /** 相邻消息间隔在此之内时不再单独显示时间：5 分钟 */
    private static final long INTERVAL_IN_MILLISECONDS = 5 * 60 * 1000;

    /**
     * 今天显示 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
     */
    public static String getTimestampString(Date messageDate) {
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        // Yesterday is compared against a calendar moved back one day, so on 1 January a message
        // from 31 December still shows as yesterday. The same-year day difference below cannot
        // catch that case.
        if (msg.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && msg.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (msg.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Example within one year: today is day 100 and the message is from day 98, so days is
            // 2 and the pattern is "M月d日 HH:mm". A message dated in the future gives a negative
            // days and also gets that pattern.
            int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                pattern = "昨天 HH:mm";
            } else {
                pattern = "M月d日 HH:mm";
            }
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    /**
     * 两个时间（毫秒）相差不超过 5 分钟
     */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) <= INTERVAL_IN_MILLISECONDS;
    }
}
