/*
 * Caches bitmaps per list position and loads them in background tasks, keeping a bounded number of
 * holders in an access-ordered map. loadBitmap and preLoadBitmap store a holder and call
 * continueLoading. continueLoading starts tasks in free pool slots, plus one slot for images that
 * need no download. A finished task keeps its bitmap only if the holder is still loading the same
 * path, then calls the handleCallback hook and starts more work.
 */
package com.fennenex.dudu.views;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fennenex.android.lib.commons.ImageLoaderUtils;
import com.fennenex.android.lib.commons.PicUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.asynctask.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageCacheLoader {
    /**
     * Maximum number of holders. Once the map reaches it, getEmptyHolder evicts and reuses a
     * holder instead of creating a new one.
     */
    private final int mMaxSize;

    private final LinkedHashMap<Integer, BitmapHolder> mMap;

    /**
     * Smallest and largest cached positions, or -1 before anything is stored. putHolderToCache
     * widens this range and the remove methods narrow it.
     */
    private int mMaxPosition = -1;
    private int mMinPosition = -1;
    private final boolean mIsRectangle;
    private final boolean mIsBigImage;
    /**
     * Fixed task slots. A null or finished slot may receive a new task.
     */
    private final BitmapTask[] mBitmapTaskPool;
    /**
     * Extra slot that only takes holders needing no download, so such images do not wait behind a
     * pool busy with network loads.
     */
    private BitmapTask mLocalTask;
    /**
     * While true, continueLoading starts nothing, and tasks that finish throw their results away.
     */
    private boolean mIsPauseRequestImg = false;
    /**
     * Set by destory. After that, both load methods return immediately.
     */
    private boolean mHasDestoryed;

    public ImageCacheLoader(int maxCacheSize, int maxPoolSize, boolean isRectangle, boolean isBigImage) {
        mMaxSize = maxCacheSize;
        // The third argument true makes iteration run from least to most recently used. Eviction
        // and scanOne both depend on this order.
        mMap = new LinkedHashMap<Integer, BitmapHolder>(0, 0.75f, true);
        mIsRectangle = isRectangle;
        mIsBigImage = isBigImage;
        mBitmapTaskPool = new BitmapTask[maxPoolSize];
    }

    public void resumeRequestImg() {
        mIsPauseRequestImg = false;
        // Restarts loading at once, including holders that were set back to InValidate by tasks
        // finishing during the pause.
        continueLoading();
    }

    public void pauseRequestImg() {
        mIsPauseRequestImg = true;
    }

    /**
     * Cancels every task and resets each holder so its bitmap is recycled. It then empties the map
     * and sets the range back to -1, so later loads start from scratch.
     */
    public void clearCache() {
        for (BitmapTask task : mBitmapTaskPool) {
            cancelTask(task);
        }
        Arrays.fill(mBitmapTaskPool, null);
        cancelTask(mLocalTask);
        mLocalTask = null;
        Iterator<Map.Entry<Integer, BitmapHolder>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, BitmapHolder> entry = it.next();
            entry.getValue().reset();
        }
        mMap.clear();
        mMaxPosition = -1;
        mMinPosition = -1;
    }

    private void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void destory() {
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * Queues a load with no target object, so the bitmap is cached but no callback fires. Only
     * positions outside the cached range are accepted. For example, with 10..20 cached, 21 is
     * queued but a missing 15 is ignored. An empty path, or the same path already stored at that
     * position, does nothing.
     */
    public void preLoadBitmap(final String path, final boolean isNetwork, int position) {
        if (mHasDestoryed) {
            return;
        }
        if (position > mMaxPosition || position < mMinPosition) {
            BitmapHolder holder = mMap.get(position);
            if (StringUtils.isEmpty(path)) {
                return;
            }
            if (holder != null && path.equals(holder.path)) {
                return;
            }

            mMap.remove(position);
            // A holder already at this position with another path is reset and reused. Otherwise
            // getEmptyHolder supplies one, which may evict an end of the range when the cache is
            // full.
            if (holder == null) {
                holder = getEmptyHolder(position);
            }
            holder.reset();
            holder.position = position;
            holder.path = path;
            holder.isNetwork = isNetwork;
            holder.imageViewReference = new WeakReference<Object>(null);

            putHolderToCache(position, holder);
            continueLoading();
        }
    }

    /**
     * Binds a position to a path and a weakly held target, then reports the holder's state through
     * handleCallback right away. A cached Success delivers its bitmap at once. InValidate and
     * Loading report a null bitmap, and the real result arrives later from the task. An unchanged
     * path keeps any bitmap already loaded.
     */
    public void loadBitmap(final String path, final boolean isNetwork, final Object tag, int position) {
        if (mHasDestoryed) {
            return;
        }
        // Removing and re-putting the entry moves it to the most recent end, so scanOne loads it
        // before older entries.
        BitmapHolder holder = mMap.remove(position);
        if (holder == null) {
            holder = getEmptyHolder(position);
            holder.reset();
        } else if (StringUtils.isEmpty(path) || !path.equals(holder.path)) {
            holder.reset();
        }
        holder.position = position;
        holder.path = path;
        holder.isNetwork = isNetwork;
        holder.imageViewReference = new WeakReference<Object>(tag);
        // An empty path needs no load, so it is marked Success and the callback receives a null
        // bitmap.
        if (StringUtils.isEmpty(path)) {
            holder.imageState = ImageState.Success;
        }
        putHolderToCache(position, holder);
        switch (holder.imageState) {
            case InValidate:
                handleCallback(holder);
                break;
            case Loading:
                handleCallback(holder);
                break;
            // A failed image is set back to InValidate so it gets retried. The callback therefore
            // reports InValidate, not Error.
            case Error:
                holder.invalidate();
                handleCallback(holder);
                break;
            case Success:
                handleCallback(holder);
                break;
        }
        continueLoading();
    }

    /**
     * Hook for subclasses to show the result on the target passed to loadBitmap. The default does
     * nothing. It is called from loadBitmap and from onPostExecute.
     */
    protected void handleCallback(final Bitmap bitmap, final String path,
                                  final int position, final Object tag, ImageState imageState) {

    }

    /**
     * Skips holders whose target was never given, as with preloads, or has already been garbage
     * collected.
     */
    private void handleCallback(BitmapHolder holder) {
        if (holder.imageViewReference.get() != null) {
            handleCallback(holder.bitmap, holder.path, holder.position, holder.imageViewReference.get(),
                    holder.imageState);
        }
    }

    /**
     * Both bounds start at the first position stored, and later puts can only widen the range.
     */
    private void putHolderToCache(int position, BitmapHolder holder) {
        mMap.put(position, holder);
        if (mMaxPosition == -1) {
            mMaxPosition = position;
        }
        if (mMinPosition == -1) {
            mMinPosition = position;
        }
        if (position < mMinPosition) {
            mMinPosition = position;
        } else if (position > mMaxPosition) {
            mMaxPosition = position;
        }
    }

    /**
     * Creates a new holder while the map is below mMaxSize. When full, it evicts the end of the
     * range farthest from the new position and returns that holder for reuse. For example, with
     * 10..20 cached, position 5 evicts 20 and position 25 evicts 10. A position inside 10..20
     * evicts whichever of 10 or 20 was used less recently.
     */
    private BitmapHolder getEmptyHolder(int position) {
        BitmapHolder bitmapHolder = null;
        if (mMap.size() < mMaxSize) {
            bitmapHolder = new BitmapHolder();
        } else {
            if (position < mMinPosition) {
                bitmapHolder = removeMaxPosition();
            } else if (position <= mMaxPosition) {
                Iterator<Map.Entry<Integer, BitmapHolder>> it = mMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, BitmapHolder> entry = it.next();
                    if (entry.getKey() == mMaxPosition) {
                        bitmapHolder = removeMaxPosition();
                        break;
                    } else if (entry.getKey() == mMinPosition) {
                        bitmapHolder = removeMinPosition();
                        break;
                    }
                }
            } else {
                bitmapHolder = removeMinPosition();
            }

        }
        return bitmapHolder;
    }

    /**
     * Removes the highest cached position, then rescans every remaining key to find the new
     * maximum.
     */
    private BitmapHolder removeMaxPosition() {
        if (mMaxPosition == -1) {
            throw new IllegalArgumentException("mMaxPosition = -1");
        }
        BitmapHolder bitmapHolder = mMap.remove(mMaxPosition);
        int position = Integer.MIN_VALUE;
        Iterator<Map.Entry<Integer, BitmapHolder>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, BitmapHolder> entry = it.next();
            if (entry.getKey() > position) {
                position = entry.getKey();
            }
        }
        mMaxPosition = position;
        return bitmapHolder;
    }

    /**
     * Removes the lowest cached position, then rescans every remaining key to find the new
     * minimum.
     */
    private BitmapHolder removeMinPosition() {
        if (mMinPosition == -1) {
            throw new IllegalArgumentException("mMinPosition = -1");
        }
        BitmapHolder bitmapHolder = mMap.remove(mMinPosition);
        int position = Integer.MAX_VALUE;
        Iterator<Map.Entry<Integer, BitmapHolder>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, BitmapHolder> entry = it.next();
            if (entry.getKey() < position) {
                position = entry.getKey();
            }
        }
        mMinPosition = position;
        return bitmapHolder;
    }

    /**
     * Gives each empty or finished pool slot the most recently used InValidate holder, marked
     * Loading so it is not picked twice. It stops at the first slot it cannot fill. Then it gives
     * the local slot one holder that needs no download.
     */
    protected void continueLoading() {
        if (mIsPauseRequestImg) {
            return;
        }
        final int len = mBitmapTaskPool.length;
        BitmapHolder bitmapHolder;
        for (int i = 0; i < len; i++) {
            BitmapTask task = mBitmapTaskPool[i];
            if (task == null || task.isFinished()) {
                bitmapHolder = scanOne(false);
                if (bitmapHolder == null) {
                    break;
                }
                bitmapHolder.imageState = ImageState.Loading;
                BitmapTask newTask = new BitmapTask(bitmapHolder.path, bitmapHolder.position, bitmapHolder.isNetwork,
                        mIsRectangle, mIsBigImage);
                mBitmapTaskPool[i] = newTask;
                newTask.execute();
            }
        }
        if (mLocalTask == null || mLocalTask.isFinished()) {
            bitmapHolder = scanOne(true);
            if (bitmapHolder != null) {
                bitmapHolder.imageState = ImageState.Loading;
                mLocalTask = new BitmapTask(bitmapHolder.path, bitmapHolder.position, bitmapHolder.isNetwork,
                        mIsRectangle, mIsBigImage);
                mLocalTask.execute();
            }
        }
    }

    /**
     * Walks the keys from newest to oldest and returns the first holder that has no bitmap and is
     * InValidate. With isLocalOnly, the holder must also be non-network, or network with
     * ImageLoaderUtils reporting it as existing. The keys are copied first because get on an
     * access-ordered map reorders its entries.
     */
    private BitmapHolder scanOne(boolean isLocalOnly) {
        ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();
        List<Integer> keyList = new ArrayList<Integer>(mMap.keySet());
        for (int i = keyList.size() - 1; i >= 0; i--) {
            BitmapHolder holder = mMap.get(keyList.get(i));
            if (holder.bitmap == null && holder.imageState == ImageState.InValidate) {
                if (!isLocalOnly) {
                    return holder;
                } else {
                    Uri path = Uri.parse(holder.path);
                    if (!holder.isNetwork || imageLoaderUtils.exists(path)) {
                        return holder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads one image in the background. It keeps the path and position so onPostExecute can check
     * that the holder was not reassigned in the meantime.
     */
    private class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final int position;
        private final boolean isNetwork;
        private final boolean isRectangle;
        private final boolean isBigImage;
        /**
         * Set in onPostExecute. Once true, continueLoading may reuse this slot.
         */
        private boolean mIsFinished = false;

        public BitmapTask(String path, int position, boolean isNetwork, boolean isRectangle, boolean isBigImage) {
            this.path = path;
            this.position = position;
            this.isNetwork = isNetwork;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // Local paths are decoded directly. Network paths go through ImageLoaderUtils,
                // which requests the resource if it does not exist yet, then decodes from the path
                // it returns.
                if (!isNetwork) {
                    bitmap = decodeBitmap(this.path, this.isRectangle, this.isBigImage);
                } else {
                    ImageLoaderUtils imageLoaderUtils = ImageLoaderUtils.getInstance();

                    // A URL containing none.gif after its first character yields no bitmap, so its
                    // holder ends in Error.
                    if (this.path.indexOf("none.gif") > 0) {
                        return bitmap;
                    }

                    Uri imageUri = Uri.parse(this.path);
                    if (!imageLoaderUtils.exists(imageUri)) {
                        imageLoaderUtils.requestResources(imageUri);
                    }

                    if (imageLoaderUtils.exists(imageUri)) {
                        String imagePath = imageLoaderUtils.getRealPath(imageUri);
                        bitmap = decodeBitmap(imagePath, this.isRectangle, this.isBigImage);
                    }
                }
            } catch (Exception e) {
            }
            // Any exception, such as a failed fetch or decode, also returns null and so ends in
            // Error.
            return bitmap;
        }

        private Bitmap decodeBitmap(String imagePath, boolean isRectangle, boolean isBigImage) {
            Bitmap bitmap;

            // Pixel cap passed to PicUtils: 640*480 = 307200 for big images and 320*160 = 51200
            // otherwise.
            int maxNumOfPixels = 0;
            if (isBigImage) {
                maxNumOfPixels = 640 * 480;
            } else {
                maxNumOfPixels = 320 * 160;
            }

            if (isRectangle) {
                bitmap = PicUtils.makeRectangleBitmap(imagePath, -1, maxNumOfPixels);
            } else {
                bitmap = PicUtils.makeNormalBitmap(imagePath, -1, maxNumOfPixels);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Marked first so the continueLoading calls below can reuse this slot.
            mIsFinished = true;
            BitmapHolder bitmapHolder = mMap.get(position);
            // The holder was evicted or cleared, so the bitmap has no owner and is recycled.
            if (bitmapHolder == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                continueLoading();
            } else {
                // In any state other than Loading the holder did not expect this result, so the
                // bitmap is recycled.
                switch (bitmapHolder.imageState) {
                    case InValidate:
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        break;
                    case Loading:
                        // A result that arrives during a pause is dropped, and the holder goes
                        // back to InValidate so resumeRequestImg loads it again.
                        if (mIsPauseRequestImg) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmapHolder.imageState = ImageState.InValidate;
                        } else if (!path.equals(bitmapHolder.path)) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmapHolder.imageState = ImageState.InValidate;
                        } else {
                            // A null bitmap is recorded as Error. The next loadBitmap call for
                            // this position retries it.
                            if (bitmap == null) {
                                bitmapHolder.imageState = ImageState.Error;
                                handleCallback(bitmapHolder);
                            } else {
                                bitmapHolder.bitmap = bitmap;
                                bitmapHolder.imageState = ImageState.Success;
                                handleCallback(bitmapHolder);
                            }
                        }
                        break;
                    case Error:
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        break;
                    case Success:
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        break;
                }
                continueLoading();
            }
        }
    }

    /**
     * One cache entry. Holders are reused across positions, so reset clears every field.
     */
    public static class BitmapHolder {
        public String path;
        public boolean isNetwork;
        public int position;
        public Bitmap bitmap;
        public ImageState imageState = ImageState.InValidate;
        /**
         * Held weakly so the cache does not keep the target alive. A null referent means no
         * callback.
         */
        public WeakReference<Object> imageViewReference;

        /**
         * Recycles the bitmap, which must not be drawn afterwards, and returns to InValidate with
         * position -1.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            position = -1;
            isNetwork = false;
            imageViewReference = null;
            imageState = ImageState.InValidate;
        }

        /**
         * Drops the bitmap but keeps the path and target, so the same image is loaded again.
         */
        public void invalidate() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageState = ImageState.InValidate;
        }
    }

    /**
     * InValidate means the holder needs loading and Loading means a task owns it. Success and
     * Error stay until reset or invalidate.
     */
    public enum ImageState {
        InValidate, Loading, Success, Error;
    }
}
