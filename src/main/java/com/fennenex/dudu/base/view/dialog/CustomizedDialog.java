/*
 * Shows a two-button dialog built from a layout the caller chooses, filling in the title, message
 * and button labels saved at construction. The constructors only store these values. onCreate
 * inflates the layout, and initViews then looks up four TextViews by fixed ids, overwrites only
 * the texts that were supplied, and routes both buttons back to this dialog. Each click is handed
 * unchanged to the CustomizedDialogListener, so the caller tells confirm from cancel by the
 * clicked view's id.
 */
package com.fennenex.dudu.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtil;

/**
 * 自定义dialog
 */
public class CustomizedDialog extends Dialog implements View.OnClickListener{

    private CustomizedDialogListener listener;

    private TextView confirmBtn, cancelBtn;

    private TextView titleView, infoView;

    /**
     * The layout inflated in onCreate must contain the four customized_dialog_* views that
     * initViews looks up.
     */
    private int layoutResId;

    private String title;
    private String info, cancelText, confirmText;


    public CustomizedDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomizedDialog(Context context) {
        super(context);
    }

    /**
     * This form leaves cancelText and confirmText null, so both buttons keep the text defined in
     * the layout.
     */
    public CustomizedDialog(Context context, int layout, String title, String info, CustomizedDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.layoutResId = layout;
        this.title = title;
        this.info = info;
    }

    public CustomizedDialog(Context context, int layout, String title, String info, String cancelText, String confirmText, CustomizedDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.layoutResId = layout;
        this.title = title;
        this.info = info;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before initViews, because findViewById searches the inflated layout.
        this.setContentView(layoutResId);
        initViews();
    }

    private void initViews() {
        confirmBtn = (TextView) findViewById(R.id.customized_dialog_confirm);
        cancelBtn = (TextView) findViewById(R.id.customized_dialog_cancel);
        titleView = (TextView) findViewById(R.id.customized_dialog_title);
        infoView = (TextView) findViewById(R.id.customized_dialog_info);

        // A value replaces the layout's own text only when StringUtil.isEmpty rejects it, so
        // absent values keep what the layout defines.
        if (StringUtil.isEmpty(title) == false) {
            titleView.setText(title);
        }

        if (StringUtil.isEmpty(info) == false) {
            infoView.setText(info);
        }

        // cancelText labels the cancel button and confirmText the confirm button, in that order.
        if (StringUtil.isEmpty(cancelText) == false) {
            cancelBtn.setText(cancelText);
        }

        if (StringUtil.isEmpty(confirmText) == false) {
            confirmBtn.setText(confirmText);
        }


        // Both buttons share this dialog as their click handler, and nothing here dismisses the
        // dialog, so closing it is left to the listener.
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }


    public interface CustomizedDialogListener {
        void onClick(View v);
    }
}
