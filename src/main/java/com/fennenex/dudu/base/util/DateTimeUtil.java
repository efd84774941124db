/*
 * Converts between the app's date string formats ("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd", "HH:mm"),
 * epoch-millisecond timestamps held as strings or longs, and compares such times with the current
 * clock. Every method builds its own SimpleDateFormat in the default time zone and locale, so the
 * methods share no state. Parse failures end differently by method: the visibility checks return
 * false, the format converters return null, convertTimeStamp2/3 hand back their input, and the
 * zero-based timestamp helpers return 0.
 */
package com.fennenex.dudu.base.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

    /**
     * 判断日期是否可见
     */
    public static boolean isVisiableDate(String sDate, String mPattern) {
        // Parses sDate with the caller's pattern and returns true only if that instant is strictly
        // after now. With pattern "yyyy-MM-dd", tomorrow's date parses to tomorrow's midnight and
        // gives true, while today's date parses to a midnight already past and gives false.
        String res = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(mPattern);
            Date d = sdf.parse(sDate);
            long l = d.getTime();
            res = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // The parsed milliseconds go through a String and back to Long; the comparison below
        // unboxes both values.
        Long startTime = Long.valueOf(res);
        Long endTime = new Date().getTime();
        if (startTime > endTime)
            return true;
        else
            return false;
    }

    /**
     * 判断开始、结束日期是否可见
     */
    public static boolean isVisiableDate(String startDate, String endDate, String mPattern) {
        // Both dates use the same pattern; the result is true only when start is strictly earlier
        // than end, so equal times give false, as does either string failing to parse.
        String startRes = "";
        String endRes = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat(mPattern);
            Date startTime = sdf1.parse(startDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat(mPattern);
            Date endTime = sdf2.parse(endDate);

            startRes = String.valueOf(startTime.getTime());
            endRes = String.valueOf(endTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (Long.valueOf(startRes) < Long.valueOf(endRes))
            return true;
        else
            return false;
    }

    /**
     * 将一种时间格式的字符串转换为另一种时间字符串 ex:2015年05月31日 08:30-->2015-05-31
     */
    public static String convertFormat1(String string) {
        // A null or empty input skips parsing and comes back unchanged; text that fails to parse
        // becomes null. DateFormat.parse(String) reads from the start of the text, so trailing
        // characters after the minutes are ignored.
        if (!TextUtils.isEmpty(string)) {
            DateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                string = df2.format(df1.parse(string));
            } catch (ParseException e) {
                string = null;
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * 获取当前时间,并编排格式
     */
    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        String str = formatter.format(date);
        return str;
    }

    /**
     * 转换时间格式 eg:2015年05月31日 08:30--08:30
     */
    public static String convertFormat2(String string1) {
        // Same gate as convertFormat1: null or empty input is returned as is, and unparseable text
        // yields null.
        if (!TextUtils.isEmpty(string1)) {
            DateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            DateFormat df2 = new SimpleDateFormat("HH:mm");
            try {
                string1 = df2.format(df1.parse(string1));
            } catch (ParseException e) {
                string1 = null;
                e.printStackTrace();
            }
        }
        return string1;
    }

    /**
     * 转换时间格式 eg:2015-08-01--2015年08月01日
     */
    public static String convertFormat3(String string1) {
        // Same gate as convertFormat1: null or empty input is returned as is, and unparseable text
        // yields null.
        if (!TextUtils.isEmpty(string1)) {
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                string1 = df2.format(df1.parse(string1));
            } catch (ParseException e) {
                string1 = null;
                e.printStackTrace();
            }
        }
        return string1;
    }

    /**
     * 转换时间戳为 yyyy年MM月dd日 HH:mm 格式
     */
    public static String convertTimeStamp1(String timestamp) {
        // The string must hold epoch milliseconds; a non-numeric or null string throws
        // NumberFormatException to the caller, since nothing is caught here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String str = sdf.format(new Date(Long.valueOf(timestamp)));
        return str;
    }

    /**
     * 转换时间戳为 MM月dd日 HH:mm 格式，无法解析时原样返回
     */
    public static String convertTimeStamp2(String timestamp) {
        // Only NumberFormatException is caught, so any text that Long.valueOf rejects is returned
        // unchanged instead of formatted.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        try {
            String str = sdf.format(new Date(Long.valueOf(timestamp)));
            return str;
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }

    /**
     * 转换时间戳为 yyyy年MM月dd日 格式，无法解析时原样返回
     */
    public static String convertTimeStamp3(String timestamp) {
        // Only NumberFormatException is caught, so any text that Long.valueOf rejects is returned
        // unchanged instead of formatted.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            String str = sdf.format(new Date(Long.valueOf(timestamp)));
            return str;
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }


    /**
     * 获取当天零点的时间戳
     */
    public static long getTodayTimeStamp() {
        // Formatting now as a date-only string and parsing it back drops the time of day, giving
        // local midnight; at 14:25 the result is 00:00 of the same day. A parse failure leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String str = sdf.format(new Date());
        long timeStamp = 0;
        try {
            timeStamp = sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 转换时间戳为只保留时分的时间戳
     */
    public static long convertTimeStampToHourTimeStamp(long timeStamp) {
        // Round-tripping through "HH:mm" keeps only hour and minute, placed on 1 January 1970 in
        // the default zone and dropping seconds. In a UTC zone, 08:30 on any day becomes
        // 30,600,000 ms, so results compare only with other values from this method.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String str = sdf.format(new Date(timeStamp));
        long hourTimeStamp = 0;
        try {
            hourTimeStamp = sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourTimeStamp;
    }

    /**
     * 往时间戳中加入分钟数
     */
    public static long getAddTimeStampByMinute(long timeStamp, int minute) {
        // Minutes become milliseconds: 15 minutes adds 900,000 ms.
        timeStamp += (minute * 60 * 1000);
        return timeStamp;
    }

    /**
     * 往时间戳中加入小时数
     */
    public static long getAddTimeStampByHour(long timeStamp, int hour) {
        // Hours become milliseconds: 2 hours adds 7,200,000 ms.
        timeStamp += (hour * 60 * 60 * 1000);
        return timeStamp;
    }

    /**
     * 往时间戳中加入天数
     */
    public static long getAddTimeStampByDay(long timeStamp, int day) {
        // The 24L literal makes the product a long; 3 days adds 259,200,000 ms.
        timeStamp += (day * 24L * 60 * 60 * 1000);
        return timeStamp;
    }

    /**
     * 根据订单生成时间和支付超时时长（秒）计算剩余支付时间，以秒为单位；已超时返回 -1
     */
    public static int getOrderRemainTime(String createTime, int payTimeOut) {
        // createTime is epoch milliseconds as a string and payTimeOut is in seconds; -1 stays when
        // the deadline is not strictly in the future.
        int remainTime = -1;
        int timeOutInt = payTimeOut;
        Date createDate = new Date(Long.valueOf(createTime));// 生成时间
        Date currentTime = new Date();// 当前时间
        // Example: an order created 100 s ago with a 900 s timeout has its deadline 800 s ahead,
        // so the result is 800; integer division truncates any leftover milliseconds.
        if (createDate.getTime() + timeOutInt * 1000 > currentTime.getTime()) {
            remainTime = (int) (((createDate.getTime() + (timeOutInt * 1000)) - currentTime.getTime()) / 1000);
        }
        String string = "OrderToPayRemainTime=" + String.valueOf(remainTime);
        return remainTime;
    }


    /**
     * 判断日期是否可见
     */
    public static boolean isVisiableDate(long sDate) {
        // sDate is epoch milliseconds; true only when it lies strictly after the current time.
        Date d = new Date();
        long l = d.getTime();
        long endTime = (long) sDate;
        if (l < endTime)
            return true;
        else
            return false;
    }


    /**
     * 判断日期是否可见
     */
    public static boolean isVisiableDate(String sDate) {
        // Uses the fixed "yyyy年MM月dd日 HH:mm" pattern rather than a caller-supplied one;
        // unparseable text gives false.
        String res = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date d = sdf.parse(sDate);
            long l = d.getTime();
            res = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Long endTime = Long.valueOf(res);
        long l = new Date().getTime();
        // True only when the time is more than two hours ahead: at 10:00 a value of 12:00 gives
        // false, 12:01 gives true.
        if (endTime - 2 * 60 * 60 * 1000 > l)
            return true;
        else
            return false;
    }

    /**
     * 返回时分时间字符串
     */
    public static String convertTimeStampToHourTimeString(long timeStamp) {
        // Formats epoch milliseconds as hour and minute in the default time zone, dropping the
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String str = sdf.format(new Date(timeStamp));
        return str;
    }


}
