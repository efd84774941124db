/*
 * Reacts to the outcome of a login step: a failure shows an alert, and anything else opens the
 * AtyAddress screen. getInstance creates one shared instance lazily and swaps in the caller's
 * Context on each call, so loginCallBack uses whichever Context was passed most recently.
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

public class AtyAddressCallBack implements LoginCallBack{

    private Context context;
    private static AtyAddressCallBack atyAddressCallBack;

    private AtyAddressCallBack(Context context){
        this.context = context;
    }

    /**
     * The Context from the latest call is kept and used by the shared instance.
     */
    public static AtyAddressCallBack getInstance(Context context){
        if(atyAddressCallBack == null){
            atyAddressCallBack = new AtyAddressCallBack(context);
        }
        // Runs even right after creation, so a caller reusing the instance never acts on an
        // earlier Context.
        atyAddressCallBack.context = context;
        return atyAddressCallBack;
    }

    @Override
    public void loginCallBack(Object object, OrderParamsVo params) {
        // Any Exception counts as failure. A RemoteAccessException shows its own message with a
        // do-nothing OK listener, and other exceptions show a fixed network notice. Any other
        // value, null included, counts as success.
        if(object instanceof Exception){
            if(object instanceof RemoteAccessException){
                Notify.showAlertDialog(
                        context,
                        context.getResources().getString(R.string.notice),
                        ((RemoteAccessException) object).getMessage(), true, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false);
            }else{
                Notify.showAlertDialog(
                        context,
                        R.string.notice,
                        R.string.networkinfo);
            }
        }else{
            // Success opens AtyAddress with no extras.
            Intent intent = new Intent();
            intent.setClass(context, AtyAddress.class);
            context.startActivity(intent);
        }
    }
}
