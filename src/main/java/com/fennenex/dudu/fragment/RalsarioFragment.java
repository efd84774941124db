/*
 * Base fragment that ties logging, request tagging and dialog context to the lifecycle, keyed by
 * the subclass's simple class name. onCreate gives NetworkProxy that name as its tag, and
 * onDestroy cancels queued requests under the same name. onResume logs the page and points
 * DialogUtil at the current activity, and clicks are logged using the clicked view's tag.
 */
package com.fennenex.dudu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.toolbox.DialogUtil;

/**
 * 基类Fragment
 */
public class RalsarioFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed along with every click and resume log. It stays -1 unless a subclass or caller sets
     * it.
     */
    public int type = -1;

    @Override
    public void onClick(View v) {
        writeLog(v, type);
    }

    public void writeLog(View v, int type) {
        // Views without a tag produce no click log.
        if (v.getTag() != null) {
            RalsarioLog.writeLogAction(getActivity(), this.getClass().getSimpleName(), v.getTag().toString(), type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Two live instances of one fragment class share this name, so destroying one also cancels
        // the other's requests.
        if (JiaZhengApplication.requestQueue != null) {
            JiaZhengApplication.requestQueue.cancelAll(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkProxy.getInstance().setTag(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        RalsarioLog.writeLogFor22(getActivity(), this.getClass().getSimpleName(), type);
        DialogUtil.getInstance().setContext(getActivity());
    }
}
