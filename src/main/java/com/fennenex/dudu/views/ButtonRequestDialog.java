/*
 * Shows a request dialog styled with R.style.Custom_Dialog, with content inflated from
 * dialog_request, and lets callers replace its message text through setMessage.
 */
package com.fennenex.dudu.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class ButtonRequestDialog extends Dialog {
    private View mContentView;
    private Context mcontext;
    public ButtonRequestDialog(Context context, int theme) {

        super(context, theme);
    }

    protected ButtonRequestDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor inflates and attaches the content view; setMessage reads mContentView,
     * so it needs a dialog built through this constructor.
     */
    public ButtonRequestDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        mContentView =LayoutInflater.from(context).inflate(R.layout.dialog_request, null);

        // WRAP_CONTENT in both directions sizes the window to the inflated layout.
        addContentView(mContentView, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public void setMessage(String message) {
        TextView textView = (TextView)mContentView.findViewById(R.id.text_dialog_request);
        textView.setText(message);
    }
}
