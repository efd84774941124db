/*
 * Hosts an H5 page in a fragment by inflating one layout and handing it to a WebManager set up
 * from the fragment arguments. The view and manager are built on the first onCreateView only and
 * reused afterwards. loadUrl, resume and back forward to the manager while it exists, and
 * onDestroy recycles and clears it, after which those calls do nothing.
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
 * h5基类WebFragment
 */
public class BaseWebFragment extends RalsarioFragment {

    protected View mRootView;
    protected Context mContext;
    public WebManager webManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.basewebfragment, container, false);
            mContext = getActivity();
            init();
        }
        // A cached view still attached to its previous container would make the new container's
        // addView throw, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void loadUrl(String url) {
        if (webManager != null) {
            webManager.loadUrl(url);
        }
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setView(mRootView);
        Bundle bundle=getArguments();
        webManager.initwebManager(bundle);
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

    public void dissmiss() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the manager after recycle turns later loadUrl, resume or back calls into no-ops.
        if (webManager != null) {
            webManager.recycle();
            webManager = null;
        }
    }


}
