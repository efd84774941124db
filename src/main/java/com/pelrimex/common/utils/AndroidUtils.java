/*
 * Android helpers built around the shared AppContext state. Toasts, keyboard control and app
 * launching all read the currently active activity, and the network check writes networkState. The
 * toast path finds a custom layout and its text control by name, using reflection on the app's
 * generated R class. If the layout lookup fails it falls back to a plain styled TextView, then
 * formats the view and places it near the top of the screen. Launching another app builds a
 * launcher intent for an explicit component and reports failures through the same toast.
 */
package com.pelrimex.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.context.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * Android工具类
 */
public class AndroidUtils {

	/** 自定义Toast混淆后的layout名称 **/
	private final static String Custom_Toast_Layout_Id = "layout.common_toast";

	/** 自定义Toast混淆后的layout的Content控件名称 **/
	private final static String Custom_Toast_Content_Id = "id.common_toast_content";

	/**
	 * 显示短暂的提示,自定义的
	 * 
	 * @param text
	 */
	public static void Toast(String text) {
		// Nothing is shown while no activity is active, so such calls are dropped silently.
		if (AppContext.activeActivity == null) {
			return;
		}

		if (!(AppContext.activeActivity instanceof AbstractBaseActivity)) {
			// 不是common的,系统弹出
			Toast.makeText(AppContext.activeActivity, text, Toast.LENGTH_SHORT).show();
			return;
		}

		AbstractBaseActivity activity = (AbstractBaseActivity) AppContext.activeActivity;
		View customToast = null;
		TextView tvContent = null;
		String packageName = activity.getPackageName();
		// The lookup returns -1 when the R class or field is missing, so any non-positive id means
		// no custom layout and a self-styled TextView is used.
		int toastLayoutResId = findResourceId(Custom_Toast_Layout_Id, packageName);
		if (toastLayoutResId <= 0) {
			tvContent = new TextView(activity);
			formatToastView(tvContent, true);
		} else {
			customToast = activity.inflateView(toastLayoutResId);
			int toastContentControlId = findResourceId(Custom_Toast_Content_Id, packageName);
			tvContent = (TextView) customToast.findViewById(toastContentControlId);
			if (tvContent == null) {
				tvContent = new TextView(activity);
				formatToastView(tvContent, true);
			} else {
				// A control found in the custom layout keeps its own color, gravity and
				// background; only size, padding, shadow, bold and line spacing are applied.
				formatToastView(tvContent, false);
			}
		}

		// Without a custom layout the bare TextView itself becomes the toast's view.
		if (customToast == null)
			customToast = tvContent;

		tvContent.setText(text);
		Toast toast = new Toast(activity);
		// The y offset set next is 12% of the device height; for example, a height of 1920 px
		// gives int 230.4, which is 230 px below the top.
		toast.setDuration(Toast.LENGTH_SHORT);
		// 位置
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (ScreenAdapter.getInstance().getDeviceHeight() * 0.12f));
		toast.setView(customToast);
		toast.show();
	}

	/**
	 * 格式View为Toast外观
	 * 
	 * @param tv
	 * @param overwriteColor
	 */
	private static void formatToastView(TextView tv, boolean overwriteColor) {
		if (tv == null) {
			return;
		}
		// All sizes come from ScreenAdapter scaling. Text size is the scaled 22 plus 2, in raw
		// pixels. Padding is twice the scaled 8 on the sides, the scaled 8 on top, and two less at
		// the bottom.
		int margin = ScreenAdapter.getInstance().ComputeWidth(8);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(Float.valueOf(22f)).floatValue() + 2);
		// Only the fallback TextView gets the white-on-dark look; its background drawable is
		// cleared first so the solid color shows.
		if (overwriteColor) {
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(null);
			tv.setBackgroundColor(0xff3d3d30);
		}
		tv.setPadding(margin * 2, margin, margin * 2, margin - 2);
		tv.setShadowLayer(1.1f, 2, 2, Color.parseColor("#EF000000"));
		tv.getPaint().setFakeBoldText(true);
		tv.setLineSpacing(0, 1.3f);
	}

	/**
	 * 根据混淆后的字段名称找到真实的id
	 * 
	 * @param resIdName
	 *            混淆后的资源名，例如：id.button1
	 * @param packageName
	 *            R文件生成的类文件所在的包名，例如：com.example.app
	 * @return 资源id，找不到时返回-1
	 */
	public static int findResourceId(String resIdName, String packageName) {
		int resId = -1;
		boolean bFind = false;

		// 获取资源类名和内部类名
		if (resIdName == null || resIdName.trim().length() == 0)
			return -1;

		// id.button1->button1
		int idxDot = resIdName.lastIndexOf('.');
		// The name splits at its last dot, so "id.button1" gives field button1 in inner class id.
		// "R.string.app_name" gives app_name, and the leading "R." is then stripped to leave
		// string. A name without a dot is looked up in the id inner class.
		String realName = idxDot > 0 ? resIdName.substring(idxDot + 1) : resIdName;
		// R.String.app_name->String
		String innerClassName = idxDot > 0 ? resIdName.substring(0, idxDot) : null;
		// id
		if (innerClassName != null && innerClassName.indexOf('.') > 0)
			innerClassName = innerClassName.substring(innerClassName.indexOf('.') + 1);

		// 获取R类
		Class<?> RCls = null;
		try {
			RCls = Class.forName(packageName + ".R");
		} catch (ClassNotFoundException e) {
			String errMsg = "找不到资源类" + packageName + ".R";
			return -1;
		}

		// 获取R类内部类，找不到时仍使用R类本身
		Class<?> realCls = RCls;
		// Inner class names match case-insensitively; if none matches, fields are searched in R
		// itself.
		if (innerClassName != null)
			// 找内部类
			for (Class<?> cls : RCls.getDeclaredClasses()) {
				if (cls.getSimpleName().equalsIgnoreCase(innerClassName)) {
					realCls = cls;
					break;
				}
			}
		else
			// 找内部类
			for (Class<?> cls : RCls.getDeclaredClasses()) {
				if (cls.getSimpleName().equalsIgnoreCase("id")) {
					realCls = cls;
					break;
				}
			}
		if (realCls == null) {
			String errMsg = "没有找到包含了\"" + resIdName + "\"的合适的资源类，请重新指定！";
			return -1;
		}
		// 获取真实字段
		for (Field f : realCls.getDeclaredFields()) {
			// A field qualifies only if its modifiers are exactly public static final and its name
			// matches case-sensitively; because the field is static, getInt ignores the object
			// passed to it.
			if (f.getModifiers() == (Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC) && f.getName().equals(realName)) {
				bFind = true;
				try {
					// If reading the value throws, -1 is kept even though the field was found.
					resId = f.getInt(realCls);
				} catch (Exception e) {
					String errMsg = "无法获取资源的具体值：" + f.getName();
				}
				break;
			}
		}
		if (!bFind) {
			String errMsg = "无法获取资源：" + resIdName;
		}

		return resId;
	}

	/**
	 * 探测网络情况
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void detectNetwork(Activity activity) {
		// Any available active network counts as connected. The result is not returned but stored
		// in the shared AppContext.networkState, so readers see it only after this has run.
		ConnectivityManager connectMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			AppContext.networkState = Constants.NetWork.Ok;
		} else {
			AppContext.networkState = Constants.NetWork.None;
		}
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param view
	 *            视图
	 */
	public static void closeSoftKeyboard(View view) {
		Activity activity = AppContext.activeActivity;
		if (activity == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window whose soft input mode is set to always hidden is the active activity's, not
		// necessarily the one holding the view. That mode stays in effect after this call returns.
		if (imm.isActive() && view != null) {
			view.clearFocus();
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	/**
	 * 弹出虚拟键盘
	 * 
	 * @param view
	 *            输入控件
	 */
	public static void openSoftKeyboard(View view) {
		Activity activity = AppContext.activeActivity;
		if (activity == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && view != null) {
			// Flag 0 requests the keyboard without the implicit or forced options. Nothing happens
			// unless the input method manager reports itself active.
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * 启动一个应用程序
	 * 
	 * @param appPkgName
	 *            应用程序包名
	 * @param appClazzName
	 *            应用程序Activity名称
	 * @param bundles
	 *            传给应用程序的参数包
	 */
	public static void startUpApp(String appPkgName, String appClazzName, Bundle... bundles) {
		// A null active activity, a missing component or any other exception is caught and
		// reported via Toast; Toast itself shows nothing when no activity is active.
		try {
			PackageManager pManager = AppContext.activeActivity.getPackageManager();
			Intent min = new Intent(Intent.ACTION_MAIN, null);
			min.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = pManager.queryIntentActivities(min, 0);
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pManager));

			Intent appIntent = new Intent();
			appIntent.setAction(Intent.ACTION_MAIN);
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// 传入参数
			if (bundles != null && bundles.length != 0)
				for (Bundle bundle : bundles)
					if (bundle != null)
						appIntent.putExtras(bundle);

			// Extras are merged before this: each non-null bundle is added in order, so a key
			// present in several bundles keeps the value from the last one.
			ComponentName cn = new ComponentName(appPkgName, appClazzName);
			appIntent.setComponent(cn);
			AppContext.activeActivity.startActivity(appIntent);
		} catch (Exception e) {
			Toast("无法启动应用:" + e.getMessage());
		}
	}
}
