/*
 * Shows a web page through a WebManager with the third-order flag set, and passes item lists, back
 * and resume calls straight on to that manager. The root view is inflated and the manager built
 * only once, and the manager is recycled and cleared in onDestroy.
 */
package com.fennenex.dudu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.manager.WebManager;

import java.util.ArrayList;

public class ThirdWebFragment extends RalsarioFragment {

	public WebManager webManager;
	protected View mRootView;
	protected Context mContext;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.basewebfragment, container,
					false);
			mContext = getActivity();
			init();
		}

		// Detaches a reused view from any earlier parent before it is returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	public void init() {
		webManager = new WebManager(getActivity());
		webManager.setView(mRootView);
		webManager.setThirdOrder(true);
		Bundle bundle = getArguments();
		webManager.initwebManager(bundle);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webManager != null){
			webManager.recycle();
			webManager = null;
		}
	}

	/**
	 * Needs init to have run first, since webManager is null until then.
	 */
	public void setItemList(
			ArrayList<NewMenuBean> itemList) {
		webManager.setItemList(itemList);
	}

	public void back() {
		webManager.back();
	}
	public void resume() {
		webManager.resume();
	}
}
