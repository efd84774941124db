/*
 * A pull-to-refresh header for the cube ptr library that shows a loading icon and a status label.
 * PtrFrameLayout drives it through the PtrUIHandler callbacks. While the header is dragged, the
 * icon's rotation tracks the pull percentage and the label switches between the pull and release
 * prompts. A refresh starts an endless spin, and completion stops it. initView builds the
 * animation before inflating the views, so rotateAnimation exists before any callback can run.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennenex.dudu.R;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    private RotateAnimation rotateAnimation;
    private ImageView imgLoad;
    private JZTextView tvLoad;

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // The animation is built once here and reused for every refresh.
        buildAnimation();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_layout, this);
        imgLoad = (ImageView) header.findViewById(R.id.img_loading);
        tvLoad = (JZTextView) header.findViewById(R.id.tv_loading);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        tvLoad.setText("");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tvLoad.setText("下拉即可刷新...");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        tvLoad.setText("加载中...");
        // Clearing first makes the spin restart from 0 degrees if an earlier run is still
        // attached.
        imgLoad.clearAnimation();
        imgLoad.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        tvLoad.setText("加载完成");
        imgLoad.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The rotation is proportional to the pull, so a percent of 0.5 gives 180 degrees.
        ViewHelper.setRotation(imgLoad, 360 * ptrIndicator.getCurrentPercent());
        final int mOffsetToRefresh = frame.getOffsetToRefresh();/*获取刷新距离*/
        final int currentPos = ptrIndicator.getCurrentPosY();/*获取当前位置*/
        final int lastPos = ptrIndicator.getLastPosY();/*获得上次的位置*/
        // The label changes only when the position crosses the offset between two updates. For
        // example, with an offset of 100, a last position of 120 and a current position of 90 take
        // this branch. A position exactly equal to the offset takes neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {/*回到刷新距离以内*/
            // The label flips only while the finger is down and the frame is still preparing, so
            // it does not change during a refresh or after release.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tvLoad.setText("下拉即可刷新...");
            }

        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tvLoad.setText("释放即可刷新...");
            }
        }
    }

    /**
     * 构建动画
     *
     */
    private void buildAnimation() {
        // Turns a full circle about the image's own centre.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);/*无限循环*/
        anim.setDuration(1000);
        // fillAfter keeps the last rotation applied once the animation is cleared or ends.
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        rotateAnimation = anim;
    }
}
