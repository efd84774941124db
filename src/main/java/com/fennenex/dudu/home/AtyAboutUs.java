/*
 * Shows the about screen and hides a server-switching menu behind it. Tapping the icon ten times
 * with gaps under 800 ms opens a password popup, and a matching entry opens a second popup that
 * picks one of four preset hosts or a custom pair of API and image addresses. Each pick is written
 * straight into MyApplication.MHostFlag. The confirm button turns that flag into the MyApplication
 * base URLs, stores the API and image bases in the "app_share" preferences, clears the local user
 * and opens the login screen. Both popups share the mPopupWindow field, so only the most recent
 * one can be dismissed through it.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.HostFlag;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.view.AtyUserLogin;
import com.umeng.update.c;

public class AtyAboutUs extends AtyMyActivity {
	private LayoutInflater inflater;
	private RelativeLayout mParentView;

	/**
	 * Taps counted in the current fast run; 0 means no run has started, and it returns to 0 once
	 * the popup opens.
	 */
	private int clickCount = 0;
	/**
	 * Time in milliseconds of the latest icon tap, which isFastDoubleClick uses to measure the gap
	 * to the next tap.
	 */
	private long lastClickTime;
	/**
	 * Taps needed in one fast run to open the password popup.
	 */
	private int clickTimes = 10;
	/**
	 * Holds whichever popup was shown last; initPopupHost replaces the password popup here, so
	 * that one must be dismissed before the call.
	 */
	PopupWindow mPopupWindow;
	
	/**
	 * Views of the host popup, looked up anew each time initPopupHost inflates it; initHost and
	 * initHostView use them, so those must not run before initPopupHost has bound them.
	 */
	private RelativeLayout itemRelease, itemPreRelease, itemTest, itemDevelop, itemOthers;
	private CheckBox cbRelease, cbPreRelease, cbTest, cbDevelop, cbOthers;
	private LinearLayout itemOthersLl;
	ClearEditText cetOthers1, cetOthers2;
	
	/**
	 * Password field of the first popup, read by its confirm listener.
	 */
	ClearEditText pwCe;
	
	/**
	 * Compared for an exact match with the entered password.
	 */
	String pw = "PASSWORD_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_about_us, false);

		setTitle(R.string.home_tab_wode_about);
		
		registerBackEvent();

		mParentView = (RelativeLayout) findViewById(R.id.about_us_parent_view);

		// Used by both popups, so neither can be built before onCreate has run.
		inflater = LayoutInflater.from(this);
	}

	public void onMyButtonClick(View v) {
		switch (v.getId()) {
		case R.id.setting_aboutus_update:
			if (NBConstant.IsVersionUpdate) {
				c.b(this);
			} else {
				ToastUtil.show(this, getResources().getString(R.string.update_version));
			}
			break;
		case R.id.setting_aboutus_icon_iv:
			// 连续快速点击 clickTimes 次后弹出密码输入框
			if (clickCount == 0) {
				clickCount++;
			} else if (clickCount > 0) {
				if (isFastDoubleClick()) {
					clickCount++;
				} else {
					clickCount = 1;
				}
			}
			// Set on every tap, fast or slow, so the next gap is measured from this one.
			lastClickTime = System.currentTimeMillis();
			if (clickCount >= clickTimes) {
				initPopupPW();
				// Reset after showing, so the next run starts from zero.
				clickCount = 0;
			}
			break;
		}
	}
	
	/**
	 * Returns true when the gap since lastClickTime is above 0 and under 800 ms, and then moves
	 * lastClickTime to now. A zero or negative gap, for example after the clock steps back, counts
	 * as slow.
	 */
	public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < 800) {
        	lastClickTime = time;
            return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * Builds the password popup and shows it centered over mParentView.
	 */
	private void initPopupPW() {
		View showView = inflater.inflate(R.layout.aty_about_us_popupwindow, null);
		
		pwCe = (ClearEditText) showView.findViewById(R.id.about_us_popupwindow_ce);

		LinearLayout sureLl = (LinearLayout) showView.findViewById(R.id.about_us_popupwindow_sure);
		sureLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored and leaves the popup open; any other wrong entry just
				// closes it.
				if (!StringUtil.isEmpty(pwCe.getText().toString())) {
					
					if (pw.equals(pwCe.getText().toString())) {
						// Dismissed first, because initPopupHost overwrites mPopupWindow with the
						// host popup.
						mPopupWindow.dismiss();
						initPopupHost();
					} else {
						mPopupWindow.dismiss();
					}
					
				}
			}
		});

		mPopupWindow = new PopupWindow(showView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(showView);
		mPopupWindow.setFocusable(true); // 获取焦点

		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		// Lets the soft keyboard show for the password field.
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 输入法弹出时调整窗口大小
		mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Builds the host picker. The views are bound before initHost runs, because initHost sets
	 * their checked state.
	 */
	final void initPopupHost() {
		View showView = inflater.inflate(R.layout.aty_about_us_popupwindow_host, null);
		
		TextView cancelTV = (TextView) showView.findViewById(R.id.about_us_host_cancel_tv);
		TextView sureTV = (TextView) showView.findViewById(R.id.about_us_host_sure_tv);
		
		itemRelease = (RelativeLayout) showView.findViewById(R.id.about_us_host_item_release);
		cbRelease = (CheckBox) showView.findViewById(R.id.about_us_host_item_release_cb);
	
		itemPreRelease = (RelativeLayout) showView.findViewById(R.id.about_us_host_item_prerelease);
		cbPreRelease = (CheckBox) showView.findViewById(R.id.about_us_host_item_prerelease_cb);
	
		itemTest = (RelativeLayout) showView.findViewById(R.id.about_us_host_item_test);
		cbTest = (CheckBox) showView.findViewById(R.id.about_us_host_item_test_cb);
	
		itemDevelop = (RelativeLayout) showView.findViewById(R.id.about_us_host_item_develop);
		cbDevelop = (CheckBox) showView.findViewById(R.id.about_us_host_item_develop_cb);
		
		itemOthers = (RelativeLayout) showView.findViewById(R.id.about_us_host_item_others);
		cbOthers = (CheckBox) showView.findViewById(R.id.about_us_host_item_others_cb);
		
		itemOthersLl = (LinearLayout) showView.findViewById(R.id.about_us_host_others_ll);
		cetOthers1 = (ClearEditText) showView.findViewById(R.id.about_us_host_others_cet_1);
		cetOthers2 = (ClearEditText) showView.findViewById(R.id.about_us_host_others_cet_2);
		
		// Captured so cancel can undo the picks, which initHost writes to the global flag at once.
		final HostFlag originalFlag = MyApplication.MHostFlag;
		// Marks the host currently in use when the popup opens.
		initHost(MyApplication.MHostFlag);
		
		// The row and its checkbox both route to initHost. Tapping a checked box again re-checks
		// it, so the box is not left unchecked.
		itemRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.RELEASE);
			}
		});
		cbRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.RELEASE);
			}
		});

		itemPreRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.PRERELEASE);
			}
		});
		cbPreRelease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.PRERELEASE);
			}
		});

		itemTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.TEST);
			}
		});
		cbTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.TEST);
			}
		});

		itemDevelop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.DEVELOP);
			}
		});
		cbDevelop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.DEVELOP);
			}
		});
		
		itemOthers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.OTHERS);
			}
		});
		cbOthers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initHost(HostFlag.OTHERS);
			}
		});
		
		sureTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the flag as last set by initHost. Each preset branch sets the API base
				// and the image base, then derives min, mid and max by appending to an image base
				// that already ends in a slash. It stores only the two bases, under app_url_api
				// and app_url_image, with a synchronous commit before the restart.
				switch (MyApplication.MHostFlag) {
				case RELEASE:
					MyApplication.BASE_URL_API = "http://api.salon-app.example";
					MyApplication.BASE_IMAGE_URL = "http://images.salon-app.example/";
					MyApplication.BASE_IMAGE_MIN_URL = MyApplication.BASE_IMAGE_URL + "min";
					MyApplication.BASE_IMAGE_MID_URL = MyApplication.BASE_IMAGE_URL + "mid";
					MyApplication.BASE_IMAGE_MAX_URL = MyApplication.BASE_IMAGE_URL + "max";
					
					SharedPreferences share = MyApplication.APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = share.edit();
					ed.putString("app_url_api", MyApplication.BASE_URL_API);
					ed.putString("app_url_image", MyApplication.BASE_IMAGE_URL);
					ed.commit();
					
					mPopupWindow.dismiss();
					restartApplication();
					break;
				case PRERELEASE:
					MyApplication.BASE_URL_API = "http://stagingapi.salon-app.example";
					MyApplication.BASE_IMAGE_URL = "http://stagingimages.salon-app.example/";
					MyApplication.BASE_IMAGE_MIN_URL = MyApplication.BASE_IMAGE_URL + "min";
					MyApplication.BASE_IMAGE_MID_URL = MyApplication.BASE_IMAGE_URL + "mid";
					MyApplication.BASE_IMAGE_MAX_URL = MyApplication.BASE_IMAGE_URL + "max";
					
					SharedPreferences share0 = MyApplication.APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed0 = share0.edit();
					ed0.putString("app_url_api", MyApplication.BASE_URL_API);
					ed0.putString("app_url_image", MyApplication.BASE_IMAGE_URL);
					ed0.commit();
					
					mPopupWindow.dismiss();
					restartApplication();
					break;
				case TEST:
					MyApplication.BASE_URL_API = "http://testingapi.salon-app.example";
					MyApplication.BASE_IMAGE_URL = "http://testingimages.salon-app.example/";
					MyApplication.BASE_IMAGE_MIN_URL = MyApplication.BASE_IMAGE_URL + "min";
					MyApplication.BASE_IMAGE_MID_URL = MyApplication.BASE_IMAGE_URL + "mid";
					MyApplication.BASE_IMAGE_MAX_URL = MyApplication.BASE_IMAGE_URL + "max";
					
					SharedPreferences share1 = MyApplication.APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed1 = share1.edit();
					ed1.putString("app_url_api", MyApplication.BASE_URL_API);
					ed1.putString("app_url_image", MyApplication.BASE_IMAGE_URL);
					ed1.commit();
					
					mPopupWindow.dismiss();
					restartApplication();
					break;
				case DEVELOP:
					MyApplication.BASE_URL_API = "http://testapi.salon-app.example";
					MyApplication.BASE_IMAGE_URL = "http://testimages.salon-app.example/";
					MyApplication.BASE_IMAGE_MIN_URL = MyApplication.BASE_IMAGE_URL + "min";
					MyApplication.BASE_IMAGE_MID_URL = MyApplication.BASE_IMAGE_URL + "mid";
					MyApplication.BASE_IMAGE_MAX_URL = MyApplication.BASE_IMAGE_URL + "max";
					
					SharedPreferences share2 = MyApplication.APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed2 = share2.edit();
					ed2.putString("app_url_api", MyApplication.BASE_URL_API);
					ed2.putString("app_url_image", MyApplication.BASE_IMAGE_URL);
					ed2.commit();
					
					mPopupWindow.dismiss();
					restartApplication();
					break;
				// An empty field shows a toast and returns, leaving the popup open and nothing
				// changed.
				case OTHERS:
					String api = cetOthers1.getText().toString();
					String image = cetOthers2.getText().toString();
					
					if (TextUtils.isEmpty(api)) {
						ToastUtil.show(AtyAboutUs.this, getResources().getString(R.string.about_us_host_null_info_api));
						return;
					}
					if (TextUtils.isEmpty(image)) {
						ToastUtil.show(AtyAboutUs.this, getResources().getString(R.string.about_us_host_null_info_image));
						return;
					}
					
					MyApplication.BASE_URL_API = api;
					MyApplication.BASE_IMAGE_URL = image;
					// Custom bases are not expected to end in a slash, so the sizes get one: an
					// image base of img/root yields img/root/min.
					MyApplication.BASE_IMAGE_MIN_URL = MyApplication.BASE_IMAGE_URL + "/min";
					MyApplication.BASE_IMAGE_MID_URL = MyApplication.BASE_IMAGE_URL + "/mid";
					MyApplication.BASE_IMAGE_MAX_URL = MyApplication.BASE_IMAGE_URL + "/max";
					
					SharedPreferences share3 = MyApplication.APP_CTX.getSharedPreferences("app_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed3 = share3.edit();
					ed3.putString("app_url_api", MyApplication.BASE_URL_API);
					ed3.putString("app_url_image", MyApplication.BASE_IMAGE_URL);
					ed3.commit();
					
					mPopupWindow.dismiss();
					restartApplication();
					break;

				// Any other flag does nothing, and the popup stays open.
				default:
					break;
				}
			}
		});
		
		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the flag seen when the popup opened, because initHost changed it on
				// every tap.
				MyApplication.MHostFlag = originalFlag;
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(showView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(showView);
		mPopupWindow.setFocusable(true); // 获取焦点

		// Translucent black dims the screen behind the host list.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 输入法弹出时调整窗口大小
		mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Works like a radio group: initHostView clears every box first, and only then is the chosen
	 * box checked and the flag stored in MyApplication.MHostFlag. Reversing that order would
	 * uncheck the choice again. Only OTHERS shows the custom address fields, and initHostView
	 * hides them for every other choice.
	 */
	final void initHost(HostFlag flag) {
		switch (flag) {
		case RELEASE:
			initHostView();
			cbRelease.setChecked(true);
			MyApplication.MHostFlag = HostFlag.RELEASE;
			break;
		case PRERELEASE:
			initHostView();
			cbPreRelease.setChecked(true);
			MyApplication.MHostFlag = HostFlag.PRERELEASE;
			break;
		case TEST:
			initHostView();
			cbTest.setChecked(true);
			MyApplication.MHostFlag = HostFlag.TEST;
			break;
		case DEVELOP:
			initHostView();
			cbDevelop.setChecked(true);
			MyApplication.MHostFlag = HostFlag.DEVELOP;
			break;
		case OTHERS:
			initHostView();
			cbOthers.setChecked(true);
			MyApplication.MHostFlag = HostFlag.OTHERS;
			itemOthersLl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	void initHostView() {
		cbRelease.setChecked(false);
		cbPreRelease.setChecked(false);
		cbTest.setChecked(false);
		cbDevelop.setChecked(false);
		cbOthers.setChecked(false);
		itemOthersLl.setVisibility(View.GONE);
	}
	
	/**
	 * Removes the stored user before opening the login screen. FLAG_ACTIVITY_CLEAR_TOP removes any
	 * activities above an existing login instance in the task, and this activity is not finished
	 * here.
	 */
	final void restartApplication() {
		User.removeLocalUser();
		Intent intent = new Intent();
		intent.setClass(this, AtyUserLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
}
