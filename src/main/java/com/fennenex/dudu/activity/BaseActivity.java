/*
 * Base class for screens that share a common title bar. onCreate runs in a fixed order: it loads
 * JumpManager intent data into intentParam, lets the subclass build its layout in initContentView,
 * looks up the title-bar views and wires their clicks, lets initTitle set the text, and finally
 * tags network requests with the class's simple name. onDestroy uses that same name to cancel
 * pending queue requests. The other lifecycle hooks keep analytics, page logs and the shared
 * DialogUtil context pointed at the screen that is currently resumed.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseActivity extends Activity implements
        View.OnClickListener {

	private final static String TAG = "BaseActivity";

	/**
	 * Sent with page and click logs; stays -1 unless a subclass assigns it.
	 */
	public int type = -1;
	protected Button mTitleLeftBtn;
	protected TextView mTitleTextView;
	protected Button btnOk;

	protected Button mTitleRightBtn;
	protected ImageButton mTitleLeftImageBtn;
	protected TextView mTitleLeftIcon;
	protected Button rightTip;
	protected LinearLayout layout_back;
	protected LinearLayout layout_share;
	protected ImageView btnShare;
	protected Button mTitleRightWebBtn;
	protected ImageButton mTitleRightImageBtn;
	protected ProgressBar mTitleRightProbar;
	protected ImageView mTitleIcon;

	/**
	 * Filled before initContentView runs, so subclasses can read it while building their layout.
	 */
	public HashMap<String, Object> intentParam;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        int state = 0;
        switch (state){
            case 1001:
                try {
                    JSONObject jsonObject = new JSONObject("");
                    jsonObject.getString("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TTT.set(null,"","");

                break;
            default:
                break;
        }

		intentParam = JumpManager.getInstance().getIntentData(this);
		// The subclass must call setContentView here, because initTileView looks views up by id
		// next; ids missing from a layout give null, which is why the later checks exist.
		initContentView();
		initTileView();
		initTitle();
		//设置网络请求tag
		NetworkProxy.getInstance().setTag(this.getClass().getSimpleName());
	}

	private void initTileView(){
		// Lookups that are not in the current layout return null; only some of these views get
		// listeners below.
		btnOk =  (Button)findViewById(R.id.btnOk);
		
		mTitleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);
		mTitleLeftImageBtn = (ImageButton) findViewById(R.id.title_left_image_btn);
		mTitleLeftIcon = (TextView) findViewById(R.id.title_left_icon);
		mTitleRightImageBtn = (ImageButton) findViewById(R.id.title_right_image_btn);
		mTitleRightWebBtn = (Button) findViewById(R.id.btn_right_tip_web);
		mTitleIcon = (ImageView) findViewById(R.id.title_icon);
		mTitleRightProbar = (ProgressBar) findViewById(R.id.title_right_probar);

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		rightTip = (Button) findViewById(R.id.btn_right_tip);
		btnShare = (ImageView) findViewById(R.id.btn_share_right);
		if(btnShare != null) {
			btnShare.setFocusable(false);
			btnShare.setFilterTouchesWhenObscured(false);
		}
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		if(layout_share != null) layout_share.setOnClickListener(this);

		if (mTitleLeftBtn != null) {
			mTitleLeftBtn.setOnClickListener(this);
			mTitleLeftBtn.setText("返回");
		}

		if (mTitleTextView != null) {
			// Default title that initTitle overrides right after.
			mTitleTextView.setText(R.string.app_name);
		}

		if (mTitleRightBtn != null) {
			mTitleRightBtn.setOnClickListener(this);
		}

		if (mTitleLeftImageBtn != null) {
			mTitleLeftImageBtn.setOnClickListener(this);
		}
		if (mTitleRightImageBtn != null) {
			mTitleRightImageBtn.setOnClickListener(this);
		}
		
		if(layout_back != null) layout_back.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭页面时，中断还在请求的网络数据连接
		if(JiaZhengApplication.requestQueue != null){
			// Cancels the requests queued under this class's simple name, the tag set at the end
			// of onCreate.
			JiaZhengApplication.requestQueue.cancelAll(this.getClass().getSimpleName());
		}
		if(NetworkProxy.getInstance()!=null){
			System.out.println("network destory");
			// Drops the context held by the shared network and order helpers so they no longer
			// refer to this finished screen.
			NetworkProxy.getInstance().removeContext();
		}
		if(OrderHelper.getInstance()!=null){
			OrderHelper.getInstance().removeContext();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Logs a page view on every resume, not only when the screen is first created.
		RalsarioLog.writeLogFor22(this, this.getClass().getSimpleName(),type);
		// Points the shared dialog helper at this screen; onPause calls destory on it again.
		DialogUtil.getInstance().setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(DialogUtil.getInstance()!=null){
			 DialogUtil.getInstance().destory();
		}
	}
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Object tag = v.getTag();

		// A view's tag, when present, is logged as a click action; untagged views log nothing.
		if (tag != null) {
			RalsarioLog.writeLogAction(this, this.getClass().getSimpleName(),
					tag.toString(), type);
		}

		switch (id) {
		// Both the back layout and the left image button route to onBackPressed, which subclasses
		// may override.
		case R.id.layout_back:
		case R.id.title_left_image_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onBackPressed() {
		// Default back behaviour only closes the screen.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 保存窗口
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected abstract void creatLog();

	/**
	 * 初始化contenView
	 */
	protected abstract void initContentView();

	/**
	 * 初始化标题栏
	 */
	protected abstract void initTitle();

	static class TTT{

	    public static void set(Context mcontext, String key, String value) {

        }

    }
	


}
