/*
 * Describes one entry in a share panel (title, icon, order, flags and account) and hands a share
 * to its click listener.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;

public abstract class SnsPlatform {

	public String platformKey;

	public String title;// 平台名称
	public int iconResId;// 平台图标的ResId
	public String iconUrl;
	public int index;
	public int sortOrder;

	public boolean defaultFlag = false;

	public SnsAccount account;

	public boolean enabled;

	public boolean visible;

	public SocialPlatform platform;

	public SocializeListeners.OnSnsPlatformClickListener clickListener;

	private String analyticDescriptor = "Default Analytic Descriptor";
	private String getAnalyticDescriptor() {
		return analyticDescriptor;
	}
	
	public final void setAnalyticDescriptor(String analyticDescriptor) {
		// Null or empty values are ignored, which keeps the earlier descriptor.
		if(!TextUtils.isEmpty(analyticDescriptor)){
			this.analyticDescriptor = analyticDescriptor;
		}
	}
	
	/**
	 * 通过平台关键字生成一个平台
	 * 
	 * @param platformKey
	 */
	public SnsPlatform(String platformKey) {
		this.platformKey = platformKey;
		// Derived once from the key; changing platformKey afterwards does not update it.
		this.platform = SocialPlatform.fromName(platformKey);
	}

	public final void share(final Context context,	final ShareContent content, final SocializeListeners.SnsPostListener socializeListener) {
	
		// Without a listener the share does nothing, and the post listener is never called.
		if (clickListener != null) {
			
			clickListener.onClick(context, content, socializeListener);
		}
		
	}

}
