/*
 * Builds and shows a standard AlertDialog with a title, a message and a positive button,
 * optionally followed by a cancel button. Every overload resolves any string resource ids through
 * the context's resources and ends in the six-argument method, which creates the dialog and shows
 * it at once. Overloads without a listener pass false for showCancel, so only the listener
 * overload adds the cancel button.
 */
package com.fennenex.dudu.base.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennenex.dudu.R;

public class Notify {


    /*
     * Public
     */
    public static void showAlertDialog(Context context, int titleId, int messageId) {
        Notify.showAlertDialog(context, context.getResources().getString(titleId), context.getResources().getString(messageId), false);
    }

    public static void showAlertDialog(Context context, int titleId, String message) {
        Notify.showAlertDialog(context, context.getResources().getString(titleId), message, false);
    }

    public static void showAlertDialog(Context context, int titleId, int messageId, boolean finishActivity) {
        Notify.showAlertDialog(context, context.getResources().getString(titleId), context.getResources().getString(messageId), finishActivity);
    }

    public static void showAlertDialog(Context context, int titleId, String message, boolean finishActivity) {
        Notify.showAlertDialog(context, context.getResources().getString(titleId), message, finishActivity);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        Notify.showAlertDialog(context, title, message, false);
    }

    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Passing a listener also turns on the cancel button. finishActivity is false because the
        // caller's listener replaces the default positive action.
        Notify.showAlertDialog(context, title, message, false, listener, true);
    }

    public static void showAlertDialog(Context context, String title, String message, boolean finishActivity) {
        Notify.showAlertDialog(context, title, message, finishActivity, null, false);
    }

    public static void showAlertDialog(final Context context, String title, String message, final boolean finishActivity, DialogInterface.OnClickListener listener, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        // With a caller listener, finishActivity has no effect, because the default handler that
        // dismisses and may finish the activity is installed only when listener is null.
        if (listener != null) {
            builder.setPositiveButton(R.string.sure, listener);
        } else {
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Finishing needs an Activity. With any other Context, the dialog just closes.
                    if (finishActivity && context instanceof Activity)
                        ((Activity) context).finish();
                }
            });
        }
        // The cancel button only dismisses and never finishes the activity.
        if (showCancel) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }

            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

}
