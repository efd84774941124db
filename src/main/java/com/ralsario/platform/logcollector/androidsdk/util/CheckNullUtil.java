package com.ralsario.platform.logcollector.androidsdk.util;

/**
 * 空值判断
 */
public class CheckNullUtil {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
