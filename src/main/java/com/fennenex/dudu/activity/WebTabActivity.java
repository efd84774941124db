/*
 * Two-tab screen, with each tab a NotitleWebFragment. initData builds both tabs' bundles from the
 * intent's "param" (a URL-encoded JSON array of two {title,url,type,key} objects), adding the
 * order id to each url. Without it, initData falls back to one "webkey" bundle. changeFragments
 * creates each fragment the first time its tab is shown, then only hides and shows them, tracked
 * by mNowShowIndex. Back presses, the right button and resume all go to the fragment that is
 * showing. Both fragments set their right title on the shared btn_right_tip.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.NotitleWebFragment;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.WebManager;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.views.JZButton;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebTabActivity extends RalsarioFragmentActivity {
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private LinearLayout back;
	/**
	 * -1 means no tab has been shown yet; the first switch skips the animation.
	 */
	private int mNowShowIndex = -1;
	private LinearLayout layout_back;
	NotitleWebFragment baseWebFragment;
	NotitleWebFragment baseWebFragment1;
	Bundle bundle;
	Bundle bundle1;
	public HashMap<String, Object> nativeDataIntent;
	public HashMap<String, Object> intentParam;
	/**
	 * title and title1 label the tabs. They stay null when "param" is absent.
	 */
	String title;
	String title1;

	private JZButton btn_right_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creat();
	}

	public void creat() {
		setContentView(R.layout.activity_webtab);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		btn_right_tip = (JZButton) findViewById(R.id.btn_right_tip);
		findViewById(R.id.title_left_image_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebTabActivity.this.onBackPressed();
					}
				});
		
		btn_right_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBttonclick();
			}
		});
		layout_back.setEnabled(true);
		if(layout_back != null){
			layout_back.setOnClickListener(this);
		}
		// initData must run before the radio buttons get their text, because it sets title and
		// title1.
		initData();
		// 选中不同radiobutton执行的事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());

		mRadioButton1 = (RadioButton) findViewById(R.id.ordertab1);
		mRadioButton1.setText(title);
		mRadioButton2 = (RadioButton) findViewById(R.id.ordertab2);
		mRadioButton2.setText(title1);
		// Tab 0 is shown first. Since mNowShowIndex is still -1, it shows without animation.
		changeFragments(0, true);
	}

	@Override
	public void onClick(View v) {
		// layout_back clicks go back, then the click is also passed to the base handler.
		if (v.getId() == R.id.layout_back) {
			onBackPressed();
		}
		super.onClick(v);
	}

	public void initData() {

		nativeDataIntent = JumpManager.getInstance().getNativeData(this);
		OrderBean order = (OrderBean) getIntent().getSerializableExtra(
				"order");
		intentParam = JumpManager.getInstance().getIntentData(this);
		bundle = new Bundle();
		bundle1 = new Bundle();
		WebBundleBean webBundleBean = (WebBundleBean) getIntent()
				.getSerializableExtra("webkey");
		// Example: orderid "5" and param decoding to
		// [{"title":"A","url":"u","type":2,"key":"k"},{...}] give tab 0 the title "A" and a bundle
		// whose url is UrlUtils.addReplaceParam("u","orderid=5"), with type 2 and key "k".
		if (intentParam != null && intentParam.size() > 0) {
			try {
				String orderid = "";
				if (intentParam.get("orderid") != null)
					orderid = intentParam.get("orderid").toString();
				
				String key_type = "";
				if (intentParam.get("key_type") != null)
					key_type = intentParam.get("key_type").toString();
				
				String param = "";
				if (intentParam.get("param") != null)
					param = URLDecoder.decode(intentParam.get("param")
							.toString());
				if (!StringUtils.isEmptyNull(param)) {
					JSONArray jsonArray = new JSONArray(param);
					// The array needs two objects. If the second is missing, getJSONObject throws,
					// the catch below handles it, and tab 1 is left with an empty bundle and a
					// null title.
					JSONObject temp = jsonArray.getJSONObject(0);
					title = temp.getString("title");
					WebBundleBean webBundle = new WebBundleBean("",
							UrlUtils.addReplaceParam(temp.getString("url"),
									"orderid=" + orderid));
					
					webBundle.setType(temp.optInt("type"));
					// key_type 1 gives both tabs APPConfig.JZKey. Otherwise each tab uses its own
					// "key", or "" if absent. A non-numeric key_type throws and ends setup in the
					// catch.
					if (!StringUtils.isEmptyNull(key_type) && Integer.parseInt(key_type) == 1) {
						webBundle.setKey(APPConfig.JZKey);
					} else {
						webBundle.setKey(temp.optString("key"));
					}
					bundle.putSerializable("webkey", webBundle);
					JSONObject temp1 = jsonArray.getJSONObject(1);
					title1 = temp1.getString("title");
					WebBundleBean webBundle1 = new WebBundleBean("",
							UrlUtils.addReplaceParam(temp1.getString("url"),
									"orderid=" + orderid));
					
					webBundle1.setType(temp1.optInt("type"));
					if (!StringUtils.isEmptyNull(key_type) && Integer.parseInt(key_type) == 1) {
						webBundle1.setKey(APPConfig.JZKey);
					} else {
						webBundle1.setKey(temp1.optString("key"));
					}
					bundle1.putSerializable("webkey", webBundle1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without "param", only tab 0 gets a webkey and bundle1 stays empty.
			if (webBundleBean != null) {
				bundle.putSerializable("webkey", webBundleBean);
			}
		}

	}

	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if (checkedId == mRadioButton1.getId()) {

				changeFragments(0, true);
			} else if (checkedId == mRadioButton2.getId()) {
				changeFragments(1, true);
			}
		}
	}

	private void changeFragments(int index, boolean showAnmeration) {
		if (index != mNowShowIndex) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (mNowShowIndex != -1) {
				if (showAnmeration) {
					// Going to a lower index uses the left slide animations, and going higher uses
					// the right ones. For example, moving from 1 to 0 uses slide_in_left and
					// slide_out_left.
					if (mNowShowIndex > index) {
						ft.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_left);
					} else {
						ft.setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_right);
					}
				}
			}
			mNowShowIndex = index;
			if (index == 0) {
				if (baseWebFragment1 != null) {

					ft.hide(baseWebFragment1);
				}
				// Each fragment is kept once added, so switching tabs keeps each page's web state.
				if (baseWebFragment == null) {
					baseWebFragment = new NotitleWebFragment();
					baseWebFragment.setArguments(bundle);
					baseWebFragment
							.setRightTitle(new WebManager.rightTitleSetListener() {
								@Override
								public void setTitle(String title) {
									btn_right_tip.setText(title);
									btn_right_tip.setVisibility(View.VISIBLE);

								}
							});
					ft.add(R.id.fragmentcontent, baseWebFragment, "base");
				} else {
					ft.show(baseWebFragment);
				}
			} else if (index == 1) {
				if (baseWebFragment != null) {
					ft.hide(baseWebFragment);
				}
				if (baseWebFragment1 == null) {
					baseWebFragment1 = new NotitleWebFragment();
					baseWebFragment1.setArguments(bundle1);
					baseWebFragment1
							.setRightTitle(new WebManager.rightTitleSetListener() {
								@Override
								public void setTitle(String title) {
									btn_right_tip.setText(title);
									btn_right_tip.setVisibility(View.VISIBLE);
								}
							});
					ft.add(R.id.fragmentcontent, baseWebFragment1, "base1");
				} else {
					ft.show(baseWebFragment1);
				}
			}
			// commitAllowingStateLoss lets the switch happen after state is saved, but the change
			// may be lost if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the showing fragment's back(). The activity never finishes here by
		// itself.
		if (mNowShowIndex == 0) {
			baseWebFragment.back();
		} else if (mNowShowIndex == 1) {
			baseWebFragment1.back();
		}
	}

	public void rightBttonclick() {
		if (mNowShowIndex == 0) {
			baseWebFragment.clickRightButton();
		} else if (mNowShowIndex == 1) {
			baseWebFragment1.clickRightButton();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// By the time onResume runs, creat has already shown tab 0, so any index other than 0 is
		// 1.
		if(mNowShowIndex == 0) {
			baseWebFragment.resume();
		}else {
			baseWebFragment1.resume();
		}
	}
}
