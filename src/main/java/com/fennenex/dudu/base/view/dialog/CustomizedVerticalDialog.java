/*
 * Shows a fixed layout with a title and three tappable rows (two content choices and a cancel) and
 * forwards whichever row is tapped to a CustomizedVerticalDialogListener. No text is set in code,
 * so all labels come from the layout.
 */
package com.fennenex.dudu.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class CustomizedVerticalDialog extends Dialog implements View.OnClickListener {

    private TextView title, contentBtn1, contentBtn2, cancelBtn;

    private CustomizedVerticalDialogListener listener;

    /**
     * Only this constructor stores a listener, which onClick then calls for every tap.
     */
    public CustomizedVerticalDialog(Context context, int theme, CustomizedVerticalDialogListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    public CustomizedVerticalDialog(Context context) {
        super(context);
    }

    public CustomizedVerticalDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dudu_aty_customized_vertical_dialog);

        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.dudu_aty_customized_vertical_dialog_title);
        contentBtn1 = (TextView) findViewById(R.id.dudu_aty_customized_vertical_dialog_content1);
        contentBtn2 = (TextView) findViewById(R.id.dudu_aty_customized_vertical_dialog_content2);
        cancelBtn = (TextView) findViewById(R.id.dudu_aty_customized_vertical_dialog_cancel);

        contentBtn1.setOnClickListener(this);
        contentBtn2.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The caller tells the three rows apart by the clicked view's id. The dialog does not
        // dismiss itself.
        listener.onClick(view);
    }


    public interface CustomizedVerticalDialogListener {
        void onClick(View v);
    }
}
