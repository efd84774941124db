/*
 * Reacts to a login result in the order flow: a failure shows an alert, and a success opens
 * AtyOrderAddress with the order. One shared instance holds the context used for both the dialogs
 * and the launch.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.view.dialog.Notify;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.user.model.LoginCallBack;

public class AtyOrderAddressCallBack implements LoginCallBack {
    private Context context;
    /**
     * Held statically, so the stored context stays referenced until the next getInstance replaces
     * it.
     */
    private static AtyOrderAddressCallBack atyOrderAddressCallBack;

    private AtyOrderAddressCallBack(Context context){
        this.context = context;
    }
    /**
     * Created once; each call replaces the kept context with the caller's context.
     */
    public static AtyOrderAddressCallBack getInstance(Context context){
        if(atyOrderAddressCallBack == null){
            atyOrderAddressCallBack = new AtyOrderAddressCallBack(context);
        }
        atyOrderAddressCallBack.context = context;
        return atyOrderAddressCallBack;
    }
    @Override
    public void loginCallBack(Object o,OrderParamsVo order) {
        if(o instanceof Exception){
            if(o instanceof RemoteAccessException){
                // Remote errors show their own message in a dialog whose button only closes it;
                // any other exception gets the generic network notice.
                Notify.showAlertDialog(context,context.getResources().getString(R.string.notice),((RemoteAccessException) o).getMessage(),true,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },false);
            }else {
                Notify.showAlertDialog(context, R.string.notice, R.string.networkinfo);
            }
        }else {
            // The order goes under "order", the key AtyOrderAddress.onCreate reads.
            Intent intent=new Intent();
            intent.setClass(context, AtyOrderAddress.class);
            intent.putExtra("order", order);
            context.startActivity(intent);
        }
    }
}
