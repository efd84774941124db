/*
 * WebView that overlays a 2dp horizontal ProgressBar at the top of its visible area and animates
 * it with simulated progress, without changing any web settings. startLoading climbs one percent
 * every 10 ms to 80, and setProgressbarSize replaces that with a ticker to 100, after which
 * uiHandler cancels the timer and hides the bar. The timer field is shared by these methods and
 * the handler, and each starter cancels the old Timer before it creates a new one.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.dudu.R;

import java.util.Timer;
import java.util.TimerTask;

public class JzWebViews extends WebView {
	
	private ProgressBar progressbar;
	private UIHandler uiHandler;
	Timer timer;
    
	public JzWebViews(Context context) {
		super(context);
		initProgressbar(context);
	}
	/**
	 * Every constructor creates progressbar and uiHandler through initProgressbar. The progress methods and
	 * onScrollChanged rely on both.
	 */
	public JzWebViews(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initProgressbar(context);
    }
	public JzWebViews(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initProgressbar(context);
	}
	private void initProgressbar(Context context) {
		// Bound to the Looper of the constructing thread, so the hide step runs there rather than
		// on a Timer thread.
		uiHandler = new UIHandler();
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);   
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DeviceInfoUtils.fromDipToPx(context, 2), 0, 0));   
		Drawable drawable = context.getResources().getDrawable(R.drawable.bg_web_loading);
		progressbar.setProgressDrawable(drawable);
        addView(progressbar);
	}
	
	/**
	 * 进度条
	 */
	public void setProgressbarSize() {
		// Finishes loading from any progress: one percent per 10 ms up to 100, then uiHandler hides
		// the bar. Any older ticker is cancelled first.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		// Both branches schedule the same ticker, and together they cover every progress value.
		if (progressbar.getProgress() >= 80) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (progressbar.getProgress() < 100) {
								progressbar.setProgress(progressbar.getProgress()+1);
							} else {
								uiHandler.sendEmptyMessage(0);
							}
						}
					}, 0, 10);
		} else if (progressbar.getProgress() < 80) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
						@Override
						public void run() {

							if (progressbar.getProgress() < 100) {
								// From 80, twenty ticks (about 200 ms) reach 100; the next tick
								// sends message 0, and the timer keeps ticking until the handler
								// cancels it.
								progressbar.setProgress(progressbar.getProgress()+1);
							} else {
								uiHandler.sendEmptyMessage(0);
								
							}
						}
					}, 0, 10);
		}
	  }
	
	
	  public void startLoading() {
		  if(timer!=null){
			timer.cancel();
			timer=null;
		  }
		  // 一开始开启缓慢进度到80%
		  progressbar.setVisibility(View.VISIBLE);
		  progressbar.setProgress(1);
		  timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Stops rising at 80 but keeps running until it is cancelled.
					if (progressbar.getProgress() < 80) {
						progressbar.setProgress(progressbar.getProgress()+1);
					}
				}
			},0, 10);
	   }
	  private class UIHandler extends Handler {

			public void handleMessage(Message msg) {
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				progressbar.setVisibility(View.GONE);
			}

		}
	public interface backCallBack{
		public void back();
	}
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {   
	     // Works because initProgressbar set AbsoluteLayout params; copying the scroll offset
	     // keeps the bar at the visible top-left.
	     LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
	     lp.x = l;  
	     lp.y = t;   
        progressbar.setLayoutParams(lp);   
        super.onScrollChanged(l, t, oldl, oldt);   
    }
}
