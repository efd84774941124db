/*
 * Wraps an ImageView so its zoom, scale, tap and matrix calls all go to one PhotoViewAttacher
 * built in the constructor. The view itself stays on MATRIX scaling, while the requested scale
 * type lives in the attacher. Changing the image calls attacher.update() after the superclass
 * stores it. Detaching from the window runs attacher.cleanup().
 */
package com.fennenex.dudu.plugin.photo.zoom;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView implements ZoomControl {

    private final PhotoViewAttacher attacher;

    /**
     * Holds a scale type requested while attacher is still null, which happens inside the
     * superclass constructor. The field has no initializer, so the value written then survives
     * field initialization and is applied once attacher exists.
     */
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass setter directly so the view itself draws with MATRIX; the override
        // would hand this to the attacher instead.
        super.setScaleType(ScaleType.MATRIX);

        attacher = new PhotoViewAttacher(this);

        // Replays a scale type that ImageView's constructor set from XML attributes before
        // attacher was assigned, then clears it.
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public final boolean isZoomable() {
        return attacher.isZoomable();
    }

    @Override
    public final RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    @Override
    public final float getMinScale() {
        return attacher.getMinScale();
    }

    @Override
    public final void setMinScale(float minScale) {
        attacher.setMinScale(minScale);
    }

    @Override
    public final float getMidScale() {
        return attacher.getMidScale();
    }

    @Override
    public final void setMidScale(float midScale) {
        attacher.setMidScale(midScale);
    }

    @Override
    public final float getMaxScale() {
        return attacher.getMaxScale();
    }

    @Override
    public final void setMaxScale(float maxScale) {
        attacher.setMaxScale(maxScale);
    }

    @Override
    public final float getScale() {
        return attacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // attacher is null only while the superclass constructor runs, so the request is parked
        // rather than dereferencing null.
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    @Override
    public final void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The image is stored first so that update() sees the new drawable; during the superclass
        // constructor attacher is null and the update is skipped.
        super.setImageDrawable(drawable);
        // Update attacher
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Update attacher
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // Update attacher
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public final void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // The listener goes to the attacher rather than to View, so View's own long-click listener
        // is not set by this call.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public final void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public final void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public final void setRotatable(boolean rotatable) {
        attacher.setRotatable(rotatable);
    }

    @Override
    public final void zoomTo(float scale, float focalX, float focalY) {
        attacher.zoomTo(scale, focalX, focalY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the attacher before the superclass detach runs.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }
}
