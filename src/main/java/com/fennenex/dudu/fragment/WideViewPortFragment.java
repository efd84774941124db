/*
 * Shows a web page in a fragment whose root view is inflated once and reused whenever the view is
 * rebuilt. init hands that view and the fragment arguments to a WebManager and turns on wide-view
 * mode. onDestroy recycles and clears the manager, so back and resume must be called only between
 * onCreateView and onDestroy.
 */
package com.fennenex.dudu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.WebManager;

public class WideViewPortFragment extends RalsarioFragment {

	public WebManager webManager;
	protected View mRootView;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and init happen only on the first call; later calls reuse the same view and
		// manager.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.basewebfragment, container,
					false);
			mContext = getActivity();
			init();
		}
		// A reused view can still be attached to its old container, and adding a view that has a
		// parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;

	}

	/**
	 * 处理初始化内容
	 */
	public void init() {

		webManager = new WebManager(getActivity());
		webManager.setView(mRootView);
		webManager.setOverUrl(new WebManager.onOverUrl() {

			@Override
			public boolean overUrl(boolean isOverUrl) {

				return isOverUrl;
			}
		});
		// getArguments returns null when no arguments were set, and that null is passed on as is.
		Bundle bundle = getArguments();
		webManager.initwebManager(bundle);
		webManager.setWideView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webManager != null) {
			webManager.recycle();
			webManager = null;
		}

	}

	public void back() {
		webManager.back();
	}

	public void resume() {
		webManager.resume();

	}
}
