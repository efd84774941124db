/*
 * Handles the buttons of the dialog shown when a chosen address lies in another city. The confirm
 * button switches the app's current city to the address's city before returning the address; any
 * other button only closes the dialog.
 */
package com.fennenex.dudu.manicurist.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.view.dialog.CustomizedDialog;
import com.fennenex.dudu.model.AddressVo;

/**
 * 地址不在当前城市的对话框：确认则切换到地址所在城市并返回该地址，取消只关闭对话框
 */
class AddressChangeCityListener implements CustomizedDialog.CustomizedDialogListener {

    final AtyChoseAddress activity;
    private final AddressVo addressVo;

    AddressChangeCityListener(AtyChoseAddress activity, AddressVo addressVo) {
        this.activity = activity;
        this.addressVo = addressVo;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the button is checked, so every button closes it.
        activity.mismatchDialog.dismiss();
        if (v.getId() == R.id.customized_dialog_confirm) {
            MyApplication.changeCity(addressVo.getCityName(), addressVo.getCityCode());
            activity.returnSelectedAddress(addressVo);
        }
    }
}
