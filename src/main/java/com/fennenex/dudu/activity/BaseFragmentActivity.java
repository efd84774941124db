/*
 * Switches between a fixed set of fragments in one container, with one visible at a time.
 * Subclasses first call initFragmentActivityInBase to register the container id and parallel
 * arrays of tags and fragment classes. showDetails then creates the chosen fragment on first use,
 * hides the others by tag and records the index in mNowShowIndex.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;

public class BaseFragmentActivity extends FragmentActivity{

    private FragmentChangeListener mFragmentChangeListener;
    protected Class<? extends Fragment>[] mFragmentClasss;
    protected String[] mTitles;
    /**
     * Stays -1 until initialization, so showDetails loops over no fragments before then.
     */
    protected int mFragmentNum = -1;
    /**
     * -1 means nothing has been shown yet, which also turns off animation on the first switch.
     */
    protected int mNowShowIndex = -1;
    private int showFragmentResourceId;
    protected FragmentManager fm ;

    protected interface FragmentChangeListener {
        /**
         * 当Fragment发生改变时回调
         *
         * @param index
         */
        public void onFragmentChange(int index);
    }


    /**
     * 初始化用来展示Fragment的ViewGroup、titles与Fragments
     *
     * @param _resourceId 展示Fragment的ViewGroup的id
     * @param _titles     每个Fragment的tag
     * @param _fragments  顺序和titles对应
     * @param _listener         随意，可以为空
     * @throws Exception
     */
    protected void initFragmentActivityInBase(int _resourceId, String[] _titles, Class<? extends Fragment>[] _fragments, FragmentChangeListener _listener) throws Exception {

        // Null arrays return without an error and leave the state uninitialized, so a later
        // showDetails commits an empty transaction.
        if (_titles == null || _fragments == null)
            return;

        if (_resourceId <= 0) {
            throw new Exception("用来展示Framgment的ViewGroup的id必须有意义!");
        }

        if (_titles.length != _fragments.length) {
            throw new Exception("嵌入的Fragments数量必须等于titles的数量，并且每个Fragment与title是一一对应");
        }

        showFragmentResourceId = _resourceId;

        mFragmentNum = _titles.length;
        mFragmentClasss = _fragments;
        mTitles = _titles;

        // A null listener keeps any listener set by an earlier call.
        if (_listener != null) {
            mFragmentChangeListener = _listener;
        }
    }

    /*************** Fragment Manager *****************/

    public void showDetails(int index) {
        showDetails(index,false,null);
    }

    public void showDetails(int index,Bundle bundle){
        showDetails(index, false, bundle);
    }

    public void showDetails(int index,Boolean showAnmeration,Bundle bundle) {
        try {
            // Asking again for the index already shown does nothing, even when a new bundle is
            // passed.
            if (index != mNowShowIndex) {
                if(fm == null)
                    fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                if(mNowShowIndex != -1 && showAnmeration){
                    // Moving to a lower index slides in from the left, for example from 2 to 0,
                    // and moving higher slides in from the right.
                    if(mNowShowIndex > index)
                        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                    else
                        ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_right);
                }

                Fragment fragment;
                // An index outside the range matches no entry, so every existing fragment is
                // hidden and that index is still recorded.
                for (int i = 0; i < mFragmentNum; i++) {
                    fragment = fm.findFragmentByTag(mTitles[i]);
                    if ( i == index && fragment == null) {
                        fragment = mFragmentClasss[i].newInstance();
                        // Arguments are applied only when the fragment is first created; a
                        // fragment that already exists keeps its original arguments.
                        if(bundle != null)
                            fragment.setArguments(bundle);
                        ft.add(showFragmentResourceId, fragment, mTitles[i]);
                    } else if ( i == index && fragment != null) {
                        ft.show(fragment);
                    } else if (fragment != null) {
                        ft.hide(fragment);
                    }
                }

                mNowShowIndex = index;

                // Allows switching after the state has been saved without throwing, at the cost
                // that this change may be lost when the activity is restored.
                ft.commitAllowingStateLoss();

                if (mFragmentChangeListener != null) {
                    mFragmentChangeListener.onFragmentChange(mNowShowIndex);
                }
            }
        } catch (Exception e) {
            // If creating the fragment fails, the exception is logged here before mNowShowIndex is
            // updated, so the old index stays.
            Log.e("BaseFragmentActivity", "showDetails failed", e);
        }
    }

    protected Fragment getFragmentByIndex(int index) {

        Fragment fragment = null;

        // fm is assigned only by showDetails, so this returns null until a fragment has been shown
        // once.
        if (fm != null && index >= 0 && mTitles != null && index < mTitles.length) {
            fragment = fm.findFragmentByTag(mTitles[index]);
        }

        return fragment;
    }




}
