/*
 * Shows a full-screen start image with a countdown label, then opens FragmentTabPager. The
 * duration comes from a StartPageBean passed in the intent extras, and the image is decoded from
 * startpage.png in external storage. A daemon Timer fires once a second and posts to handler,
 * which counts skipTime down on the main thread and leaves once it reaches 1. The skip label, the
 * back key and a tap on the image each cancel the timer and leave early. A tap on a linked image
 * first reports the click to the server.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.StartPageBean;
import com.fennenex.dudu.bean.StartPageClickResultBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.utils.MyHelp;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends Activity{

    /**
     * Seconds shown on the label; handler decrements it on each tick.
     */
    private int skipTime;
    private StartPageBean startPageBean;
    private Timer myTimer;
    private TextView textView;
    private ImageView myImageView;
    private String imgUrl;
    /**
     * Decoded start image, recycled after the next screen is started.
     */
    private Bitmap bitmap;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With duration 3 the label starts at 3 and the ticks show 2 and then 1. The third
            // tick, seeing 1, leaves, so about three seconds pass in all. With duration 1 the
            // first tick leaves.
            if(skipTime!=1)
            {
                skipTime--;
                textView.setText("跳过 "+skipTime+" S");
            }
            else
            {
                myTimer.cancel();
                startFragementTab();
                if (bitmap != null) bitmap.recycle();
                finish();
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        initData();
        initView();
        init();
    }

    private void initData(){
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Fixed path under the external storage root; init decodes whatever file is there.
        imgUrl = Environment.getExternalStorageDirectory()+"/startpage.png";
        // The duration from the bean seeds the countdown.
        startPageBean = (StartPageBean) bundle.getSerializable("startPageBean");
        skipTime = startPageBean.getDuration();
    }

    private void initView(){
        myImageView = (ImageView) findViewById(R.id.start_page_img);
        myImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap does nothing when there is no link. Otherwise the countdown stops and the
                // skip label is made unclickable, so skip cannot also run while the counter
                // request is pending.
                if(startPageBean.getLinkurl() != null && startPageBean.getLinkurl().length() != 0){
                    myTimer.cancel();
                    textView.setClickable(false);
                    HashMap<String, String> myhashMap = new HashMap<String, String>();
                    myhashMap.put("id", Long.toString(startPageBean.getId()));
                    // Reports the click with the page id. Code 0 opens the tab screen and then
                    // calls MyHelp.showWebActivity with the link; any other code, or a null bean,
                    // opens only the tab screen. Either way the bitmap is recycled and the
                    // activity finishes.
                    NetworkProxy.getInstance().getProxy(StartPageActivity.this, myhashMap, "api/guest/v34/startpage/counter", new StartPageClickResultBean(),new OnSuccessListener() {
                        @Override
                        public void onSuccess(CommonBean resultBean) {

                            if(resultBean != null && resultBean.getCode() == 0)
                            {
                                startFragementTab();
                                MyHelp.showWebActivity(StartPageActivity.this, "", startPageBean.getLinkurl());
                            }
                            else
                            {
                                startFragementTab();
                            }
                            if (bitmap != null) bitmap.recycle();
                            finish();
                        }
                    });

                }
            }
        });
        textView = (TextView)findViewById(R.id.start_skip_txt);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTimer.cancel();
                startFragementTab();
                if (bitmap != null) bitmap.recycle();
                finish();
            }
        });
    }

    /**
     * Decodes the bitmap, which is null if the file cannot be decoded and leaves the view empty.
     * It then shows the starting count and schedules the task with a 1000 ms delay and period.
     */
    private void init(){
        bitmap = BitmapFactory.decodeFile(imgUrl);
        myImageView.setImageBitmap(bitmap);
        textView.setText("跳过 "+skipTime+" S");

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so it only posts a message; handler, created
                // on the main thread, does the view work.
                Message message = new Message();
                handler.sendMessage(message);
            }
        };

        // true makes the timer thread a daemon, so it does not keep the process alive.
        myTimer = new Timer(true);
        myTimer.schedule(task, 1000, 1000);
    }

    private void startFragementTab(){
        Intent intent = new Intent();
        intent.setClass(StartPageActivity.this,
                FragmentTabPager.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing FragmentTabPager in the task and clears the
        // activities above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as skip, and the key event is still passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            myTimer.cancel();
            startFragementTab();
            if (bitmap != null) bitmap.recycle();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
