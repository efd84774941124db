package com.fennenex.dudu.common;

/**
 * 应用偏好设置（user_pref），同 util.PrefUtils
 */
public class PrefUtils extends com.fennenex.dudu.util.PrefUtils {
}
