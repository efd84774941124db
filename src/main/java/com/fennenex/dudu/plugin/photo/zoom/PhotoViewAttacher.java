/*
 * Drives a zoomable image view from touch input. onTouch feeds each event to an optional
 * two-finger rotation step, a ScaleGestureDetector and a GestureDetector. Every handler edits only
 * suppMatrix and then calls checkAndDisplayMatrix, which shifts suppMatrix to keep the image in
 * bounds, records which horizontal edge is reached, and pushes the base matrix followed by
 * suppMatrix to the view. Double taps and releases below the minimum go through AnimatedZoom,
 * which makes one scale step per animation frame. A size change or a new drawable must go through
 * update, which refits baseMatrix and discards the user's zoom.
 */
package com.fennenex.dudu.plugin.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Gives an ImageView pinch zoom, double-tap zoom, drag and (optionally) two-finger rotation.
 * <p>
 * The view must already run in ScaleType.MATRIX (PhotoView sets it before building the attacher).
 * The scale type asked for by callers is emulated by a base matrix that fits the drawable into the
 * view; the user's zoom, drag and rotation live in a second matrix applied on top of it. While the
 * image is wider than the view, drags stay with the image; at an edge (or when the whole image is
 * visible) the parent, e.g. a ViewPager, may take the gesture over.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /** Called whenever the displayed matrix changes, with the drawable's rectangle on screen. */
    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    /** A tap inside the photo; x and y are fractions (0..1) of the photo's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** Any tap on the view; x and y are view coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scale bounds are relative to the fitted image: 1 is the plain fit and 3 is three times it.
     */
    static final float DEFAULT_MIN_SCALE = 1.0f;
    static final float DEFAULT_MID_SCALE = 1.75f;
    static final float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Length of an animated zoom in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edges of the image sit on the view's edges. checkMatrixBounds sets this,
     * and onScroll reads it to decide whether the parent may take over a drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * baseMatrix fits the drawable to the view and suppMatrix holds the user's zoom, drag and
     * rotation. drawMatrix is reused scratch space for the two combined, so callers must not keep
     * it.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * displayRect is also reused: getDisplayRect(Matrix) returns an object that the next call
     * overwrites, which is why the public getDisplayRect returns a copy.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;

    private boolean zoomable = true;
    private boolean rotatable = false;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int scrollEdge = EDGE_BOTH;

    /** Angle of the line between the two pointers at the last move, NaN when not rotating. */
    private float lastAngle = Float.NaN;

    /**
     * The animation currently posted, kept so that a new zoom or a new touch can cancel it.
     */
    private AnimatedZoom currentZoom;

    private OnMatrixChangeListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any touch listener the view had before.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        Context context = imageView.getContext();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());

        // The first fit does nothing until the view has a size and a drawable.
        update();
    }

    // ---- settings -------------------------------------------------------------------------

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        // Refits after the change, so toggling this also resets the user's zoom.
        this.zoomable = zoomable;
        update();
    }

    public void setRotatable(boolean rotatable) {
        // Takes effect on the next two-finger move; no refit happens.
        this.rotatable = rotatable;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        checkScales(minScale, midScale, maxScale);
        this.minScale = minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public void setMidScale(float midScale) {
        checkScales(minScale, midScale, maxScale);
        this.midScale = midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        checkScales(minScale, midScale, maxScale);
        this.maxScale = maxScale;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is the mode the view itself runs in; the other types are emulated.
        if (scaleType == null || scaleType == ScaleType.MATRIX || scaleType == this.scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    // ---- state ----------------------------------------------------------------------------

    /** The user's zoom on top of the fitted image (1 = as fitted). */
    public float getScale() {
        // Reads the scale as the length of the matrix's first column, so rotation does not change
        // the result. A 2x zoom rotated by 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /** The drawable's rectangle in view coordinates, or null when there is nothing to show. */
    public RectF getDisplayRect() {
        // Bounds are corrected first so the rectangle matches where the image will be drawn. This
        // may shift suppMatrix without pushing it to the view.
        checkMatrixBounds();
        RectF rect = getDisplayRect(getDrawMatrix());
        return rect == null ? null : new RectF(rect);
    }

    /** Refits the image, e.g. after a new drawable was set; the user's zoom is reset. */
    public void update() {
        updateBaseMatrix(imageView.getDrawable());
    }

    /** Stops a running zoom animation; called when the view leaves the window. */
    public void cleanup() {
        if (currentZoom != null) {
            imageView.removeCallbacks(currentZoom);
            currentZoom = null;
        }
        // Also forgets the rotation reference, so the next two-finger move starts from a fresh
        // angle.
        lastAngle = Float.NaN;
    }

    /** Animates to the given scale around the given view point. */
    public void zoomTo(float scale, float focalX, float focalY) {
        // The target is clamped first; for example, 5 becomes maxScale 3. Any running zoom is
        // cancelled so two animations never scale suppMatrix at the same time.
        scale = Math.max(minScale, Math.min(maxScale, scale));
        if (currentZoom != null) {
            imageView.removeCallbacks(currentZoom);
        }
        currentZoom = new AnimatedZoom(getScale(), scale, focalX, focalY);
        postOnAnimation(currentZoom);
    }

    // ---- touch ----------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the touch itself when zoom is off or there is no
        // picture.
        if (!zoomable || !hasDrawable()) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the gesture until a drag reaches an edge.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new finger stops any running zoom animation so it does not fight the gesture.
                cleanup();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastAngle = Float.NaN;
                // Releasing below minScale animates back to it around the image's centre.
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomTo(minScale, rect.centerX(), rect.centerY());
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger resets the angle, so a later second finger does not cause a
                // sudden jump.
                lastAngle = Float.NaN;
                break;
            default:
                break;
        }
        // Only a move with exactly two fingers rotates; with a third finger down, no rotation
        // happens on that event.
        if (rotatable && event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotate(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed while zoomable, so the view's own click and long-click handling
        // never runs. Long presses arrive through onLongPress instead.
        return true;
    }

    /**
     * The first two-finger move only stores the angle; each later move rotates by the change. For
     * example, going from 10 to 25 degrees turns suppMatrix 15 degrees about the midpoint of the
     * fingers. Crossing ±180 gives a difference near 360, which is the same turn.
     */
    private void rotate(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (!Float.isNaN(lastAngle)) {
            float focusX = (event.getX(0) + event.getX(1)) / 2;
            float focusY = (event.getY(0) + event.getY(1)) / 2;
            suppMatrix.postRotate(angle - lastAngle, focusX, focusY);
            checkAndDisplayMatrix();
        }
        lastAngle = angle;
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is the ratio of the finger span now to the span at the previous event.
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return false;
            }
            float scale = getScale();
            // Example: at scale 2.8 with factor 1.2 the target 3.36 is clamped to 3.0, so
            // suppMatrix scales by 3.0 / 2.8 instead of 1.2.
            float target = Math.max(minScale, Math.min(maxScale, scale * factor));
            // scale > 0 guards the division, and an unchanged target skips the matrix work.
            if (scale > 0 && target != scale) {
                float delta = target / scale;
                suppMatrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
            }
            return true;
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags are ignored during a pinch so the pinch and the drag do not both move the
            // image.
            if (scaleDetector.isInProgress()) {
                return false;
            }
            // distanceX is the old position minus the new one, so it is negated to move the image
            // with the finger.
            suppMatrix.postTranslate(-distanceX, -distanceY);
            checkAndDisplayMatrix();

            // At an edge, a drag further out of the image belongs to the parent (next page).
            ViewParent parent = imageView.getParent();
            // Example: with the image's left edge on the view's left edge (EDGE_LEFT), a finger
            // moving right by a pixel or more gives distanceX <= -1 and hands the gesture to the
            // parent; moving left keeps it here.
            if (parent != null && (scrollEdge == EDGE_BOTH
                    || (scrollEdge == EDGE_LEFT && distanceX <= -1f)
                    || (scrollEdge == EDGE_RIGHT && distanceX >= 1f))) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after the double-tap timeout, so a double tap never also reports a
            // single tap. Photo coordinates are fractions: a tap at x 150 on a rect from 100 to
            // 300 gives 0.25.
            float x = e.getX();
            float y = e.getY();
            if (photoTapListener != null) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(x, y)) {
                    photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(),
                            (y - rect.top) / rect.height());
                }
            }
            // The view tap is reported for every confirmed tap, inside or outside the image, after
            // any photo tap.
            if (viewTapListener != null) {
                viewTapListener.onViewTap(imageView, x, y);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Steps min -> mid -> max -> min.
            float scale = getScale();
            float target;
            // With the default scales, 1.0 goes to 1.75, 1.75 goes to 3.0, and 3.0 goes back to
            // 1.0.
            if (scale < midScale) {
                target = midScale;
            } else if (scale < maxScale) {
                target = maxScale;
            } else {
                target = minScale;
            }
            zoomTo(target, e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longClickListener != null) {
                longClickListener.onLongClick(imageView);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits, since moving the view does not change the fit. The refit also
        // drops the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    // ---- matrices -------------------------------------------------------------------------

    private final class AnimatedZoom implements Runnable {
        private final float zoomStart;
        private final float zoomEnd;
        private final float focalX;
        private final float focalY;
        private final long startTime;

        AnimatedZoom(float zoomStart, float zoomEnd, float focalX, float focalY) {
            this.zoomStart = zoomStart;
            this.zoomEnd = zoomEnd;
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // t runs from 0 to 1 over ZOOM_DURATION. Each frame scales by target/current instead
            // of setting the scale, so drags and rotation in suppMatrix survive. Going from 1.0 to
            // 1.75, the halfway frame interpolates to 0.5 and asks for 1.375.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            float target = zoomStart + interpolator.getInterpolation(t) * (zoomEnd - zoomStart);
            float scale = getScale();
            if (scale > 0) {
                float delta = target / scale;
                suppMatrix.postScale(delta, delta, focalX, focalY);
                checkAndDisplayMatrix();
            }
            // The runnable reposts itself until t reaches 1. It clears currentZoom only if no
            // newer zoom has replaced it.
            if (t < 1f) {
                postOnAnimation(this);
            } else if (currentZoom == this) {
                currentZoom = null;
            }
        }
    }

    private void postOnAnimation(Runnable runnable) {
        // From API 16 the call goes through SDK16; older versions post with a fixed 16 ms delay
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SDK16.postOnAnimation(imageView, runnable);
        } else {
            imageView.postDelayed(runnable, 16);
        }
    }

    private static void checkScales(float min, float mid, float max) {
        // The scales must strictly increase, so equal values are rejected.
        if (min >= mid) {
            throw new IllegalArgumentException("MinScale should be less than MidScale");
        } else if (mid >= max) {
            throw new IllegalArgumentException("MidScale should be less than MaxScale");
        }
    }

    private boolean hasDrawable() {
        return imageView.getDrawable() != null;
    }

    private int getViewWidth() {
        // Width and height exclude padding, so fitting and bounds work on the content area.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int getViewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        // Rebuilt on every call: the base fit first, then the user's changes on top of it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        // A drawable without an intrinsic size, such as a plain colour, yields null, and callers
        // skip their step.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        setImageViewMatrix(getDrawMatrix());
    }

    private void setImageViewMatrix(Matrix matrix) {
        imageView.setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                // The listener gets a copy because displayRect is overwritten on the next call.
                matrixChangeListener.onMatrixChanged(new RectF(rect));
            }
        }
    }

    /** Keeps the image inside the view: centred where it is smaller, no gaps where it is larger. */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getViewHeight();
        // Example: an image 800 tall in a 1000-high view under FIT_CENTER, with its top at 50,
        // moves by (1000-800)/2-50 = 50 so that its top lands at 100.
        if (height <= viewHeight) {
            switch (scaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getViewWidth();
        if (width <= viewWidth) {
            switch (scaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            // scrollEdge is only set for the horizontal axis, so vertical edges never hand a drag
            // to the parent.
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            scrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }

        // Only suppMatrix is shifted here. The caller must still push the matrix to the view, as
        // checkAndDisplayMatrix does.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /** Fits the drawable into the view as the emulated scale type says, and drops the user's zoom. */
    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Before layout the view has no size, so this returns and leaves the matrices unchanged.
        // onLayoutChange calls it again once a size change arrives.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        baseMatrix.reset();
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;

        if (scaleType == ScaleType.CENTER) {
            // CENTER does not scale: a 200x100 drawable in a 400x300 view is moved by (100, 100).
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // CENTER_CROP fills the view and crops the rest; with scales 2.0 and 3.0 it takes 3.0.
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            // CENTER_INSIDE never enlarges: a small drawable keeps scale 1, while a large one
            // shrinks to fit.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                    (viewHeight - drawableHeight * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            switch (scaleType) {
                case FIT_START:
                    fit = Matrix.ScaleToFit.START;
                    break;
                case FIT_END:
                    fit = Matrix.ScaleToFit.END;
                    break;
                case FIT_XY:
                    fit = Matrix.ScaleToFit.FILL;
                    break;
                default:
                    // FIT_CENTER and any other remaining type are fitted centred.
                    fit = Matrix.ScaleToFit.CENTER;
                    break;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }

        // suppMatrix is cleared after the base is rebuilt, so both the bounds check and the
        // displayed matrix start from the plain fit.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }
}
