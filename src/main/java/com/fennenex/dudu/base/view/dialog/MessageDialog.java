/*
 * Message dialog bound to the dudu_message_dialog layout, built on CustomizedMessageDialog. One
 * constructor takes a caller title and styled text. The other uses the fixed title "提示" with plain
 * text.
 */
package com.fennenex.dudu.base.view.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.fennenex.dudu.R;

/**
 * 提示对话框：标题、富文本内容和一个确认按钮（customized_message_dialog_confirm 交给 listener）
 */
public class MessageDialog extends CustomizedMessageDialog {

    public MessageDialog(Context context, String title, SpannableStringBuilder message,
                         CustomizedMessageDialogListener listener) {
        // The fifth argument is passed as null, and the parent's longer constructor is used.
        super(context, R.layout.dudu_message_dialog, title, message, null, listener);
    }

    public MessageDialog(Context context, String message, CustomizedMessageDialogListener listener) {
        // This calls a different parent overload, which takes a plain String message.
        super(context, R.layout.dudu_message_dialog, "提示", message, listener);
    }
}
