/*
 * Base for pages whose layout carries its own title bar. onCreate(Bundle, int) does the work: it
 * sets activity and context, loads Setting and ErrorHelper, drops the window title and sets the
 * layout. It then wires title_left_btn to leftBtnClick and title_right_btn to rightBtnClick. The
 * eight initXxx/setXxx variants only call it. By default the left button finishes the page, and
 * the right button forwards to a listener given to setRightClickListener or setTitleBarListener. A
 * static list holds registered pages, and each page removes itself in onDestroy.
 */
package com.fennenex.dudu.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.ErrorHelper;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.view.dialog.LoadingDialog2;

/**
 * 新版页面的基类：无系统标题栏，页面布局自带标题栏（title / title_left_btn / title_right_btn）。
 * 各 setXxx / initXxx(savedInstanceState, layoutResID) 都完成同一件事：创建页面、设置布局、接上标题栏按钮。
 */
public class BaseActivity extends Activity {

	/**
	 * Read only by rightBtnClick. It stays null until set, so by default the right button does
	 * nothing.
	 */
	private View.OnClickListener rightClickListener;

	/**
	 * 登记过的页面（registerActivity），页面销毁时移出
	 */
	protected static final List<Activity> registeredActivities = new ArrayList<Activity>();

	/**
	 * 当前页面（带布局的 onCreate 各形式或 bindActivity 设置），供适配器、对话框等使用
	 */
	protected Activity activity;

	/**
	 * 当前页面的 Context（同 activity）
	 */
	protected Context context;

	/**
	 * 加载中对话框（页面的任务显示、关闭）
	 */
	protected Dialog loadingDialog;

	/**
	 * Sets only activity, and leaves context unchanged.
	 */
	protected void bindActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Calls super.onCreate itself, so a subclass calls this in place of super.onCreate(Bundle),
	 * and only once.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		// Each page creation reloads R.xml.setting and re-initializes ErrorHelper with this page.
		Setting.init(this);
		ErrorHelper.init(this);
		// Must come before setContentView, because Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);
		// Layouts without these ids are allowed: the null checks just skip the wiring.
		View left = findViewById(R.id.title_left_btn);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going through leftBtnClick and rightBtnClick lets subclasses override the
					// behaviour without rewiring the views.
					leftBtnClick(v);
				}
			});
		}
		View right = findViewById(R.id.title_right_btn);
		if (right != null) {
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightBtnClick(v);
				}
			});
		}
	}

	protected void initLayout(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void setContentLayout(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void setContentLayoutWithRightButton(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void initContentView(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void setupContentView(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void initContentLayout(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void createContentView(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	protected void initContent(Bundle savedInstanceState, int layoutResID) {
		onCreate(savedInstanceState, layoutResID);
	}

	/**
	 * 设置标题文字
	 */
	protected void setTitleText(String title) {
		View tv = findViewById(R.id.title);
		// Does nothing if the view is missing or is not a TextView, or if title is null.
		if (tv instanceof TextView && title != null) {
			((TextView) tv).setText(title);
		}
	}

	/**
	 * 设置标题和右侧按钮文字（右侧文字为空时隐藏按钮）
	 */
	protected void setTitleBar(String title, String rightText) {
		setTitleText(title);
		View right = findViewById(R.id.title_right_btn);
		if (right != null) {
			if (rightText == null || rightText.length() == 0) {
				// INVISIBLE, unlike GONE, keeps the button's space in the layout.
				right.setVisibility(View.INVISIBLE);
			} else {
				right.setVisibility(View.VISIBLE);
				if (right instanceof TextView) {
					((TextView) right).setText(rightText);
				}
			}
		}
	}

	/**
	 * 显示加载中对话框（页面的任务结束时 hideLoading 关闭）
	 */
	protected void showLoading() {
		// Created once and reused by later calls.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.create(this);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		// Does nothing if showLoading was never called or the dialog is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化页面数据（页面按需覆写）
	 */
	protected void initData() {
	}

	/**
	 * 标题栏：显示返回按钮
	 */
	protected void initTitleBar() {
		showLeftButton();
	}

	protected void showLeftButton() {
		View left = findViewById(R.id.title_left_btn);
		if (left != null) {
			left.setVisibility(View.VISIBLE);
		}
	}

	protected void showRightButton() {
		View right = findViewById(R.id.title_right_btn);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 右侧按钮的点击交给 listener
	 */
	protected void setTitleBarListener(View.OnClickListener listener) {
		setRightClickListener(listener);
	}

	protected void setTitleBarWithRightButton(String title, String rightText) {
		setTitleBar(title, rightText);
	}

	/**
	 * 右侧按钮的点击处理（不覆写 rightBtnClick 时使用）
	 */
	protected void setRightClickListener(View.OnClickListener listener) {
		// Takes effect only while rightBtnClick is not overridden.
		this.rightClickListener = listener;
	}

	/**
	 * 右侧按钮的点击交给 activity 的 rightBtnClick
	 */
	protected void setRightClickListener(final BaseActivity activity) {
		// Replaces the listener onCreate attached, so clicks call the given activity's
		// rightBtnClick instead of this page's.
		View right = findViewById(R.id.title_right_btn);
		if (right != null) {
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.rightBtnClick(v);
				}
			});
		}
	}

	public void leftBtnClick(View view) {
		finish();
	}

	public void rightBtnClick(View view) {
		if (rightClickListener != null) {
			rightClickListener.onClick(view);
		}
	}

	/**
	 * 登记页面，供需要时统一关闭；页面销毁时自动移出
	 */
	protected void registerActivity(Activity activity) {
		// Duplicates are ignored, so registering twice leaves one entry.
		if (!registeredActivities.contains(activity)) {
			registeredActivities.add(activity);
		}
	}

	/**
	 * 标题栏初始化：放在 Tab 中的页面（有父页面）不显示返回按钮
	 */
	protected void initHeader(Activity activity) {
		View left = findViewById(R.id.title_left_btn);
		// getParent is non-null when the page is hosted inside an ActivityGroup such as
		// BaseTabActivity.
		if (left != null && activity.getParent() != null) {
			left.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题栏初始化（返回按钮）
	 */
	protected void initBaseViews() {
		initHeader(this);
	}

	protected void initBase() {
		initHeader(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the framework tears the page down.
		registeredActivities.remove(this);
		super.onDestroy();
	}
}
