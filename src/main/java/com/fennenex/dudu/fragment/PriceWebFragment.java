/*
 * Shows a web page through a WebManager with the price display turned on, and lets its city
 * control open LocationActivity for a result that is passed back to the manager. The root view is
 * inflated once and reused, the manager is built in init and released in onDestroy, and back is
 * forwarded to it.
 */
package com.fennenex.dudu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.LocationActivity;
import com.fennenex.dudu.manager.WebManager;

public class PriceWebFragment extends RalsarioFragment {

	public WebManager webManager;
	protected View mRootView;
	protected Context mContext;

	public static final int  PRICE_CODE = 321;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflation and init run only on the first call, so later view recreations reuse the same
		// view and manager.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.basewebfragment, container,
					false);
			mContext = getActivity();
			init();
		}

		// A reused view may still be attached to its previous container, and adding it again would
		// throw, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	public void init() {
		webManager = new WebManager(getActivity());
		webManager.setView(mRootView);
		webManager.setPriceVisible(true);
		webManager.setCityClick(new WebManager.onCityClickListener() {

			@Override
			public void click() {
				Intent intent = new Intent(mContext,
						LocationActivity.class);
				intent.putExtra("isPrice", true);
				// The picker's result returns to onActivityResult under PRICE_CODE.
				startActivityForResult(intent, PRICE_CODE);
				getActivity().overridePendingTransition(
						R.anim.slide_in_bottom, R.anim.activity_hold);
			}
		});
		webManager.setBackCallBack(new WebManager.backCallBack() {

			@Override
			public void back() {
				getActivity().finish();
			}
		});
		// The arguments bundle is handed over only after the view, price flag and both callbacks
		// are set.
		Bundle bundle = getArguments();
		webManager.initwebManager(bundle);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city picker's result is forwarded to the manager, and resultCode is not checked
		// here.
		if (requestCode == PRICE_CODE) {
			webManager.setPriceTitle(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webManager != null)
			webManager.recycle();
		webManager = null;
	}

	public void back() {
		webManager.back();
	}
}
