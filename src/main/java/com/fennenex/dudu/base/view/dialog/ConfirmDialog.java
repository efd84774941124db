/*
 * Confirm dialog bound to the dudu_confirm_dialog layout. All behaviour comes from
 * CustomizedDialog. The first constructor leaves the button labels to the parent; the second
 * passes custom cancel and confirm labels.
 */
package com.fennenex.dudu.base.view.dialog;

import android.content.Context;

import com.fennenex.dudu.R;

/**
 * 确认对话框：标题、内容、取消/确认两个按钮（customized_dialog_cancel / customized_dialog_confirm 交给 listener）
 */
public class ConfirmDialog extends CustomizedDialog {

    public ConfirmDialog(Context context, String title, String info, CustomizedDialogListener listener) {
        super(context, R.layout.dudu_confirm_dialog, title, info, listener);
    }

    /**
     * Use this overload when the two button texts must differ from the parent's labels.
     */
    public ConfirmDialog(Context context, String title, String info, String cancel, String confirm,
                         CustomizedDialogListener listener) {
        super(context, R.layout.dudu_confirm_dialog, title, info, cancel, confirm, listener);
    }
}
