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

    private TextView titleBtn, infoBtn;

    private int mylayout;

    private String title;
    private String info, btn1, btn2;


    public CustomizedDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomizedDialog(Context context) {
        super(context);
    }

    /**
     * This form leaves btn1 and btn2 null, so both buttons keep the text defined in the layout.
     */
    public CustomizedDialog(Context context, int layout, String title, String info, CustomizedDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.mylayout = layout;
        this.title = title;
        this.info = info;
    }

    public CustomizedDialog(Context context, int layout, String title, String info, String btn1, String btn2, CustomizedDialogListener listener) {
        super(context, R.style.customized_dialog);
        this.listener = listener;
        this.mylayout = layout;
        this.title = title;
        this.info = info;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout passed to the constructor must contain the four customized_dialog ids looked
        // up in initViews, since every view found there is used without a null check.
        this.setContentView(mylayout);
        initViews();
    }

    private void initViews() {
        confirmBtn = (TextView) findViewById(R.id.customized_dialog_confirm);
        cancelBtn = (TextView) findViewById(R.id.customized_dialog_cancel);
        titleBtn = (TextView) findViewById(R.id.customized_dialog_title);
        infoBtn = (TextView) findViewById(R.id.customized_dialog_info);

        // A null or empty string leaves the layout's own text in place rather than blanking the
        // view.
        if (StringUtil.isEmpty(title) == false) {
            titleBtn.setText(title);
        }

        if (StringUtil.isEmpty(info) == false) {
            infoBtn.setText(info);
        }

        // btn1 labels the cancel button and btn2 the confirm button, in that order.
        if (StringUtil.isEmpty(btn1) == false) {
            cancelBtn.setText(btn1);
        }

        if (StringUtil.isEmpty(btn2) == false) {
            confirmBtn.setText(btn2);
        }


        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Both buttons report here, so the listener receives the clicked view and has to tell
        // confirm from cancel itself.
        listener.onClick(view);
    }


    public interface CustomizedDialogListener {
        void onClick(View v);
    }
}
