/*
 * Shows the about screen: app name and version from UserUtils, social handles built from the app
 * name, a service-agreement link, and a row whose tap runs CheckUpdateUtils and logs an event.
 * Taps on the name/version label are counted, and past set counts an alert pops up with a URL. A
 * storage-permission path asks for WRITE_EXTERNAL_STORAGE and, once it is granted, runs the same
 * update check through onRequestPermissionsResult.
 */
package com.fennenex.dudu.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.CheckUpdateUtils;
import com.fennenex.dudu.utils.CheckUpdateUtils.CheckUpdateBack;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZTextView;

/**
 * About me screen.
 */
public class AboutMeActivity extends BaseActivity {

    private TextView txt_name_version;
    private Context mContext;
    private RelativeLayout layout_check;
    private TextView txt_Nameversion;
    private TextView txt_version, txt_sinaname, txt_weixinname;
    private String TAG = "AboutMeActivity";
    /**
     * Counters for the hidden alerts in channel and showUrl; nothing resets them, so once past the
     * threshold every later tap shows the alert.
     */
    private int channelTapCount = 0;
    private int urlTapCount = 0;
    private TextView text_service_agreement;
    /**
     * Id to identify a write storage permission request.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    @Override
    protected void initContentView() {
        // Set first because the agreement listener passes mContext to MyHelp.
        mContext = this;
        setContentView(R.layout.layout_aboutme);
        layout_check = (RelativeLayout) findViewById(R.id.checkupdate);
        txt_Nameversion = (TextView) findViewById(R.id.txt_name_version);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_sinaname = (TextView) findViewById(R.id.txt_sinaname);
        txt_weixinname=(TextView) findViewById(R.id.txt_weixinname);
        text_service_agreement = (TextView) findViewById(R.id.service_agreement);
        txt_weixinname.setText("@"+getString(R.string.app_name));
        txt_sinaname.setText("@" + getString(R.string.app_name));
        txt_version.setText("V" + UserUtils.getInstance().getAppVerson());
        txt_Nameversion.setText(getString(R.string.app_name) + "V" + UserUtils.getInstance().getAppVerson());
        // Binds the same view id as txt_Nameversion, so the click listener lands on the label
        // showing name and version.
        txt_name_version = (JZTextView) findViewById(R.id.txt_name_version);
        txt_name_version.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUrl(v);

            }

        });
        text_service_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.showNativeUrl(mContext, "服务协议", "login");
            }
        });
        layout_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the check directly with empty callbacks, so cancel, no-update and failure
                // leave the screen unchanged; the event is logged on every tap.
                CheckUpdateUtils.CheckUpdate(AboutMeActivity.this, UserUtils.getInstance().getAppVerson(), true, new CheckUpdateBack() {

                    @Override
                    public void onUserCancle() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
                APPYOUMENG.eventLog(AboutMeActivity.this, "checkupdate");
            }
        });
    }

    /**
     * Check permission and request user to allow permission if not granted.
     */
    private void checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean result = permissionCheck == PackageManager.PERMISSION_GRANTED;
        // If already granted, checkUpdate runs at once; otherwise the answer arrives later in
        // onRequestPermissionsResult under REQUEST_WRITE_STORAGE.
        if (!result) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            checkUpdate();
        }
    }

    /**
     * Implement {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * to receive the results of permissions request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty grantResults counts as refusal and shows the alert that refusing file
            // permission prevents updating.
            case REQUEST_WRITE_STORAGE:
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // WRITE_EXTERNAL_STORAGE permission has been granted
                    checkUpdate();
                } else {
                    // WRITE_EXTERNAL_STORAGE permission was NOT granted.

                    MyHelp.ShowAlertMsg(this, "拒绝文件权限会导致无法更新软件");
                }
                break;
        }
    }

    private void checkUpdate() {
        // Same check as the update row runs, reached only from the two branches where storage
        // permission is granted.
        CheckUpdateUtils.CheckUpdate(AboutMeActivity.this, UserUtils.getInstance().getAppVerson(), true, new CheckUpdateBack() {

            @Override
            public void onUserCancle() {

            }

            @Override
            public void onNoUpdate() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.about_us);
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }

    public void channel(View v) {

        // Taps one to six raise the count from 0 to 6; from the seventh tap on, 6 > 5 holds and
        // the alert shows each time without further counting.
        if (channelTapCount > 5) {
            MyHelp.showcustomAlert(this, "test");
        } else {
            channelTapCount++;
        }
    }

    public void showUrl(View v) {
        // Trace: taps 1 to 5 silently count 0 to 5; taps 6 and 7 (counts 5 and 6) show the staging
        // host; from tap 8 (count 7) the test URL shows and counting stops.
        if (urlTapCount > 6) {
            MyHelp.showcustomAlert(this, "http://test.example/");
        } else if (urlTapCount > 4) {
            MyHelp.showcustomAlert(this, "https://www.staging.example/".substring(8, "https://www.staging.example/".length()));
            urlTapCount++;
        } else {
            urlTapCount++;
        }
    }

}
