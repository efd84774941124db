/*
 * Base for the bottom-tab host. Subclasses call onBaseCreate in place of super.onCreate: it loads
 * Setting and ErrorHelper, drops the window title (before setting content, as Android requires)
 * and sets the tabhost layout.
 */
package com.fennenex.dudu.base.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.ErrorHelper;
import com.fennenex.dudu.base.util.Setting;

/**
 * 底部Tab页面的基类：无系统标题栏，布局为 dudu_aty_home_tabhost（TabHost tabhost、@android:id/tabs、@android:id/tabcontent）。
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends ActivityGroup {

	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Setting.init(this);
		ErrorHelper.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dudu_aty_home_tabhost);
	}
}
