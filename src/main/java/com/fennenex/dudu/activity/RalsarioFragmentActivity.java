/*
 * Base FragmentActivity that, on clicks of views carrying a tag, writes a log action with the
 * activity's simple class name, the tag text and the type field, -1 by default. It also
 * unregisters itself from the default EventBus on destroy.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fennenex.dudu.log.RalsarioLog;

import de.greenrobot.event.EventBus;

public class RalsarioFragmentActivity extends FragmentActivity implements View.OnClickListener{

	public int type = -1;

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if(obj != null){
			RalsarioLog.writeLogAction(this,getClass().getSimpleName(), obj.toString(),type);
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
