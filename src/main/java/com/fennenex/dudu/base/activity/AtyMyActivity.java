/*
 * Base activity that sets up the window for subclasses and can load data for them in the
 * background. Subclasses call one of the layout-taking onCreate overloads, which request either a
 * custom title bar with left and right buttons or no title, and then set the content. When the
 * intent carries the extra "isInit" set to true, InitDataTask shows a wait dialog and runs
 * initDataOperate off the UI thread. A non-null, non-exception result is stored under "initData",
 * and onResume is called again so the subclass can read it through getInitData.
 */
package com.fennenex.dudu.base.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.util.ErrorHelper;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.Notify;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.user.model.User;

import java.util.HashMap;
import java.util.Map;

public class AtyMyActivity extends AtyActivity {

    private View leftTv;
    private TextView rightTv;
    private TextView mTitle;
    private Map<String, Object> initDataBag;
    public Dialog initDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This plain override checks for "isInit" and starts loading before it calls Setting.init
        // and super.onCreate.
        if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().get("isInit") != null
                && this.getIntent().getExtras().getBoolean("isInit")) {
            this.initData();
        }
        Setting.init(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses use these overloads instead of the plain onCreate; a custom title is the default
     * unless hasCustomTitle is passed as false.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        onCreateImpl(savedInstanceState, layoutResID, true, null);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResID, boolean hasCustomTitle) {
        onCreateImpl(savedInstanceState, layoutResID, hasCustomTitle, null);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResID, String rightText) {
        onCreateImpl(savedInstanceState, layoutResID, true, rightText);
    }

    private void onCreateImpl(Bundle savedInstanceState, int layoutResID, boolean hasCustomTitle, String rightText) {
        super.onCreate(savedInstanceState);
        Setting.init(this);
        ErrorHelper.init(this);
        if (hasCustomTitle) {
            // Window features must be requested before setContentView, and setFeatureInt only
            // takes effect after the content is set, which is why the steps run in this order.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(layoutResID);
            this.getWindow().setFeatureInt(
                    Window.FEATURE_CUSTOM_TITLE, R.layout.dudu_aty_myactivity_custom_title);
            mTitle = (TextView) this.findViewById(R.id.title);
            leftTv = this.findViewById(R.id.title_left_btn);
            rightTv = (TextView) this.findViewById(R.id.title_right_btn);
            // The right button keeps its layout text unless a non-empty rightText is supplied.
            if(!StringUtil.isEmpty(rightText) && rightTv != null){
                rightTv.setText(rightText);
            }
            // The custom title layout is expected to contain both buttons; the listeners route
            // clicks to the overridable leftBtnClick and rightBtnClick hooks.
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    leftBtnClick(arg0);
                }
            });
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rightBtnClick(arg0);
                }
            });
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutResID);
        }
        // Loading starts only after the content view exists, so the subclass views are in place
        // when the result arrives.
        if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().get("isInit") != null
                && this.getIntent().getExtras().getBoolean("isInit")) {
            this.initData();
        }
    }

    protected void initData() {
        new InitDataTask().execute("");
    }

    /**
     * Hook run on a background thread. Returning null stores nothing and skips the extra onResume,
     * and a thrown exception is passed back as the result.
     */
    protected Object initDataOperate() throws Exception {
        return null;
    }

    protected Object getSthInDataBag(String name) {
        return initDataBag == null ? null : initDataBag.get(name);
    }

    protected Object getInitData() {
        return initDataBag == null ? null : initDataBag.get("initData");
    }

    /**
     * Null data is ignored, so a null value in the bag never comes from here. The map is created
     * on first use, and a repeated key replaces the earlier value.
     */
    protected void putInitDataToBag(String key, Object data) {
        if (data != null) {
            if (initDataBag == null) {
                initDataBag = new HashMap<String, Object>();
            }
            initDataBag.put(key, data);
        }
    }

    /**
     * The cached title view is used only when both it and the text are non-null. Otherwise the
     * code looks up R.id.title, so a null title clears the text of a found view.
     */
    public void setTitle(String title) {
        if (null != mTitle && null != title) {
            mTitle.setText(title);
        } else {
            View tv = findViewById(R.id.title);
            if (tv != null && tv instanceof TextView) {
                ((TextView) tv).setText(title);
            }
        }
    }

    /**
     * For layouts without the custom title that still contain R.id.title_left_btn, this shows the
     * button and wires it to the same back behaviour.
     */
    protected void registerBackEvent() {
        View backBs = findViewById(R.id.title_left_btn);
        if (null != backBs) {
            backBs.setVisibility(View.VISIBLE);
            backBs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    leftBtnClick(arg0);
                }
            });
        }
    }

    /**
     * Sets the cached view and then looks up R.id.title again, so a title view set from either
     * path receives the resource text.
     */
    @Override
    public void setTitle(int titleId) {
        if (null != mTitle) {
            mTitle.setText(titleId);
        }
        View tv = findViewById(R.id.title);
        if (tv != null && tv instanceof TextView) {
            ((TextView) tv).setText(titleId);
        }
    }

    /**
     * The default left-button action closes the activity; subclasses override it for other
     * behaviour.
     */
    public void leftBtnClick(View view) {
        finish();
    }

    public void rightBtnClick(View view) {

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The wait dialog is dismissed here because a dialog still showing when its activity is
     * destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        if (initDialog != null) {
            if (initDialog.isShowing()) {
                initDialog.dismiss();
            }
            initDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Runs initDataOperate in the background and hands the outcome back to the UI thread, where
     * its type decides the reaction.
     */
    private class InitDataTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyMyActivity.this);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result;
            try {
                result = AtyMyActivity.this.initDataOperate();
            } catch (Exception e) {
                // The exception is returned as the result rather than thrown, so onPostExecute can
                // tell failures apart by type on the UI thread.
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }

            if (result != null) {
                try {
                    // MySignatureException is tested before the general Exception branch, because
                    // otherwise that branch would catch it and show an alert instead of opening
                    // the login screen.
                    if (result instanceof MySignatureException) {
                        User.jumpToLogin(AtyMyActivity.this);

                    } else if (result instanceof Exception) {
                        Notify.showAlertDialog(AtyMyActivity.this,
                                R.string.initpageerror,
                                ((Exception) result).getMessage(), true);
                    } else {
                        AtyMyActivity.this.putInitDataToBag("initData", result);
                        // onResume is called directly so that a subclass reading getInitData there
                        // sees the newly stored data.
                        AtyMyActivity.this.onResume();
                    }
                } catch (Exception e) {
                    // Any failure while handling the result falls back to a generic error alert.
                    Notify.showAlertDialog(AtyMyActivity.this, R.string.notice,
                            R.string.initpageerror);
                }
            }
        }
    }

}
