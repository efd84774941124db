/*
 * Listens for clicks inside the customized message dialog and closes the activity's message dialog
 * when its confirm button is pressed.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.view.dialog.CustomizedMessageDialog;

class AtyJingXuan$13 implements CustomizedMessageDialog.CustomizedMessageDialogListener {
    final AtyJingXuan activity;

    AtyJingXuan$13(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other view id goes to the default branch and leaves the dialog open.
        switch (v.getId()) {
            case R.id.customized_message_dialog_confirm:
                activity.myMessageDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
