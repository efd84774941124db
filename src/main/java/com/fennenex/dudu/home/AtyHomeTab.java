/*
 * Hosts the app's four main screens as tabs in one TabHost, each tab running its own activity from
 * an Intent and shown by an indicator inflated from the same item layout. onCreate builds the
 * intents and indicators, adds the tabs, and then runs the version check, the ad request and any
 * deep-link URI it was started with. onTabChanged keeps the indicator look in step with the
 * selected tab. Back handling is split: dispatchKeyEvent needs two presses within 2000 ms, and
 * onKeyDown turns an accepted press into a click on the first tab. onResume refreshes the
 * new-message dot from stored flags.
 */
package com.fennenex.dudu.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fennenex.common.util.AppUtil;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.ItemNavigator;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseTabActivity;
import com.fennenex.dudu.base.common.AppConfig;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.manicurist.view.AtyManicuristRecommended;
import com.fennenex.dudu.request.RequestHelper;
import com.fennenex.dudu.special.view.AtySpecial;
import com.fennenex.dudu.util.AdManager;
import com.fennenex.dudu.util.PayUtils;
import com.fennenex.dudu.util.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AtyHomeTab extends BaseTabActivity implements TabHost.OnTabChangeListener
{

	/**
	 * The four tag strings name the tabs, and onTabChanged compares incoming ids against them, so
	 * a changed value must match in both places.
	 */
	public static String		jingXuanTag	= "jingxuan";
	private Intent				jingXuanIntent;
	public static String		specialTag	= "AtySpecial";
	private Intent				specialIntent;
	public static String		manicuristTag	= "AtyManicuristSearch";
	private Intent				manicuristIntent;
	public static String		wodeTag	= "wode";
	private Intent				woDeIntent;
	/**
	 * Static and reassigned by each onCreate, so it refers to the most recently created instance's
	 * TabHost; createTabSpec relies on it being set.
	 */
	public static TabHost		tabHost	= null;
	/**
	 * Starts at the first tab's tag, so onTabChanged ignores a change to the home tab until
	 * another tab has been selected.
	 */
	private String				currentTag	= jingXuanTag;
	private TextView			homeLabel;
	private TextView			fenleiLabel;
	private TextView			manicuristLabel;
	private TextView			wodeLabel;
	private ImageView			homeIcon;
	private ImageView			fenleiIcon;
	private ImageView			manicuristIcon;
	private ImageView			wodeIcon;

	private View				homeTabView;
	private View				fenleiTabView;
	private View				manicuristTabView;
	private View				wodeTabView;

	private TabWidget			tabWidget	= null;

	/**
	 * Badge on the "wode" indicator; onResume shows or hides it.
	 */
	private CircleImageView		messageDot;
	/** 是否有新消息提示 */
	private boolean				hasNewMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must already contain R.id.tabhost, because the lookup below uses its result
		// straight away.
		super.onBaseCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setOnTabChangedListener(this);

		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		jingXuanIntent = new Intent();
		jingXuanIntent.setClass(this, AtyJingXuan.class);
		specialIntent = new Intent();
		specialIntent.setClass(this, AtySpecial.class);
		manicuristIntent = new Intent();
		manicuristIntent.setClass(this, AtyManicuristRecommended.class);
		woDeIntent = new Intent();
		woDeIntent.setClass(this, AtyWoDe.class);
		// Each indicator is built here in its start state: the home tab gets the selected icon and
		// colour, and the others get the unselected look. onTabChanged skips a change to the tag
		// already held in currentTag, so the home tab's selected look has to be set here.
		homeTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		homeLabel = (TextView) homeTabView.findViewById(R.id.textview_table_item);
		homeIcon = (ImageView) homeTabView.findViewById(R.id.imageview_table_item);
		homeIcon.setImageResource(R.drawable.icon_home_on);
		homeLabel.setText(getResources().getString(R.string.home));
		homeLabel.setTextColor(getResources().getColor(R.color.title_bg));
		fenleiTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		fenleiLabel = (TextView) fenleiTabView.findViewById(R.id.textview_table_item);
		fenleiIcon = (ImageView) fenleiTabView.findViewById(R.id.imageview_table_item);
		fenleiIcon.setImageResource(R.drawable.icon_discovery_off);
		fenleiLabel.setText(getResources().getString(R.string.home_tab_fenlei));
		fenleiLabel.setTextColor(getResources().getColor(R.color.black_text));
		manicuristTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		manicuristLabel = (TextView) manicuristTabView.findViewById(R.id.textview_table_item);
		manicuristIcon = (ImageView) manicuristTabView.findViewById(R.id.imageview_table_item);
		manicuristIcon.setImageResource(R.drawable.dudu_img_manicurist_off);
		manicuristLabel.setText(getResources().getString(R.string.home_tab_manicurist));
		manicuristLabel.setTextColor(getResources().getColor(R.color.black_text));
		wodeTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		wodeLabel = (TextView) wodeTabView.findViewById(R.id.textview_table_item);
		messageDot = (CircleImageView) wodeTabView.findViewById(R.id.textview_table_message);
		wodeLabel.setText(getResources().getString(R.string.home_tab_wode));
		wodeLabel.setTextColor(getResources().getColor(R.color.black_text));// 未选中着色
		wodeIcon = (ImageView) wodeTabView.findViewById(R.id.imageview_table_item);
		wodeIcon.setImageResource(R.drawable.dudu_img_wode);
		// setup with the local activity manager must run before addTab, because the tab contents
		// are Intents that start embedded activities.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.addTab(tabHost.newTabSpec(jingXuanTag).setContent(jingXuanIntent).setIndicator(homeTabView));
		tabHost.addTab(tabHost.newTabSpec(specialTag).setContent(specialIntent).setIndicator(fenleiTabView));
		tabHost.addTab(tabHost.newTabSpec(manicuristTag).setContent(manicuristIntent).setIndicator(manicuristTabView));
		tabHost.addTab(tabHost.newTabSpec(wodeTag).setContent(woDeIntent).setIndicator(wodeTabView));
		// Tab indices follow the order of addTab: 0 is home, 1 special, 2 manicurist and 3 wode.
		// onTabChanged's position mapping and the getChildAt(0) clicks depend on this order.
		tabHost.setCurrentTab(0);

		/** Umeng 友盟 */

		com.umeng.a.f.c(this);

		com.umeng.update.c.a();

		com.umeng.update.c.c(this);
		com.umeng.update.c.a(this);

		// Both values come back as strings and are compared with the installed version name below.
		String minVersion = com.umeng.a.f.b(MyApplication.APP_CTX, "min_version");
		// min version requirement for force update
		String latestVersion = com.umeng.a.f.b(MyApplication.APP_CTX, "latest_version");
		// latest version
		AppConfig.forceUpdate = AppUtil.getVersionName(MyApplication.APP_CTX).compareToIgnoreCase(minVersion) < 0;

		new StringBuilder("AtyHomeTab强制更新").append(String.valueOf(AppConfig.forceUpdate));

		// check for new version
		AppConfig.hasUpdate = AppUtil.getVersionName(MyApplication.APP_CTX).compareToIgnoreCase(latestVersion) < 0;
		new StringBuilder("AtyHomeTab有更新").append(String.valueOf(AppConfig.hasUpdate));

		// 如果需要强制更新
		if (AppConfig.forceUpdate)
		{
			com.umeng.update.c.b(this);
			com.umeng.update.c.a(new UpdateListener(AtyHomeTab.this));
		}

		//读取缓存的广告图
		String imageUrl = PrefUtils.getString("imageUrl", "");
		String localImagePath = PrefUtils.getString("localImage", "");
		AdManager.requestAd(this, new ImageLoadCallback(this, AtyHomeTab.this, imageUrl, localImagePath));

		Intent intent = getIntent();
	    	Uri uri = intent.getData();
	    	// Only a launch intent that carries a data URI with a non-empty scheme is routed; the
	    	// whole URI string goes to ItemNavigator.openUrl.
	    	if(uri!=null){
	    		String scheme = uri.getScheme();
	    		uri.getHost();
	    		new StringBuilder("url - - = ").append(uri.getPath());
	    		new StringBuilder("url - - = ").append(uri.toString());
	    		new StringBuilder("url - - = ").append(uri.getHost());
	    		new StringBuilder("url - - = ").append(uri.getQuery());
	    		
	    		if(!StringUtils.isEmpty(scheme))
	    			new ItemNavigator(this).openUrl(uri.toString());
	    	}
	}

	/**
	 * Issues the same ad request as onCreate, but with caller-supplied values instead of the
	 * stored preferences.
	 */
	private void loadAd(String imgurl, String localpath)
	{
		AdManager.requestAd(this, new ImageLoadCallback(this, AtyHomeTab.this, imgurl, localpath));

	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// The stored pay info is cleared only when the PayUtils instance reports an empty pay info
		// string when the activity leaves the foreground.
		if (TextUtils.isEmpty(PayUtils.getInstance().getPayInfo()))
		{
			PayUtils.clearPayInfo(AtyHomeTab.this);
		}

	}

	/**
	 * Opens an HTTP connection to the given address and returns its input stream. It returns null
	 * if the URL is malformed or the connection fails, so callers must check for null and close
	 * any stream they receive.
	 */
	public static InputStream openStream(String address)
	{
		URL url;
		InputStream in = null;
		try
		{
			url = new URL(address);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			in = conn.getInputStream();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return in;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Clicking the first indicator makes TabHost select the home tab, which in turn runs
		// onTabChanged and updates the highlighting whenever this instance is handed a new intent.
		this.tabWidget.getChildAt(0).performClick();
		super.onNewIntent(intent);
	}

	/**
	 * Rebuilds the same four intents as onCreate; setupTabs reads these fields, so this must run
	 * before it.
	 */
	private void initIntents()
	{
		jingXuanIntent = new Intent();
		jingXuanIntent.setClass(this, AtyJingXuan.class);
		specialIntent = new Intent();
		specialIntent.setClass(this, AtySpecial.class);
		manicuristIntent = new Intent();
		manicuristIntent.setClass(this, AtyManicuristRecommended.class);
		woDeIntent = new Intent();
		woDeIntent.setClass(this, AtyWoDe.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A Back press without repeat returns to the home tab instead of finishing the activity.
		// Menu is consumed and does nothing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			this.tabWidget.getChildAt(0).performClick();
			return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the four indicator views with the same start state as onCreate. setupTabs uses
	 * these views, so this must run before it.
	 */
	@SuppressLint("NewApi")
	private void createTabViews()
	{
		homeTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		homeLabel = (TextView) homeTabView.findViewById(R.id.textview_table_item);
		homeIcon = (ImageView) homeTabView.findViewById(R.id.imageview_table_item);
		homeIcon.setImageResource(R.drawable.icon_home_on);
		homeLabel.setText(getResources().getString(R.string.home));
		homeLabel.setTextColor(getResources().getColor(R.color.title_bg)); // 选中着色

		fenleiTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		fenleiLabel = (TextView) fenleiTabView.findViewById(R.id.textview_table_item);
		fenleiIcon = (ImageView) fenleiTabView.findViewById(R.id.imageview_table_item);
		fenleiIcon.setImageResource(R.drawable.icon_discovery_off);
		fenleiLabel.setText(getResources().getString(R.string.home_tab_fenlei));
		fenleiLabel.setTextColor(getResources().getColor(R.color.black_text));// 未选中

		manicuristTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		manicuristLabel = (TextView) manicuristTabView.findViewById(R.id.textview_table_item);
		manicuristIcon = (ImageView) manicuristTabView.findViewById(R.id.imageview_table_item);
		manicuristIcon.setImageResource(R.drawable.dudu_img_manicurist_off);
		manicuristLabel.setText(getResources().getString(R.string.home_tab_manicurist));
		manicuristLabel.setTextColor(getResources().getColor(R.color.black_text));// 未选中

		wodeTabView = LayoutInflater.from(this).inflate(R.layout.dudu_home_tab_item, null);
		wodeLabel = (TextView) wodeTabView.findViewById(R.id.textview_table_item);
		messageDot = (CircleImageView) wodeTabView.findViewById(R.id.textview_table_message);

		wodeLabel.setText(getResources().getString(R.string.home_tab_wode));
		wodeLabel.setTextColor(getResources().getColor(R.color.black_text));// 未选中着色
		wodeIcon = (ImageView) wodeTabView.findViewById(R.id.imageview_table_item);
		wodeIcon.setImageResource(R.drawable.dudu_img_wode);
	}

	@Override
	protected void onResume()
	{
		tabHost.setOnTabChangedListener(this);
		super.onResume();

		// The dot is visible if either stored flag is true, and hidden when both are false or
		// absent.
		hasNewMessage = PrefUtils.getBoolean("hasNewOrderInfo", false)
				|| PrefUtils.getBoolean("hasNewCouponInfo", false);
		if (hasNewMessage)
		{
			messageDot.setVisibility(View.VISIBLE);
		}
		else
		{
			messageDot.setVisibility(View.GONE);
		}

		// Category and message-count loads are issued on every resume, after the badge is updated
		// from the flags.
		RequestHelper.loadCategories();
		RequestHelper.loadMessageCount();

	}

	@Override
	public void onTabChanged(String tabId)
	{
		// First every indicator is reset to its unselected look, then only the chosen one is
		// re-coloured. An id that matches none of the tags falls to position 0, the home tab. For
		// example, tabId "wode" gives position 3, which selects wodeTag and shows the selected
		// "wode" icon.
		if (currentTag != tabId)
		{
			homeLabel.setTextColor(getResources().getColor(R.color.black_text)); // 未选中
			fenleiLabel.setTextColor(getResources().getColor(R.color.black_text)); // 未选中
			manicuristLabel.setTextColor(getResources().getColor(R.color.black_text)); // 未选中
			wodeLabel.setTextColor(getResources().getColor(R.color.black_text)); // 未选中
			homeIcon.setImageResource(R.drawable.icon_home_off);
			fenleiIcon.setImageResource(R.drawable.icon_discovery_off);
			manicuristIcon.setImageResource(R.drawable.dudu_img_manicurist_off);
			wodeIcon.setImageResource(R.drawable.dudu_img_wode);

			int position = 0;
			if (tabId.equals(specialTag))
			{
				position = 1;
			}
			else if (tabId.equals(manicuristTag))
			{

				position = 2;
			}
			else if (tabId.equals(wodeTag))
			{
				position = 3;
			}
			switch (position)
			{
				case 0:
					tabHost.setCurrentTabByTag(jingXuanTag);
					homeLabel.setTextColor(getResources().getColor(R.color.title_bg)); // 选中着色
					homeIcon.setImageResource(R.drawable.icon_home_on);
					break;
				case 1:
					tabHost.setCurrentTabByTag(specialTag);
					fenleiLabel.setTextColor(getResources().getColor(R.color.title_bg)); // 选中着色
					fenleiIcon.setImageResource(R.drawable.icon_discovery_on);
					break;
				case 2:

					tabHost.setCurrentTabByTag(manicuristTag);
					manicuristLabel.setTextColor(getResources().getColor(R.color.title_bg)); // 选中着色
					manicuristIcon.setImageResource(R.drawable.dudu_img_manicurist_on);
					break;
				case 3:
					tabHost.setCurrentTabByTag(wodeTag);
					wodeLabel.setTextColor(getResources().getColor(R.color.title_bg)); // 选中着色
					wodeIcon.setImageResource(R.drawable.dudu_img_wode_selected);
					break;
				default:
					break;
			}
			// Recording the new tag makes a repeated notification for the same tab a no-op.
			currentTag = tabId;
		}
	}

	/**
	 * Uses the fields from initIntents and createTabViews, so both must run first.
	 */
	private void setupTabs()
	{
		tabHost.setup(this.getLocalActivityManager());
		tabHost.addTab(tabHost.newTabSpec(jingXuanTag).setContent(jingXuanIntent).setIndicator(homeTabView));
		tabHost.addTab(tabHost.newTabSpec(specialTag).setContent(specialIntent).setIndicator(fenleiTabView));
		tabHost.addTab(tabHost.newTabSpec(manicuristTag).setContent(manicuristIntent)
				.setIndicator(manicuristTabView));
		tabHost.addTab(tabHost.newTabSpec(wodeTag).setContent(woDeIntent).setIndicator(wodeTabView));

		tabHost.setCurrentTab(0);
	}

	/**
	 * Builds a spec with a plain text label instead of an inflated view. It reads the static
	 * tabHost, so it needs onCreate to have run.
	 */
	private static TabHost.TabSpec createTabSpec(String tag, CharSequence label, Intent intent)
	{
		return tabHost.newTabSpec(tag).setIndicator(label).setContent(intent);
	}

	/**
	 * Starts at 0, so the first Back press always satisfies the 2000 ms check and only shows the
	 * toast.
	 */
	private long	lastBackTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			long currTime = System.currentTimeMillis();
			// A press more than 2000 ms after the last recorded one only shows the quit toast and
			// restarts the window; it returns false without dispatching. A press within the window
			// goes to normal dispatch, where onKeyDown receives it if nothing in the view tree
			// consumes it.
			if (currTime - lastBackTime > 2000)
			{
				ToastUtils.show(getApplicationContext(), getString(R.string.xiaomei_quit));
				lastBackTime = currTime;
			}
			else
			{
				handled = super.dispatchKeyEvent(event);
			}
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}
}
