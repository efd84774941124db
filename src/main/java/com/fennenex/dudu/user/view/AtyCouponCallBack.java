/*
 * Handles the outcome of a login by either showing an error dialog or opening the coupon screen. A
 * single shared instance lives in a static field, and getInstance refreshes its context on every
 * call. Callers should get it through getInstance right before login so that dialogs and the
 * launched screen use the current context.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.view.dialog.Notify;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.user.model.LoginCallBack;

/**
 * 登录后打开优惠券列表
 */
public class AtyCouponCallBack implements LoginCallBack{

    /**
     * Held statically, so the last context passed to getInstance stays referenced here between
     * logins.
     */
    private static AtyCouponCallBack atyCouponCallBack;
    private Context context;

    private AtyCouponCallBack(Context context){
        this.context = context;
    }

    /**
     * Creates one shared instance on first use. Each call replaces the kept context with the
     * one passed in.
     */
    public static AtyCouponCallBack getInstance(Context context){
        if(atyCouponCallBack == null){
            atyCouponCallBack = new AtyCouponCallBack(context);
        }
        atyCouponCallBack.context = context;
        return atyCouponCallBack;
    }

    @Override
    public void loginCallBack(Object obj,OrderParamsVo ppv) {
        // Any Exception counts as a failed login; anything else, including null, counts as
        // success.
        if(obj instanceof Exception){
            if(obj instanceof RemoteAccessException){
                // The server's own message is shown, and the empty click listener adds no action
                // beyond the dialog's default.
                Notify.showAlertDialog(context,context.getResources().getString(R.string.notice),((RemoteAccessException) obj).getMessage(),true,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },false);
            }else{
                // Exceptions other than RemoteAccessException fall back to the fixed network
                // message.
                Notify.showAlertDialog(context,R.string.notice, R.string.networkinfo);
            }
        }else{
            Intent intent = new Intent();
            intent.setClass(context,AtyCoupon.class);
            context.startActivity(intent);
        }
    }
}
