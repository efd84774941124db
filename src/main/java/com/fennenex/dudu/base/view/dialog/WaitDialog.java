package com.fennenex.dudu.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

/**
 * The Class WaitDialog.
 */
public class WaitDialog {

    /**
     * 创建进度对话框.
     *
     * @param context        the context
     * @param titleId        the title id
     * @param messageId      the message id
     * @param cancelable     the cancelable
     * @param finishOnCancel the finish on cancel
     * @return the progress dialog
     */
    public static ProgressDialog getProgressDialog(final Context context, final int titleId, final int messageId, final boolean cancelable,
                                                   final boolean finishOnCancel) {
        // A theme of 0 selects the default dialog theme.
        ProgressDialog dialog = new ProgressDialog(context, 0);
        String title = context.getString(titleId);
        String message = context.getString(messageId);
        dialog.setTitle(title);
        dialog.setMessage(message);

        // 不能显示数量
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // When cancelable is false, no button or cancel listener is added and the back key does
        // not close the dialog.
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel() is used rather than dismiss() so that the OnCancelListener below
                    // runs and can finish the activity.
                    dialog.cancel();
                }
            });

            // 点击后退就可以快速退出
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Both the cancel button and the back key arrive here. The activity finishes
                    // only when finishOnCancel is true and the context is an Activity.
                    dialog.dismiss();
                    if (finishOnCancel && context instanceof Activity)
                        ((Activity) context).finish();
                }

            });
        }
        return dialog;

    }


    /**
     * 创建进度对话框.
     *
     * @param context        the context
     * @param messageId      the messageId
     * @param cancelable     the cancelable
     * @param finishOnCancel the finish on cancel
     * @return the progress dialog
     */
    public static ProgressDialog getProgressDialog(Context context, int messageId, boolean cancelable, boolean finishOnCancel) {
        // The title falls back to R.string.wait.
        return getProgressDialog(context, R.string.wait, messageId, cancelable, finishOnCancel);
    }


    /**
     * Gets the progress dialog.
     *
     * @param cancelable     the cancelable
     * @param finishOnCancel the finish on cancel
     * @return the progress dialog
     */
    public static ProgressDialog getProgressDialog(Context context, boolean cancelable, boolean finishOnCancel) {
        // Both the title and the message fall back to fixed string resources.
        return getProgressDialog(context, R.string.wait, R.string.initdata_body, cancelable, finishOnCancel);
    }

    public static ProgressDialog getProgressDialog(Context context, int messageId) {
        // This short form is always cancelable and finishes the activity on cancel.
        return getProgressDialog(context, R.string.wait, messageId, true, true);
    }


    /**
     * Returns a plain Dialog with a custom layout, not a ProgressDialog. The animation starts when
     * the view is built, before the dialog is shown.
     */
    public static Dialog getProgressDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dudu_loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dudu_loading_dialog_view);// 加载布局
        ImageView loadingImage = (ImageView) v.findViewById(R.id.dudu_loading_dialog_img);
        TextView tipTextView = (TextView) v.findViewById(R.id.dudu_loading_dialog_tipTextView);

        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.dudu_loading_dialog_load_animation);
        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        tipTextView.setText(context.getResources().getString(R.string.wait_new));// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // Because the back key cannot close this dialog, the caller has to dismiss it.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }
}
