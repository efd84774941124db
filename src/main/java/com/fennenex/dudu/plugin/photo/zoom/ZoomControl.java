package com.fennenex.dudu.plugin.photo.zoom;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * What a zoomable image view offers: scale limits, current scale and display rect, tap and matrix
 * listeners, rotation and programmatic zoom.
 */
public interface ZoomControl {

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    RectF getDisplayRect();

    float getMinScale();

    void setMinScale(float minScale);

    float getMidScale();

    void setMidScale(float midScale);

    float getMaxScale();

    void setMaxScale(float maxScale);

    float getScale();

    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setRotatable(boolean rotatable);

    void zoomTo(float scale, float focalX, float focalY);
}
