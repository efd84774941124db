/*
 * Shows a single-button message dialog built from a layout the caller chooses, with a title, a
 * plain or styled message and an optional confirm label saved at construction. onCreate inflates
 * the layout. initViews then finds three TextViews by the customized_message_dialog_* ids,
 * replaces only the texts that were given, and wires the confirm button back to this dialog. The
 * click is forwarded unchanged to the CustomizedMessageDialogListener, which decides what happens
 * next, including whether the dialog closes.
 */
package com.fennenex.dudu.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtil;

/**
 * 自定义dialog
 */
public class CustomizedMessageDialog extends Dialog implements View.OnClickListener {

    private CustomizedMessageDialogListener listener;

    private TextView confirmBtn;

    private TextView titleView, infoView;

    private int layoutResId;

    private String title;

    private String info, confirmText;

    /**
     * A styled message from the SpannableStringBuilder constructor. It is applied after info, so
     * its spans are what the message view ends up showing.
     */
    private SpannableStringBuilder infoSb;

    public CustomizedMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomizedMessageDialog(Context context) {
        super(context);
    }

    public CustomizedMessageDialog(Context context, int layout, String title, String info, CustomizedMessageDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.layoutResId = layout;
        this.title = title;
        this.info = info;
    }

    /**
     * Only this constructor stores a styled message. It leaves info null, so initViews skips the
     * plain-text branch.
     */
    public CustomizedMessageDialog(Context context, int layout, String title, SpannableStringBuilder ssb, String confirmText, CustomizedMessageDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.layoutResId = layout;
        this.title = title;
        this.infoSb = ssb;
        this.confirmText = confirmText;
    }

    public CustomizedMessageDialog(Context context, int layout, String title, String info, String confirmText, CustomizedMessageDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.layoutResId = layout;
        this.title = title;
        this.info = info;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first lets initViews find the three views inside this layout.
        this.setContentView(layoutResId);
        initViews();
    }

    private void initViews() {
        confirmBtn = (TextView) findViewById(R.id.customized_message_dialog_confirm);
        titleView = (TextView) findViewById(R.id.customized_message_dialog_title);
        infoView = (TextView) findViewById(R.id.customized_message_dialog_info);

        if (StringUtil.isEmpty(title) == false) {
            titleView.setText(title);
        }

        // A plain message replaces the layout's text only when StringUtil.isEmpty rejects it.
        if (StringUtil.isEmpty(info) == false) {
            infoView.setText(info);
        }

        if (infoSb != null) {
            infoView.setText(infoSb);
        }

        if (StringUtil.isEmpty(confirmText) == false) {
            confirmBtn.setText(confirmText);
        }

        // Only the confirm button is wired, and nothing here dismisses the dialog.
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }

    public interface CustomizedMessageDialogListener {
        void onClick(View v);
    }
}
