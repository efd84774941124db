/*
 * Extends ViewPager so that pages advance on their own: a handler message calls scrollOnce, which
 * moves to the next page or wraps to the first, and the handler then schedules the same message
 * again after interval milliseconds. startAutoScroll and stopAutoScroll start and break that loop,
 * and touch events pause it on press and resume it on release. At construction, reflection swaps
 * the ViewPager's private scroller for a CustomDurationScroller, which gets the scroll factor
 * before each automatic step. When customMeasure is on, the height is forced to the width times
 * ratio.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.fennenex.dudu.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    // 轮播默认时间间隔1500ms
    private static final int DEFAULT_INTERVAL = 1500;

    // 远程消息ID，标识是滚动消息
    private static final int SCROLL_WHAT = 0;

    // 轮播间隔时间，单位毫秒
    private long interval = DEFAULT_INTERVAL;

    // 是否循环
    private boolean isCycle = true;

    /**
     * Created in init by both constructors; it holds the pager only weakly, and every pending
     * auto-scroll message goes through it under SCROLL_WHAT.
     */
    private Handler myHandler;

    // 触摸时是否停止自动滚动
    private boolean stopScrollWhenTouch = true;

    // 是否自动滚动，构造提供，通过方法更改
    private boolean isAutoScroll = true;

    // 是否由于触摸而停止自动滚动
    private boolean stopedByTouch;

    // 图片高宽比例
    private float ratio = 0.30985916f;

    // 自定义的滚动器
    private CustomDurationScroller scroller;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 使用自定义的高度
        if (customMeasure) {
            // 按宽度和比例重新计算高度
            int width = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
            // resolveSizeAndState fits the padded minimum width to the parent's spec, so an
            // EXACTLY spec yields the given width. Example: width 1000 with ratio 0.30985916 gives
            // h 309.85916, which the int cast truncates to 309 pixels.
            width = ViewCompat.resolveSizeAndState(width, widthMeasureSpec, 1);
            float h = (width * ratio);
            int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.EXACTLY);
            int widthMeasureSpecCustom = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Both specs are EXACTLY, so the pager and its pages are measured to exactly this
            // width and the derived height.
            super.onMeasure(widthMeasureSpecCustom, heightMeasureSpecCustom);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        // Values are read by index, so indexes 0 to 5 must match the attribute order declared for
        // the AutoScrollViewPager styleable.
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager, 0, 0);
        try {
            interval = a.getInteger(0, DEFAULT_INTERVAL);
            isCycle = a.getBoolean(1, true);
            stopScrollWhenTouch = a.getBoolean(2, true);
            // When inflated from XML, auto scroll defaults to false, unlike the field default of
            // true that the context-only constructor keeps.
            isAutoScroll = a.getBoolean(3, false);
            ratio = a.getFloat(4, 0.30985916f);
            customMeasure = a.getBoolean(5, false);
        } finally {
            // release the TypedArray so that it can be reused.
            a.recycle();
        }
        init();
    }

    private void init() {
        myHandler = new MyHandler(this);
        setViewPagerScroller();
    }

    // 通过反射替换ViewPager内部的滚动器
    public void setViewPagerScroller() {
        try {
            // mScroller and sInterpolator are ViewPager internals; if either lookup or the
            // assignment throws, the exception is only printed and the stock scroller stays in
            // place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // get(null) reads the static field, so the replacement scroller keeps the pager's own
            // interpolator.
            scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        // With no adapter or a single page nothing is scheduled and isAutoScroll keeps its value;
        // otherwise the first step comes after one interval.
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            isAutoScroll = true;
            sendScrollMessage(interval);
        }
    }

    // 延时指定时间后开始自动滚动
    public void startAutoScroll(long delayTimeInMills) {
        if (getAdapter() != null && getAdapter().getCount()>1) {
            isAutoScroll = true;
            sendScrollMessage(delayTimeInMills);
        }
    }

    // 能让自动滚动停下来
    public void stopAutoScroll() {
        // Clearing the flag makes a later touch skip the pause, so release will not restart
        // scrolling; stopedByTouch is left unchanged here.
        isAutoScroll = false;
        myHandler.removeMessages(SCROLL_WHAT);
    }

    // 滚动到下一页，到达末尾时按是否循环回到第一页
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            int currentItem = getCurrentItem();
            int nextItem = currentItem + 1;

            // Example: with 3 pages at item 2, next is 3, which equals the count, so the pager
            // jumps to 0 when cycling and otherwise stays on the last page.
            if (nextItem == adapter.getCount()) {
                if (isCycle)
                    setCurrentItem(0);
            } else {
                setCurrentItem(nextItem);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN pauses only if auto scroll is running. UP or CANCEL resumes only if this touch
        // paused it, so a pager stopped in code stays stopped.
        final int action = MotionEventCompat.getActionMasked(ev);
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                stopedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && stopedByTouch) {
                startAutoScroll();
                stopedByTouch = false;
            }
        }
        // The event is always passed on, so pausing the auto scroll does not block swipes.
        return super.dispatchTouchEvent(ev);
    }

    // 重要函数，用以设置向handler发送一个消息，此消息用以实现自动轮播。
    // 发送了消息后，在用户没有停止该消息的继续发送的条件下，ViewPager会一直进行轮播下去。
    public void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        myHandler.removeMessages(SCROLL_WHAT);
        myHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    // 设置起始位置；图片不足两张时停止自动滚动
    public void setStartIndex(int imgCnt) {
        // Example: 5 images start at item 1000, leaving 1000 pages to swipe back; the jump is not
        // animated.
        if (imgCnt <= 1) {
            stopAutoScroll();
        } else {
            // 初值位于imgCnt * 200处，尽可能保证轮播的时间足够长
            setCurrentItem(imgCnt * 200, false);
        }
    }

    /**
     * get auto scroll time in milliseconds, default is
     * {@link #DEFAULT_INTERVAL}
     */
    public long getInterval() {
        return interval;
    }

    /**
     * set auto scroll time in milliseconds, default is
     * {@link #DEFAULT_INTERVAL}
     */
    public void setInterval(long interval) {
        // Used from the next rescheduled step; a message already pending keeps its old delay.
        this.interval = interval;
    }

    /**
     * whether automatic cycle when auto scroll reaching the last item,
     * default is true
     */
    public boolean isCycle() {
        return isCycle;
    }

    /**
     * set whether automatic cycle when auto scroll reaching the last
     * item, default is true
     */
    public void setIsCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * whether auto scroll has been stopped by touching
     */
    public boolean isStopedByTouch() {
        return stopedByTouch;
    }

    /**
     * set whether auto scroll has been stopped by touching
     */
    public void setStopedByTouch(boolean stopedByTouch) {
        this.stopedByTouch = stopedByTouch;
    }

    /**
     * 图片高宽比例
     */
    public float getRatio() {
        return ratio;
    }

    /**
     * 设置图片高宽比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Triggers a new measure pass, so onMeasure applies the new ratio when customMeasure is
        // on.
        requestLayout();
    }

    /**
     * is auto scroll is opened
     */
    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    /**
     * set whether the scroller will auto scroll
     */
    public void setIsAutoScroll(boolean isAutoScroll) {
        // Only changes the flag; no message is sent or removed, so startAutoScroll or
        // stopAutoScroll are needed to actually start or stop the loop.
        this.isAutoScroll = isAutoScroll;
    }

    /**
     * whether stopping auto scroll when touching, default is true
     */
    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    /**
     * whether stopping auto scroll when touching, default is true
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /***** 下面是开启自定义高度功能 ******/
    private boolean customMeasure = false;

    public boolean isCustomMeasure() {
        return customMeasure;
    }

    public void setCustomMeasure(boolean customMeasure) {
        this.customMeasure = customMeasure;
        // Triggers a new measure pass, so onMeasure switches between the ratio height and the
        // normal measurement.
        requestLayout();
    }

    /**
     * 设置自动轮播的速度；
     */
    public void setScrollFactor(float scrollFactor) {
        // Takes effect at the next automatic step, when the handler passes the value to the
        // scroller.
        this.scrollFactor = scrollFactor;
    }

    private float scrollFactor = 1.0f;

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep the pager itself reachable.
         */
        private final WeakReference<AutoScrollViewPager> autoScrollViewPager;

        // 实质上就是一个闭环的自我维持，若要停止，只要不给它发送消息就可以了。
        public MyHandler(AutoScrollViewPager autoScrollViewPager) {
            this.autoScrollViewPager = new WeakReference<AutoScrollViewPager>(
                    autoScrollViewPager);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    // If the pager has been collected, no new message is sent and the loop ends.
                    AutoScrollViewPager pager = this.autoScrollViewPager.get();
                    if (pager != null) {
                        // Set before scrollOnce, so the step that is about to start uses the
                        // current factor.
                        pager.scroller.setScrollFactor(pager.scrollFactor);
                        pager.scrollOnce();
                        // 持续发送消息，使得这个系列维持
                        pager.sendScrollMessage(pager.interval);
                    }
                default:
                    break;
            }
        }
    }
}
