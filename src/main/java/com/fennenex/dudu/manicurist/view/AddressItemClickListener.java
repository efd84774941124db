/*
 * Handles a tap on an address row, and is used by both address pages. Which constructor was called
 * decides the page: exactly one of the two activity fields is set. On the picker page the address
 * is returned straight away, or the user is first asked about switching city. On the search page
 * the chosen place is sent back to the caller as an activity result.
 */
package com.fennenex.dudu.manicurist.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.model.AddressVo;

/**
 * 点地址列表中的一项。
 * 选择地址页：地址所在城市与当前城市相同（或尚未查到城市）时直接返回该地址，否则先询问是否切换城市；
 * 搜索地址页：以 add / addNO / lat / lng 返回所选地点。
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {

    private AtyChoseAddress choseActivity;
    private AtySearchAddress searchActivity;

    AddressItemClickListener(AtyChoseAddress activity) {
        this.choseActivity = activity;
    }

    AddressItemClickListener(AtySearchAddress activity) {
        this.searchActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picker page is checked first; a listener built for the search page has a null
        // choseActivity and takes the else branch.
        if (choseActivity != null) {
            AddressVo addressVo = (AddressVo) choseActivity.addressList.get(position).data;
            // An empty city code (the lookup failed or found nothing) counts as a match, so for
            // example an address with code "" is returned directly without the dialog.
            if (StringUtils.isEmpty(addressVo.getCityCode())
                    || addressVo.getCityCode().equals(MyApplication.CITY_CODE)) {
                choseActivity.returnSelectedAddress(addressVo);
            } else {
                choseActivity.showAddressMismatchDialog(addressVo);
            }
        } else {
            AddressVo addressVo = (AddressVo) searchActivity.addressList.get(position).data;
            Intent intent = new Intent();
            intent.putExtra("add", addressVo.getDetail());
            // A missing address number becomes an empty string, so the caller never reads null
            // from "addNO".
            intent.putExtra("addNO", StringUtils.isEmpty(addressVo.getAddressNo()) ? "" : addressVo.getAddressNo());
            intent.putExtra("lat", addressVo.getLatitude());
            intent.putExtra("lng", addressVo.getLongitude());
            searchActivity.setResult(Activity.RESULT_OK, intent);
            searchActivity.finish();
        }
    }
}
