/*
 * Builds and shows alert dialogs in code, with no layout resources, using the Context given
 * earlier through setContext. The last dialog shown is kept, so creating a new one or calling
 * dismissAlertDialog closes it first, leaving at most one dialog from this class on screen.
 */
package lib.wuba.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * IM 的提示对话框，同一时间只显示一个
 */
public class DialogUtil {

    private static DialogUtil instance;

    /**
     * Must be set before createAlertDiaog, which uses it for every view and for the Dialog.
     * Dialog.show needs a window token, which an Activity context provides.
     */
    private Context mContext;

    private Dialog mAlertDialog;

    private DialogUtil() {
    }

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 标题、内容（为空时不显示）、图标（0 不显示）和一到两个按钮；按钮的文字或监听为 null 时不显示该按钮
     */
    public Dialog createAlertDiaog(String title, String msg, int imgResoureid, String btn1title,
            View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
        dismissAlertDialog();
        Context context = mContext;
        // 16 dp of padding is converted for the screen's density; for example, density 3 gives 48
        // px.
        int pad = DisplayUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Resource ids are positive, so 0 or a negative id shows no icon.
        if (imgResoureid > 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imgResoureid);
            layout.addView(image);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextSize(15);
            msgView.setGravity(Gravity.CENTER);
            msgView.setPadding(0, pad / 2, 0, pad / 2);
            layout.addView(msgView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Button 2 is added first, so it sits on the left and button 1 on the right. Each has
        // width 0 and weight 1, so two buttons split the row equally and a single one fills it.
        if (btn2title != null && mlistener2 != null) {
            Button cancel = new Button(context);
            cancel.setText(btn2title);
            cancel.setOnClickListener(mlistener2);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (btn1title != null && mlistener1 != null) {
            Button sure = new Button(context);
            sure.setText(btn1title);
            sure.setOnClickListener(mlistener1);
            buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        mAlertDialog = dialog;
        return dialog;
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null) {
            // dismiss can throw once the dialog's window is gone, for example after its Activity
            // has finished. The error is logged and the reference is cleared anyway.
            try {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            } catch (Exception e) {
                LogHelp.writeLog("dismissAlertDialog " + e);
            }
            mAlertDialog = null;
        }
    }
}
