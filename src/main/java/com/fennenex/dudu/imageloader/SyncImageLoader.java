/*
 * Turns an image URI into a Bitmap on the calling thread. For http or https URIs, ImageLoaderUtils
 * is asked to fetch the resource when it is not cached, and the image is decoded from the cached
 * file path. Any other string is used as a local path. The result is null for an empty URI or a
 * URL still not cached after the request; otherwise it is whatever PicUtils returns.
 */
package com.fennenex.dudu.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fennenex.android.lib.commons.ImageLoaderUtils;
import com.fennenex.android.lib.commons.PicUtils;
import com.fennenex.android.lib.commons.StringUtils;

public class SyncImageLoader {

    public static Bitmap loadImageResource(String url) {
        // Uses the defaults: no rectangle crop, a minimum side of -1, and a cap of 480 * 64 =
        // 30720 pixels.
        return loadImageResource(url, false, -1, 480 * 64);
    }


    public static Bitmap loadImageResource(String imageUri, boolean isRectangle, int minSideLength, int maxNumOfPixels) {
        Bitmap b = null;
        if (!StringUtils.isEmpty(imageUri)) {
            String localPath = null;
            if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {//在线路径
                ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
                Uri uri = Uri.parse(imageUri);
                if (!imageLoaderUtils.exists(uri)) {
                    imageLoaderUtils.requestResources(uri);
                }
                // Checked again after the request; if the resource is still absent, localPath
                // stays null and null is returned.
                if (imageLoaderUtils.exists(uri)) {
                    localPath = imageLoaderUtils.getRealPath(uri);
                }
            } else {//本地路径
                localPath = imageUri;
            }

            if (!StringUtils.isEmpty(localPath)) {
                // isRectangle selects PicUtils' rectangle variant; both variants take the same
                // size limits.
                if (isRectangle) {
                    b = PicUtils.makeRectangleBitmap(localPath, minSideLength, maxNumOfPixels);
                } else {
                    b = PicUtils.makeNormalBitmap(localPath, minSideLength, maxNumOfPixels);
                }
            }

        }
        return b;
    }

    /**
     * Does the same cache lookup without the scheme check and returns an empty string, not null,
     * when the resource is unavailable.
     */
    public static String toNativePath(String url) {
        String realPath = "";
        if (!StringUtils.isEmpty(url)) {
            ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
            Uri uri = Uri.parse(url);
            if (!imageLoaderUtils.exists(uri)) {
                imageLoaderUtils.requestResources(uri);
            }
            if (imageLoaderUtils.exists(uri)) {
                realPath = imageLoaderUtils.getRealPath(uri);
            }
        }

        return realPath;
    }
}
