/*
 * Loads one image off the calling thread. A pool task decodes the URL with SyncImageLoader's
 * default limits. The Bitmap, possibly null, goes to a Handler on the caller's thread, which
 * passes it to the callback with the ImageView.
 */
package com.fennenex.dudu.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fennenex.android.lib.commons.ThreadPoolManager;

public class AsyncImageLoader {


    public static void loadImageResource(final ImageView view, final String url, final LoadImageCallBack callBack) {
        // Created inside the call, so it binds to the caller's Looper; the caller must run on a
        // Looper thread such as the main thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    callBack.updateImageView(view, (Bitmap) msg.obj);
                }
            }
        };

        ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                Bitmap b = SyncImageLoader.loadImageResource(url);
                Message msg = mHandler.obtainMessage();
                msg.obj = b;
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Receives the view and the decoded Bitmap, which is null when loading failed.
     */
    public interface LoadImageCallBack {
        void updateImageView(ImageView view, Bitmap bitmap);
    }


}
