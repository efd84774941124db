/*
 * Opens the service address screen when the personal screen's title is tapped. It builds the
 * intent from the application context but starts it from the activity.
 */
package com.fennenex.dudu.home;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.order.view.AtyServiceAddress;

// 转到选择服务地址界面
class ServiceAddressClickListener implements View.OnClickListener {
	final AtyWoDe wode;

	ServiceAddressClickListener(AtyWoDe wode) {
		this.wode = wode;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(wode.getApplicationContext(),
				AtyServiceAddress.class);
		wode.startActivity(intent);
	}
}
