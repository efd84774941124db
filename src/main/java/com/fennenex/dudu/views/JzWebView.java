/*
 * WebView with a 2dp horizontal ProgressBar kept at the top of the visible area, set up for
 * JavaScript, DOM storage, database, geolocation and app cache in app-private directories.
 * Progress is simulated, not read from the page: startLoading ticks one percent every 10 ms up to
 * 80, and setProgressbarSize swaps in a ticker that runs to 100 and then messages uiHandler to
 * hide the bar. Both tickers run on Timer threads and share the timer field, so each starter
 * cancels the previous one first, and destroy cancels the last one.
 */
package com.fennenex.dudu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.dudu.R;

import java.util.Timer;
import java.util.TimerTask;

public class JzWebView extends WebView {
	private Context mContext;
	public ProgressBar progressbar;
	private UIHandler uiHandler;
	Timer timer;

	public JzWebView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public JzWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public JzWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	/**
	 * 初始化进度条样式
	 */
	private void initView() {
		// Created without a Looper argument, the handler binds to the Looper of the thread running
		// the constructor, so the hide step runs there and not on the Timer thread.
		uiHandler = new UIHandler();
		progressbar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params at x 0, y 0 let onScrollChanged move the bar later; WebView is an
		// AbsoluteLayout and lays out its children this way.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtils.fromDipToPx(mContext, 2), 0, 0));
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_web_loading);
		progressbar.setProgressDrawable(drawable);
		addView(progressbar);

		initControl();
	}

	@SuppressLint("AddJavascriptInterface")
	private void initControl() {
		WebSettings websettting = getSettings();
		websettting.setJavaScriptEnabled(true);

		websettting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		websettting.setJavaScriptCanOpenWindowsAutomatically(true);
		websettting.setDefaultTextEncodingName("UTF-8");
		websettting.setBlockNetworkImage(false);
		// 启用数据库
		websettting.setDomStorageEnabled(true);
		websettting.setDatabaseEnabled(true);

		// Geolocation and the web database share this one private directory.
		String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		websettting.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		websettting.setGeolocationDatabasePath(dir);
		websettting.setDatabasePath(dir);
		// Replaces the whole default user agent, so pages see only this fixed string.
		websettting.setUserAgentString("exampleappAndroid");
		websettting.setAllowFileAccess(true);

		websettting.setAppCacheEnabled(true); // 设置启用缓存的模式
		// 8 MiB, that is 8 × 1024 × 1024 bytes.
		websettting.setAppCacheMaxSize(8388608L);
		// 设置缓存路径
		String appCachePath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		websettting.setAppCachePath(appCachePath);
		websettting.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	/**
	 * 进度条
	 */
	public void setProgressbarSize() {
		// Finishes loading. From any progress, it ticks one percent every 10 ms up to 100, then
		// asks uiHandler to hide the bar. The old ticker is cancelled first.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (progressbar.getProgress() == 80) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (progressbar.getProgress() < 100) {
						progressbar.setProgress(progressbar.getProgress() + 1);
					} else {
						uiHandler.sendEmptyMessage(0);
					}
				}
			}, 0, 10);
		} else {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {

					if (progressbar.getProgress() < 100) {
						progressbar.setProgress(progressbar.getProgress() + 1);
					} else {
						uiHandler.sendEmptyMessage(0);
					}
				}
			}, 0, 10);
		}
	}

	public void startLoading() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// 一开始开启缓慢进度到80%
		progressbar.setVisibility(View.VISIBLE);
		// Starting at 1, the climb to 80 takes about 79 ticks, roughly 0.8 s; the bar then idles
		// at 80 until setProgressbarSize runs.
		progressbar.setProgress(1);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (progressbar.getProgress() < 80) {
					progressbar.setProgress(progressbar.getProgress() + 1);
				}
			}
		}, 0, 10);
	}

	private class UIHandler extends Handler {

		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			progressbar.setVisibility(View.GONE);
		}

	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The cast holds because initView gave the bar AbsoluteLayout params; copying the scroll
		// offset into x and y keeps the bar pinned while the page scrolls.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void showProgress(boolean status){
		progressbar.setVisibility(status?View.VISIBLE:View.GONE);
	}

	@Override
	public void destroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.destroy();
	}
}
