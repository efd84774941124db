/*
 * Binds list positions to image blocks and downloads images only for the visible window. loadImage
 * registers a URL and view for a position without fetching. changeDisplayPosition records the
 * window, fed by the list's scroll callback when one is given. continueLoading walks the window
 * top to bottom and starts blocks until REQUEST_HIGH downloads are pending. Each download posts
 * back through mHandler, decrements the pending count and calls continueLoading again, so slots
 * refill one completion at a time. The buffer, the window and the pending count are fields shared
 * by the loader and every block.
 */
package com.fennenex.dudu.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;

/**
 * Loads row images for a list. It keeps MAX_CASH_COUNT position-keyed blocks, more only when none can be reused, runs at most
 * REQUEST_HIGH downloads at once, and loads only positions in the visible range.
 */
public class ListImageLoader {

    private static final String TAG = "ListImageLoader";
    /**
     * Once the buffer holds this many blocks, new positions take an evicted idle block instead of
     * a new one, if any can be evicted.
     */
    private final int MAX_CASH_COUNT = 20;
    private final int REQUEST_HIGH = 3;//同时并发请求
    private Handler mHandler = new Handler();
    private SparseArray<ImageBlock> mBitmapBuffer = new SparseArray<ImageBlock>();
    /**
     * -1 means no window; clearCache restores -1 so that the next changeDisplayPosition runs even
     * for the same positions.
     */
    private int mStartPos = -1;
    private int mEndPos = -1;
    /**
     * Incremented for each download started and decremented on every path through loadImageDone.
     */
    private int mPendingRequest;

    /**
     * When false, changeDisplayPosition and continueLoading do nothing; clearCache() without
     * arguments sets it false, and reloadingImage sets it true again.
     */
    private boolean mIsloadImage = true;

    public ListImageLoader(Context context, final AbsListView absListView) {
        if (absListView != null) {
            // This replaces any scroll listener already set on the list; scroll-state changes are
            // ignored.
            absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                            break;
                        case SCROLL_STATE_IDLE:
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;

                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // onScroll fires often; changeDisplayPosition drops calls whose window did not
                    // change.
                    int startPos = absListView.getFirstVisiblePosition();
                    int endPos = absListView.getLastVisiblePosition();
                    changeDisplayPosition(startPos, endPos);
                }
            });
        }
    }

    /**
     * No scroll hookup here, so the caller must feed windows through changeDisplayPosition.
     */
    public ListImageLoader(Context context) {

    }

    /**
     * Registers only; nothing downloads until changeDisplayPosition, a completed download or
     * reloadingImage calls continueLoading. The view is cleared and tagged with the URI, and
     * loadImageDone compares that tag to drop stale results.
     */
    public void loadImage(String uri, ImageView view, int pos, ImageLoadingListener imageLoadingListener) {
        if (StringUtils.isEmpty(uri) || view == null) return;
        view.setImageBitmap(null);
        view.setTag(uri);
        if (imageLoadingListener != null) imageLoadingListener.onLoadingStarted(uri, view);
        ImageBlock imageBlock = mBitmapBuffer.get(pos);
        // A new URI at a known position drops the old block from the map; if that block is still
        // downloading, loadImageDone finds it unmapped and recycles its bitmap.
        if (imageBlock != null && !uri.equals(imageBlock.imageUrl)) {
            mBitmapBuffer.remove(pos);
            imageBlock = null;
        }
        if (imageBlock == null) {
            // May evict a block outside the visible window; see getEmptyBlock.
            imageBlock = getEmptyBlock();
            imageBlock.position = pos;
            mBitmapBuffer.put(pos, imageBlock);
        }
        // Clearing isCompleted makes the next pass show the block again; with the same URI, a
        // cached bitmap is reused without a download.
        imageBlock.isCompleted = false;
        imageBlock.imageUrl = uri;
        imageBlock.imageView = view;
        imageBlock.imageLoadingListener = imageLoadingListener;
    }

    public void changeDisplayPosition(int startPos, int endPos) {
        // Ignored when loading is off, when endPos is negative, when the range is inverted, or
        // when the window is unchanged.
        if (!mIsloadImage || endPos < 0 || endPos < startPos || (startPos == mStartPos && endPos == mEndPos))
            return;
        mStartPos = startPos;
        mEndPos = endPos;
        continueLoading();
    }

    public void reloadingImage() {
        mIsloadImage = true;
        int n = mBitmapBuffer.size();
        for (int i = 0; i < n; i++) {
            mBitmapBuffer.valueAt(i).recycle();
        }
        mBitmapBuffer.clear();
        continueLoading();
    }

    public void clearCache(boolean isContinueLoadImage) {
        mIsloadImage = isContinueLoadImage;
        int n = mBitmapBuffer.size();
        for (int i = 0; i < n; i++) {
            mBitmapBuffer.valueAt(i).recycle();
        }
        mBitmapBuffer.clear();
        mStartPos = -1;
        mEndPos = -1;
    }

    public void clearCache() {
        clearCache(false);
    }

    private void continueLoading() {
        if (mIsloadImage && mPendingRequest <= REQUEST_HIGH) {
            for (int i = mStartPos; i <= mEndPos; ++i) {
                // Stops at the first position where checkDownLoadInPosition returns true, which is
                // a negative position or a full request slot.
                if (checkDownLoadInPosition(i)) break;
            }
        }
    }

    private boolean checkDownLoadInPosition(int pos) {
        if (pos < 0) return true;

        if (mPendingRequest < REQUEST_HIGH) {
            ImageBlock imageBlock = mBitmapBuffer.get(pos);
            // Positions without a registered block are skipped, and the walk goes on.
            if (imageBlock == null) return false;
            imageBlock.startloadingImage();
            // Returning true once the limit is reached stops the walk; later rows wait for a
            // completion.
            return mPendingRequest >= REQUEST_HIGH;
        }
        return true;
    }

    /**
     * Evicts the idle block farthest outside the window. Example: with window 10..15 and idle
     * blocks at 2 and 20, the distances are 8 and 5, so block 2 is chosen. Blocks inside the
     * window or still downloading are never evicted; if none qualifies, a new block is made beyond
     * MAX_CASH_COUNT.
     */
    private ImageBlock getEmptyBlock() {
        ImageBlock block = null;
        if (mBitmapBuffer.size() < MAX_CASH_COUNT) {
            block = new ImageBlock();
        } else {
            int bestDistance = -1;
            int bestIndex = -1;
            int n = mBitmapBuffer.size();
            for (int i = 0; i < n; i++) {
                int posKey = mBitmapBuffer.keyAt(i);
                if (mBitmapBuffer.get(posKey).isRequestLoading) continue;
                int dist;
                if (posKey < mStartPos) {
                    dist = mStartPos - posKey;
                } else if (posKey > mEndPos) {
                    dist = posKey - mEndPos;
                } else {
                    continue;
                }
                if (dist > bestDistance) {
                    bestDistance = dist;
                    bestIndex = posKey;
                }
            }
            if (bestDistance < 0) return new ImageBlock();
            block = mBitmapBuffer.get(bestIndex);
            mBitmapBuffer.remove(bestIndex);
            // invalidate recycles the evicted block's bitmap and clears its flags before the block
            // is reused.
            block.invalidate();
        }
        return block;
    }

    public interface ImageLoadingListener {
        void onLoadingStarted(String imageUri, ImageView view);

        void onLoadingFailed(String imageUri, ImageView view, String failReason);

        void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
    }

    private class ImageBlock {
        private String imageUrl;
        private ImageView imageView;
        private Bitmap ImageBitmap;
        private boolean isRequestLoading = false;
        private boolean isCompleted = false;
        private ImageLoadingListener imageLoadingListener;
        private int position;

        /**
         * Does nothing while a download runs or after the image is shown; a cached bitmap is shown
         * at once, and otherwise a pool download starts.
         */
        public void startloadingImage() {
            if (isRequestLoading
                    || isCompleted)
                return;

            if (ImageBitmap != null && !ImageBitmap.isRecycled()) {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onLoadingComplete(imageUrl, imageView, ImageBitmap);
                } else {
                    imageView.setImageBitmap(ImageBitmap);
                }
                isCompleted = true;
            } else {
                ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        // The decode caps the image at 480 * 64 = 30720 pixels, with -1 as the
                        // minimum side.
                        final Bitmap bitmap = SyncImageLoader.loadImageResource(imageUrl, false, -1, 480 * 64) ;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadImageDone(bitmap);
                            }
                        });
                    }
                });
                isRequestLoading = true;
                mPendingRequest++;
            }
        }

        private void loadImageDone(Bitmap bitmap) {
            ImageBlock imageBlock = mBitmapBuffer.get(position);
            // The block is no longer mapped at its position because it was removed or replaced, so
            // the result is discarded and only the pending slot is freed.
            if (imageBlock == null || !(imageBlock == this)) {
                if (bitmap != null) bitmap.recycle();
                mPendingRequest--;
                continueLoading();
                return;
            }
            // The view now shows a different URI, so the bitmap is dropped; isCompleted stays
            // false, which lets a later pass load the block again.
            String imagePath = imageView.getTag().toString();
            if (imagePath == null || !imagePath.equals(imageUrl)) {
                if (bitmap != null) bitmap.recycle();
                isRequestLoading = false;
                mPendingRequest--;
                continueLoading();
                return;
            }
            // The bitmap is kept even outside the window. Scrolling back shows it from the cache,
            // because isCompleted stays false there.
            ImageBitmap = bitmap;
            if (imageBlock.position >= mStartPos && imageBlock.position <= mEndPos) {
                if (bitmap == null) {
                    if (imageLoadingListener != null) {
                        imageLoadingListener.onLoadingFailed(imageUrl, imageView, "image load failed");
                    }
                } else if (imageLoadingListener != null) {
                    imageLoadingListener.onLoadingComplete(imageUrl, imageView, bitmap);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                // A failed load also counts as completed, so it is not retried until loadImage
                // resets the block.
                isCompleted = true;
            }
            isRequestLoading = false;
            mPendingRequest--;
            continueLoading();
        }

        /**
         * Only drops the reference, without Bitmap.recycle, unlike invalidate; clearCache and
         * reloadingImage use this one.
         */
        public void recycle() {
            if (ImageBitmap != null) {
                ImageBitmap = null;
            }
        }

        public void invalidate() {
            isRequestLoading = false;
            isCompleted = false;
            if (ImageBitmap != null) {
                ImageBitmap.recycle();
                ImageBitmap = null;
            }
        }
    }
}
