/*
 * Main screen holding home, order and member-card tabs as fragments managed by
 * BaseFragmentActivity, with the radio buttons kept in sync through FragmentChangeListener. Each
 * incoming intent, at creation and through onNewIntent, goes through dealIntent. dealIntent merges
 * the plain extras with the "jump" bean and JumpManager parameters, picks a tab, and for pushes
 * opens a follow-up page. Static fields expose the live instance, the home city button and an
 * alive flag, and onDestroy clears them.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.fragment.HomeFragment;
import com.fennenex.dudu.fragment.MyMemberCardFragment;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.AppJumpConfig;
import com.fennenex.dudu.utils.MyHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页面：首页、订单、会员卡三个 tab。
 * 启动参数 from（直接放在 intent 中，或放在 jump 的参数中）：0 首页，1/3/6 会员卡，2 订单，4 推送（带 orderid、s、url）。
 */
public class FragmentTabPager extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * These indexes follow the order of the tags and classes passed to initFragmentActivityInBase,
	 * and they are the values onFragmentChange receives.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_ORDER = 1;
	public static final int TAB_MEMBER = 2;

	/** 当前的主页面 */
	public static FragmentTabPager mainInstatnce;
	/** 首页的城市按钮 */
	public static TextView cityBtn;
	/** 主页面是否存在 */
	public static boolean alive = false;
	/** 延时任务 */
	public static Handler mDelayHandler = new Handler(Looper.getMainLooper());

	/** 消息 2：回到订单 tab */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled, by switching to the order tab. Other messages are
			// ignored.
			if (msg.what == 2) {
				showTab(TAB_ORDER);
			}
		}
	};

	/**
	 * 注册到主页面的触摸监听，用于 fragment 中的左右滑动
	 */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	private List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

	private RadioButton tabHome;
	private RadioButton tabOrder;
	private RadioButton tabMember;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_tab_pager);
		// Set on every creation, so the most recently created instance wins. onDestroy clears it
		// only while it still points at this one.
		mainInstatnce = this;
		alive = true;
		tabHome = (RadioButton) findViewById(R.id.tab_home);
		tabOrder = (RadioButton) findViewById(R.id.tab_order);
		tabMember = (RadioButton) findViewById(R.id.tab_member);
		tabHome.setOnClickListener(this);
		tabOrder.setOnClickListener(this);
		tabMember.setOnClickListener(this);
		try {
			// A failure while setting up the fragments is only printed, and the intent is still
			// routed.
			initFragmentActivityInBase(R.id.tab_content, new String[]{"home", "order", "member"},
					new Class[]{HomeFragment.class, OrderFragment.class, MyMemberCardFragment.class},
					new FragmentChangeListener() {
						@Override
						public void onFragmentChange(int index) {
							tabHome.setChecked(index == TAB_HOME);
							tabOrder.setChecked(index == TAB_ORDER);
							tabMember.setChecked(index == TAB_MEMBER);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		dealIntent(getIntent());
		// 上报本地记录的页面日志
		JiaZhengApplication app = (JiaZhengApplication) getApplication();
		RalsarioLog.SendLog(app.getDatabase(), app.getAppHttp(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent as well.
		setIntent(intent);
		dealIntent(intent);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// 首页的城市按钮在首页 fragment 的视图中
		View view = findViewById(R.id.btn_city);
		// Looked up on every fragment resume, because the button lives in the home fragment's
		// view. If it is not found, the previous cityBtn stays.
		if (view instanceof TextView) {
			cityBtn = (TextView) view;
		}
	}

	/**
	 * 读取 from 等参数并切换 tab
	 */
	private void dealIntent(Intent intent) {
		int from = intent.getIntExtra("from", 0);
		String orderid = intent.getStringExtra("orderid");
		String url = intent.getStringExtra("url");
		// Precedence: plain extras first, then a membertab jump forces 6, then each JumpManager
		// parameter overrides. An intent with from=2 and a parameter from of "4" ends with 4.
		HashMap<String, Object> param = JumpManager.getInstance().getNewIntentData(intent);
		JumpBean jump = (JumpBean) intent.getSerializableExtra("jump");
		if (jump != null && AppJumpConfig.jumpMemberTab.equals(jump.getHost())) {
			// membertab 未带 from 时打开会员卡 tab
			from = 6;
		}
		if (param != null) {
			// A parameter that cannot be parsed keeps the value chosen so far.
			from = toInt(param.get("from"), from);
			if (param.get("orderid") != null) {
				orderid = param.get("orderid").toString();
			}
			if (param.get("url") != null) {
				url = param.get("url").toString();
			}
		}
		switch (from) {
			case 1:
			case 3:
			case 6:
				showTab(TAB_MEMBER);
				break;
			case 2:
				showTab(TAB_ORDER);
				break;
			case 4:
				// 推送：打开订单 tab，再打开推送的页面或订单
				showTab(TAB_ORDER);
				// A pushed URL wins over an order id. Either page opens above the order tab.
				if (!TextUtils.isEmpty(url)) {
					MyHelp.showWebActivity(this, "", url);
				} else if (!TextUtils.isEmpty(orderid)) {
					PageJumpClass.getInstance().jumpPagetoOrderDetailActivity(this, orderid, 0);
				}
				break;
			// Covers 0 and any unlisted code, such as 5.
			default:
				showTab(TAB_HOME);
				break;
		}
	}

	private int toInt(Object value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			// "2" gives 2, while "2.0" or "" fall back to the default.
			return Integer.parseInt(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private void showTab(int index) {
		showDetails(index);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_home) {
			showTab(TAB_HOME);
		} else if (id == R.id.tab_order) {
			showTab(TAB_ORDER);
		} else if (id == R.id.tab_member) {
			showTab(TAB_MEMBER);
		}
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called once per event.
		if (listener != null && !onTouchListeners.contains(listener)) {
			onTouchListeners.add(listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 只交给当前显示的订单页
		if (mNowShowIndex == TAB_ORDER) {
			// Every listener sees the event and their return values are ignored. The event always
			// continues to super, so listeners cannot consume it.
			for (MyOnTouchListener listener : onTouchListeners) {
				listener.onTouch(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alive = false;
		// Only the instance still referenced clears the statics, so destroying an older instance
		// leaves a newer one's references in place.
		if (mainInstatnce == this) {
			mainInstatnce = null;
			cityBtn = null;
		}
	}
}
