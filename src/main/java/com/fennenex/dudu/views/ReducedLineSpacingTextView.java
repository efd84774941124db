/*
 * A JZTextView subclass that trims its measured height by the extra line spacing on API 16 to 20
 * and leaves measurement unchanged elsewhere.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class ReducedLineSpacingTextView extends JZTextView {

    public ReducedLineSpacingTextView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReducedLineSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReducedLineSpacingTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // On API 16-20 the extra line spacing is also added below the last line; trim it
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // A zero height is left alone so the subtraction cannot make it negative.
                if (getMeasuredHeight() > 0) {
                    // The spacing is truncated to whole pixels, so a height of 100 with an extra
                    // spacing of 8.5 becomes 92.
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
                            - (int) getLineSpacingExtra());
                }
            }
        } catch (Exception e) {
        }

    }
}
