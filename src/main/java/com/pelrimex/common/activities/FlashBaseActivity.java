/*
 * Splash-style base activity that, once the base onCreate has created its features, resolves a
 * layout given as a resource name or id, sets it as content and then calls initialComponents.
 */
package com.pelrimex.common.activities;

import android.os.Bundle;

public abstract class FlashBaseActivity extends AbstractBaseActivity {

	private int layoutId = -1;

	/**
	 * 是否完成初始化部分工作
	 */
	public abstract boolean initialCompleted();

	/**
	 * 异步部分初始化
	 */
	public abstract void asyncInitialization();

	/**
	 * 获得布局资源的名称或ID.
	 * 如果是String，则是资源文件的名称【当然是符合规则的名称】,如果是int,则是资源文件的ID。
	 */
	public abstract Object getLayoutId();

	/**
	 * 下一个页面的Class实例
	 */
	public abstract Class<?> getNextPageClass();

	/**
	 * 初始化其他组件，在布局加载后调用
	 */
	public void initialComponents(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object res = getLayoutId();
		if (res instanceof String) {
			// Strings go through findResourceId; any other type keeps -1, and -1 skips both
			// setContentView and initialComponents.
			layoutId = findResourceId((String) res);
		} else if (res instanceof Number) {
			layoutId = ((Number) res).intValue();
		}
		if (layoutId == -1) {
			String msg = "FlashBase类未找到指定的布局文件：" + res + ",Flash页面未能完成加载！！！";
		} else {
			setContentView(layoutId);
			initialComponents(savedInstanceState);
		}
	}

	@Override
	protected int[] assignFeatures() {
		// Requests one feature type, which the factory creates during the base onCreate.
		int[] fs = { 226 };
		return fs;
	}

}
