/*
 * Handles the outcome of a login by showing an error dialog or opening the styles screen with a
 * flagFrom extra. Only one shared instance exists, in a static field. getInstance creates it or
 * points it at the caller's context, so it should be called just before the login it serves. The
 * branch on obj works the same way as in the coupon callback, and only the success target differs.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.view.dialog.Notify;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.styles.view.AtyStyles;
import com.fennenex.dudu.user.model.LoginCallBack;

/**
 * 登录后打开收藏的样式
 */
public class AtyFavouriteCallBack implements LoginCallBack {
    /**
     * Static, so the shared instance and its last context persist across logins.
     */
    private static AtyFavouriteCallBack atyFavouriteCallBack;
    private Context context;

    private AtyFavouriteCallBack(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on first use. Each call replaces the kept context with the
     * context passed, so the latest caller's context is used.
     */
    public static AtyFavouriteCallBack getInstance(Context context) {
        if (atyFavouriteCallBack == null) {
            atyFavouriteCallBack = new AtyFavouriteCallBack(context);
        } else {
            atyFavouriteCallBack.context = context;
        }
        return atyFavouriteCallBack;
    }

    @Override
    public void loginCallBack(Object obj, OrderParamsVo ppv) {
        // A null or non-Exception obj takes the success branch.
        if (obj instanceof Exception) {
            if (obj instanceof RemoteAccessException) {
                Notify.showAlertDialog(context, context.getResources().getString(R.string.notice), ((RemoteAccessException) obj).getMessage(), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, false);
            } else {
                Notify.showAlertDialog(context, R.string.notice, R.string.networkinfo);
            }
        } else {
            Intent intent = new Intent();
            // Only this extra, set to 5, distinguishes this launch of AtyStyles. The receiving
            // screen decides what 5 means.
            intent.putExtra("flagFrom", 5);
            intent.setClass(context, AtyStyles.class);
            context.startActivity(intent);
        }
    }
}
