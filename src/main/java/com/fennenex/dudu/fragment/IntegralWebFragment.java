package com.fennenex.dudu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.manager.WebManager;

/**
 * h5 WebFragment
 */
public class IntegralWebFragment extends RalsarioFragment{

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
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void init() {
        webManager = new WebManager(getActivity());
        webManager.setView(mRootView);

        webManager.setDealShouldOverrideUrl(new WebManager.DealShouldOverrideUrl() {
            @Override
            public void finish(String url) {
                // The openDuibaUrl test must come before the plain "ralsario" prefix test, because
                // those links also start with "ralsario" and would otherwise go to JumpManager.
                if(url.startsWith("ralsario://openDuibaUrl?")){
                    // 取出 "url=" 之后的目标地址
                    int index = url.indexOf("url=");
                    String end = url.substring(index+4, url.length());
                    PageJumpClass.getInstance().jumpPagetoWideViewPort(getActivity(), "", end);
                }else if(url.startsWith("ralsario")){
                    // URLs not starting with "ralsario" are not handled here.
                    JumpManager.getInstance().jump(getActivity(), url);
                }
            }
        });

        Bundle bundle=getArguments();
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

    /**
     * Unlike the base web fragment, resume and back call the manager without a null check, so they
     * must only be called between init and onDestroy.
     */
    public void resume() {
        webManager.resume();
    }

    public void back() {
        webManager.back();
    }

}
