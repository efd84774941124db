/*
 * Any click on the notice dialog dismisses the activity's noticeDialog, whichever view was
 * clicked.
 */
package com.fennenex.dudu.home;

import android.view.View;

import com.fennenex.dudu.base.view.dialog.CustomizedMessageDialog;

/**
 * 城市开通说明对话框：点“知道了”关闭
 */
class NoticeConfirmListener implements CustomizedMessageDialog.CustomizedMessageDialogListener {

    final AtyJingXuan activity;

    NoticeConfirmListener(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noticeDialog.dismiss();
    }
}
