/*
 * Holds getPath, which returns its argument unchanged, null included.
 */
package com.fennenex.dudu.utils;

public class ImageUtils {
    public static String getPath(String path) {
    return path;
    }
}
