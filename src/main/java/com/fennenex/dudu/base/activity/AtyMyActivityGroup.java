/*
 * Base activity group that runs Setting.init on every creation path. The layout-id and View
 * overloads also remove the window title before setting the content.
 */
package com.fennenex.dudu.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fennenex.dudu.base.util.Setting;

public class AtyMyActivityGroup extends AtyActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Setting.init(this);
		super.onCreate(savedInstanceState);
	}

	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		onCreateImpl(savedInstanceState, layoutResID);
	}

	private void onCreateImpl(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		Setting.init(this);

		// This must come before setContentView, because Android rejects feature requests made
		// after the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(layoutResID);
	}
	
	protected void onCreate(Bundle savedInstanceState, View view) {
		super.onCreate(savedInstanceState);

		Setting.init(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(view);
	}

}
