/*
 * Shows a settings screen with three actions: opening the about page, clearing local cache and
 * logging out. BaseActivity drives setup through initContentView and initTitle, and findViews
 * routes clicks to this activity's onClick. findViews also shows the logout button only when a
 * user phone is stored. Cache clearing runs on a pool thread and reports back through MyHandler,
 * which updates the size label on the main thread. Logout resets the stored user fields, tears
 * down chat and cookies, posts ExitAccountEvent and closes the screen.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.manager.CustomerServiceChatManager;
import com.fennenex.dudu.manager.ExitAccountEvent;
import com.fennenex.dudu.receiver.PushMessageReceiver;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import lib.wuba.im.managers.JZIMManager;

public class SettingActivity extends BaseActivity {
	
	private RelativeLayout layoutAboutUs;
	private RelativeLayout layoutDelete;
	private JZButton btnLoginOut;
	/**
	 * Created at the end of findViews; the worker task in clearCache sends to it, so findViews
	 * must have run before any cache clear.
	 */
	private MyHandler myHandler;

	private JZTextView tvRight;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_setting);
		findViews();
	}

	@Override
	protected void creatLog() {
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("设置");
	}

	private void findViews() {
		layoutAboutUs = (RelativeLayout) findViewById(R.id.layout_about_us);
		layoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
		tvRight = (JZTextView) findViewById(R.id.tv_right);
		btnLoginOut = (JZButton) findViewById(R.id.btn_login_out);

		layoutAboutUs.setOnClickListener(this);
		layoutDelete.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
		
		// An empty stored phone counts as logged out, so there is nothing to log out of and the
		// button is hidden.
		if(TextUtils.isEmpty(UserUtils.getInstance().getUserPhone()))
		{
			btnLoginOut.setVisibility(View.GONE);
		}
		else
		{
			btnLoginOut.setVisibility(View.VISIBLE);
		}

		// The cache size is turned into a string and parsed back as a float, then divided by 1024
		// and shown with one decimal; for example 2048 becomes "2.0KB".
		String cacheSize = JZIMManager.getInstance().getCacheSize()+"";
		tvRight.setText(String.format("%.1fKB",Float.valueOf(cacheSize)/1024));
		
		myHandler = new MyHandler(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so any click BaseActivity handles is processed before the
		// switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_about_us:
			Intent intent_aboutme = new Intent(this,AboutMeActivity.class);
			startActivity(intent_aboutme);
			APPYOUMENG.eventLog(this, "more_about");
			break;
		case R.id.layout_delete:
			// DialogUtil is a shared instance, so its context is reset to this activity before
			// each dialog is built.
			DialogUtil.getInstance().setContext(this);
			String msg="您确定要清除本地缓存数据?（含页面访问、聊天等相关数据）";
			// Confirm dismisses the dialog and starts clearCache, while cancel only dismisses it.
			// setCancelable(false) keeps back presses from closing it, so one of the two buttons
			// must be chosen.
			DialogUtil.getInstance().createAlertDiaog("温馨提示",
					msg, 0, "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.getInstance().dismissAlertDialog();
					clearCache();
				}
			}, "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogUtil.getInstance().dismissAlertDialog();
				}
			}).setCancelable(false);
			break;
		case R.id.btn_login_out:
			DialogUtil.getInstance().setContext(this);
			DialogUtil.getInstance().createAlertDiaog("是否退出当前账号？", "", 0, "确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogUtil.getInstance().dismissAlertDialog();
							// The push service is cancelled with the current user id before that
							// id is cleared on the following lines; in the other order it would
							// receive an empty id.
							PushMessageReceiver
									.CancellationRalsarioPushService(
											SettingActivity.this,
											UserUtils.getInstance().getUserid());
							// Blanks the stored identity and membership fields. The IM session is
							// then ended and the static changLogin flag is set on
							// JiaZhengApplication.
							UserUtils.getInstance().SetUerid("");
							UserUtils.getInstance().setUidmi("");
							UserUtils.getInstance().SetUerPhone("");
							UserUtils.getInstance().setIsMember(false);
							UserUtils.getInstance().setHasMemberCard(false);
							((JiaZhengApplication)getApplication()).exitJZIM();
							JiaZhengApplication.changLogin = true;
							// 清空cookie
							try {
								// CookieSyncManager.createInstance is called before CookieManager
								// is used. Any exception is printed and logout continues.
								CookieSyncManager
										.createInstance(SettingActivity.this);
								CookieManager cookieManager = CookieManager
										.getInstance();
								cookieManager.removeAllCookie();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Posted only after local state is cleared, so subscribers see a
							// logged-out user; chat logout and finish follow.
							EventBus.getDefault().post(new ExitAccountEvent());
							CustomerServiceChatManager.getInstance().logout();
							finish();
						}
					}, "取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogUtil.getInstance().dismissAlertDialog();
						}
					});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the IM cache and the customer-service chat cache on a pool thread. It then sends
	 * message 0 to myHandler so the label update happens on the main thread, not the worker.
	 */
	private void clearCache(){
		ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
			
			@Override
			public void run() {
				JZIMManager.getInstance().clearCache();
				CustomerServiceChatManager.getInstance().clearCache();
				myHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Static with a weak reference, so a pending message does not hold the activity; if the
	 * activity has already been collected, the message is ignored.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<SettingActivity> reference;

		public MyHandler(SettingActivity settingActivity) {
			reference = new WeakReference<SettingActivity>(settingActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SettingActivity activity = reference.get();
			if (activity != null) {
				MyHelp.showcustomAlert(activity, R.drawable.toastsuccess, "清除缓存成功");
				// The label is set to 0KB directly rather than reading the size again.
				activity.tvRight.setText("0KB");
			}
		}
	}
}
