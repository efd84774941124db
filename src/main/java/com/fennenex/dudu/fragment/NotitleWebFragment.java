/*
 * Loads an h5 page through a WebManager with its title bar hidden, building the manager once from
 * the fragment arguments when the view is first created. The root view is inflated once and reused
 * on later onCreateView calls, after being removed from any old parent. A right-title listener
 * given before the view exists is kept in a field and handed to the manager in init. After
 * onDestroy the manager is recycled and nulled, so the forwarding methods do nothing.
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
 * 不带标题栏的 h5 WebFragment（标题栏由宿主 Activity 提供）
 */
public class NotitleWebFragment extends RalsarioFragment {

    protected View mRootView;
    protected Context mContext;
    public WebManager webManager;
    private WebManager.rightTitleSetListener rightTitleSetListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root keeps the page's state when the fragment's view is recreated,
        // and init runs only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        // A reused root may still be attached to the previous container, and a view that already
        // has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        // setView comes before initwebManager, which is given the fragment arguments; these are
        // null if none were set.
        webManager.setView(mRootView);
        webManager.setRightTitle(rightTitleSetListener);
        Bundle bundle = getArguments();
        webManager.initwebManager(bundle);
        webManager.hideTitle();
    }

    /**
     * 在 fragment 创建视图前设置，视图创建时交给 WebManager
     */
    public void setRightTitle(WebManager.rightTitleSetListener listener) {
        rightTitleSetListener = listener;
        // Before init has run, the listener only waits in the field, and init passes it on.
        if (webManager != null) {
            webManager.setRightTitle(listener);
        }
    }

    public void clickRightButton() {
        if (webManager != null) {
            webManager.clickRightButton();
        }
    }

    public void resume() {
        if (webManager != null) {
            webManager.resume();
        }
    }

    public void back() {
        if (webManager != null) {
            webManager.back();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webManager != null) {
            webManager.recycle();
            webManager = null;
        }
    }
}
