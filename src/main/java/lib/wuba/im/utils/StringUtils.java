/*
 * Tests whether a string is null, or empty once trimmed.
 */
package lib.wuba.im.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
