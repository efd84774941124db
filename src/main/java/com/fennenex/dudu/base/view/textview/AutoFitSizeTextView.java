/*
 * A TextView that shrinks its text size in one-pixel steps until the current text fits the width
 * inside the padding, going no lower than a floor. The starting size is read from the view once,
 * right after construction. Fitting runs when the text changes and when the width changes, and
 * writes the chosen size back in pixels.
 */
package com.fennenex.dudu.base.view.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 描述：自动调整字体大小的textview
 */
public class AutoFitSizeTextView extends TextView {

    private Paint paint;
    private float maxTextSize;
    private float minTextSize;

    private AutoFitSizeTextView(Context context) {
        super(context);
        initPaint();
    }

    public AutoFitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    /**
     * The paint is a copy, so trial sizes can be measured without changing what the view draws.
     * getTextSize is in pixels, so a start below 11 px becomes 16 px, and the floor of 12 uses the
     * same unit.
     */
    private void initPaint() {
        paint = new Paint();
        paint.set(this.getPaint());
        //获取TextView最大Size
        maxTextSize = getTextSize();

        if (maxTextSize < 11) {
            maxTextSize = 16;
        }
        //假定最小的为12
        minTextSize = 12;
    }

    private void fitText(String text, int w) {
        // Before the first layout the width is 0, so text set during construction is not fitted
        // until onSizeChanged reports a width.
        if (w > 0) {
            int availableWidth = w - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxTextSize;
            paint.setTextSize(trySize);
            // Example: start 20, floor 12, and the text first fits at 17. Sizes 19, 18 and 17 are
            // tried and 17 is kept; if nothing fits, the loop stops at 12.
            while ((trySize > minTextSize) && (paint.measureText(text) > availableWidth)) {
                trySize -= 1;

                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                paint.setTextSize(trySize);
            }


            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // 文本改变时调用
        fitText(text.toString(), this.getWidth());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //大小改变时字体变化
        if (w != oldw) {
            fitText(this.getText().toString(), w);
        }
    }

    /**
     * 获取最小字体大小
     */
    private float getMinTextSize() {
        return minTextSize;
    }

    /**
     * 设置最小字体大小
     */
    private void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 获取最大字体大小
     */
    private float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * 设置最大字体大小
     */
    private void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }
}
