/*
 * Shows a third-party order detail h5 page through a WebManager flagged as a third-order page,
 * created once with the root view and fed the fragment arguments. The root view is cached across
 * onCreateView calls, and back, resume and onDestroy reach the manager only while it exists.
 */
package com.fennenex.dudu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.WebManager;

/**
 * 第三方订单详情 h5 页面
 */
public class WebOrderDetailFragment extends RalsarioFragment {

	public WebManager webManager;
	protected View mRootView;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate and init only once; later calls reuse the root, removing it from its old parent
		// first, since a view with a parent cannot be added again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.basewebfragment, container,
					false);
			mContext = getActivity();
			init();
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	public void init() {
		webManager = new WebManager(getActivity());
		webManager.setView(mRootView);
		// The third-order flag is set before initwebManager reads the arguments.
		webManager.setThirdOrder(true);
		Bundle bundle = getArguments();
		webManager.initwebManager(bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webManager != null) {
			webManager.recycle();
			// Nulled after recycle, so back and resume do nothing from then on.
			webManager = null;
		}
	}

	public void back() {
		if (webManager != null) {
			webManager.back();
		}
	}

	public void resume() {
		if (webManager != null) {
			webManager.resume();
		}
	}
}
