/*
 * Switches a helper overlay view between a loading, a load-failed and an empty-list state, and
 * adjusts its text, image, button and background. Each show method makes the overlay visible and
 * exactly one of its three child layouts visible. The delayed variants set the overlay's tag to
 * true and show their state after 1000 ms only if the tag is still true. hideLoad_Helper sets the
 * tag to false, so hiding within that second cancels the pending show. All lookups use fixed ids,
 * so the overlay passed in must contain those children.
 */
package com.fennenex.dudu.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class UI_Helper {

    //显示加载布局
    public static void showLoading(View helperView) {
        View loading = helperView.findViewById(R.id.helper_loading);
        View failed = helperView.findViewById(R.id.helper_load_failed);
        View isEmpty = helperView.findViewById(R.id.helper_is_empty);
        ImageView iv_loadingImg = (ImageView) helperView.findViewById(R.id.loading_img);
        // The loading image's background must be an AnimationDrawable or this cast throws; the
        // animation is started here and no method in this class stops it.
        AnimationDrawable loadingAnimator = (AnimationDrawable) iv_loadingImg.getBackground();
        loadingAnimator.start();

        helperView.setVisibility(View.VISIBLE);
        failed.setVisibility(View.GONE);
        isEmpty.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 延迟1秒
     *
     * @param helperView
     */

    public static void showLoading_Delayed(final View helperView) {
        // The tag is a cancel flag shared with hideLoad_Helper; the immediate show methods leave
        // it alone, so a pending delayed show still fires after them unless the overlay was
        // hidden.
        helperView.setTag(true);
        final View loading = helperView.findViewById(R.id.helper_loading);
        final View failed = helperView.findViewById(R.id.helper_load_failed);
        final View isEmpty = helperView.findViewById(R.id.helper_is_empty);
        // A Handler created here posts to the calling thread's looper, so these methods must run
        // on a looper thread, usually the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast assumes only these methods set the tag; a non-Boolean tag set elsewhere
                // would throw here.
                if ((Boolean) helperView.getTag()) {
                    helperView.setVisibility(View.VISIBLE);
                    failed.setVisibility(View.GONE);
                    isEmpty.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }


    //隐藏加载布局
    public static void hideLoad_Helper(final View helperView) {
        ImageView view = (ImageView) helperView.findViewById(R.id.loading_img);
        // Clearing the flag before hiding cancels any delayed show still waiting.
        helperView.setTag(false);
        helperView.setVisibility(View.GONE);
    }

    //显示加载失败界面
    public static void showFaild(View helpView, View.OnClickListener listener) {
        View loading = helpView.findViewById(R.id.helper_loading);
        View failed = helpView.findViewById(R.id.helper_load_failed);
        View isEmpty = helpView.findViewById(R.id.helper_is_empty);
        ImageView iv_faild = (ImageView) helpView.findViewById(R.id.is_faild);
        Button btConnectRefresh = (Button) helpView.findViewById(R.id.bt_connect_refresh);

        // The refresh button and the failure image get the same listener, so a tap on either
        // triggers the same action.
        btConnectRefresh.setOnClickListener(listener);
        iv_faild.setOnClickListener(listener);
        helpView.setVisibility(View.VISIBLE);
        failed.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        isEmpty.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败布局，延时1秒
     *
     * @param helpView
     * @param listener
     */
    public static void showLoadFaild_Delayed(final View helpView, final View.OnClickListener listener) {
        helpView.setTag(true);
        final View loading = helpView.findViewById(R.id.helper_loading);
        final View failed = helpView.findViewById(R.id.helper_load_failed);
        final View isEmpty = helpView.findViewById(R.id.helper_is_empty);
        // The refresh button is looked up inside the loading child rather than the whole overlay,
        // so it must be in that subtree.
        Button btConnectRefresh = (Button) loading.findViewById(R.id.bt_connect_refresh);
        btConnectRefresh.setOnClickListener(listener);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Boolean) helpView.getTag()) {
                    helpView.setVisibility(View.VISIBLE);
                    failed.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    isEmpty.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    //显示列表为空布局
    public static void showIsEmpty(View helpView, View.OnClickListener listener) {
        View loading = helpView.findViewById(R.id.helper_loading);
        View failed = helpView.findViewById(R.id.helper_load_failed);
        View isEmpty = helpView.findViewById(R.id.helper_is_empty);
        ImageView ivIsEmpty = (ImageView) helpView.findViewById(R.id.iv_is_empty);
        // In this state only the image gets the listener.
        ivIsEmpty.setOnClickListener(listener);
        helpView.setVisibility(View.VISIBLE);
        failed.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        isEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 改变提示布局中提示的文字和图片
     */
    public static void changeEmptyView(View helpView, Integer resId, String text) {
        ImageView iv_IsEmptyView = (ImageView) helpView.findViewById(R.id.iv_is_empty);
        TextView tv_isEmptyView = (TextView) helpView.findViewById(R.id.tv_is_empty);
        // A null resId or text leaves that part of the empty view unchanged.
        if (resId != null) {
            iv_IsEmptyView.setImageResource(resId);
        }
        if (text != null) {
            tv_isEmptyView.setText(text);
        }
    }

    //显示列表为空时的跳转到产品包优惠券
    public static void showShipToCoupon(View helperView, String btnText, View.OnClickListener listener) {
        Button btskip = (Button) helperView.findViewById(R.id.bt_skip_to_coupon);
        // The button is made visible here and no method in this class hides it again; a null text
        // or listener keeps the current one.
        btskip.setVisibility(View.VISIBLE);
        if (btnText != null)
            btskip.setText(btnText);
        if (listener != null) {
            btskip.setOnClickListener(listener);
        }
    }

    /**
     * 改变提示布局中加载时的提示语
     */
    public static void changeLoadingText(View helpView, String info) {
        TextView loading = (TextView) helpView.findViewById(R.id.tv_loading_text);
        if (info != null) {
            loading.setText(info);
        }
    }

    /**
     * 改变提示布局中的背景
     */
    public static void changeBacground(View helpView, int res) {
        // The background is set on the whole overlay, behind all three states.
        helpView.setBackgroundResource(res);
    }

}
