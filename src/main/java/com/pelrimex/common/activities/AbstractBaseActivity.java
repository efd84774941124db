/*
 * Base activity that builds a list of pluggable features from the integer types a subclass
 * returns, then forwards lifecycle, key, title, activity-result and message callbacks to each
 * feature in list order. Features are created during onCreate through the feature factory and
 * sorted. They then nest their containers around whatever view setContentView receives. A static
 * list records live instances so exitApp can finish them, and each instance registers a receiver
 * that finishes it on the exit broadcast and rechecks the network on connectivity changes.
 * Messages sent to the activity pass through a per-instance handler back into processMessage and
 * on to the features.
 */
package com.pelrimex.common.activities;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.context.Constants;
import com.pelrimex.common.feature.Feature;
import com.pelrimex.common.feature.FeatureFactory;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.AlgorithmicUtils;
import com.pelrimex.common.utils.AndroidUtils;
import com.pelrimex.common.utils.DataUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.common.utils.WebHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Feature forwarding, registration and receiver handling all happen in these overrides, so a
 * subclass override that skips super also skips them; the content-view methods are final so
 * content always goes through feature nesting.
 */
public abstract class AbstractBaseActivity extends ActivityGroup {

	/**
	 * Read in initialBaseActivity; null means no features, and a repeated code yields one feature
	 * because addFeatures checks hasFeature first.
	 */
	protected abstract int[] assignFeatures();

	public static final String C_ACTION_EXIT_APP = "ExitApp";

	/**
	 * Values for setFeaturesSortType; only the content-view order has its own comparator in
	 * sortFeatures.
	 */
	public static final int C_Features_Sort_By_ContentViewOrder = 334;
	public static final int C_Features_Sort_By_OriginAddOrder = 335;
	/**
	 * 启动次数统计在偏好设置中的键
	 */
	private static final String C_String_StartUp_Statistic_Key = "pelrimex.StartupStatisticKey";
	/**
	 * 用于记录所有 AbstractBaseActivity
	 */
	protected static ArrayList<AbstractBaseActivity> totalActivities = new ArrayList<AbstractBaseActivity>();
	/**
	 * 注册广播接受者实例，用于接收退出应用的广播
	 */
	private BroadcastReceiver broadcastReceiver = null;
	/**
	 * Static and shared by all instances: the first initialBaseActivity builds it, and later
	 * instances reuse it for their own receivers.
	 */
	private static IntentFilter exitAppFilter = null;
	/**
	 * 功能点的排序方式
	 */
	private int featureSortType = C_Features_Sort_By_ContentViewOrder;
	/**
	 * 功能点集合
	 */
	private List<Feature> features = null;
	/**
	 * 消息响应类
	 */
	protected Handler messageHandler = null;
	/**
	 * 布局实例化程序类实例
	 */
	private LayoutInflater layoutInflaterInService = null;
	/**
	 * 当前的内容展示View(用于处理Feature之间的嵌套关系).该元素会被反复指向Feature的View内的布局容器
	 */
	private ViewGroup currentContentView = null;

	/**
	 * 获得功能点工厂类的提供者实例 <br>
	 * 默认功能点工厂提供类为 {@link com.pelrimex.common.feature.FeatureFactory}
	 */
	protected IFeatureFactory getFeatureFactory() {
		return FeatureFactory.getInstance();
	}

	/**
	 * 页面进入动画，子类可重写以指定
	 */
	public int getStartAnimation() {
		return 0;
	}

	/**
	 * 页面退出动画，子类可重写以指定
	 */
	public int getEndAnimation() {
		return 0;
	}

	/**
	 * 初始化BaseActivity
	 */
	private void initialBaseActivity() {
		// Called from onCreate; shared AppContext state is set first, and the features are created
		// at the end of this method.
		ScreenAdapter.getInstance(this);
		AppContext.activeActivity = this;
		// The network state is a snapshot taken at creation; later changes are handled by the
		// receiver calling detectNetwork.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			AppContext.networkState = Constants.NetWork.Ok;
		} else {
			AppContext.networkState = Constants.NetWork.None;
		}
		// Created once per instance on the thread running onCreate, so processMessage runs on that
		// thread's looper.
		if (messageHandler == null) {
			messageHandler = new BaseMessageHandler(this);
		}

		int f = getStartAnimation();
		int e = getEndAnimation();
		// Both values default to 0, which means no animation; subclasses override
		// getStartAnimation and getEndAnimation to pick resources.
		this.overridePendingTransition(f, e);

		// The contains check keeps an instance from being listed twice; finalizeBaseActivity
		// removes it again during onDestroy.
		if (!totalActivities.contains(this)) {
			synchronized (totalActivities) {
				totalActivities.add(this);
			}
		}
		// Each instance builds and registers its own receiver, so its finish() and detectNetwork
		// act on that instance.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent it) {
					if (it.getAction().equals(C_ACTION_EXIT_APP)) {
						finish();
					}
					if (it.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
						AndroidUtils.detectNetwork(AbstractBaseActivity.this);
					}
				}
			};
		}
		if (exitAppFilter == null) {
			exitAppFilter = new IntentFilter();
			exitAppFilter.addAction(C_ACTION_EXIT_APP);
			exitAppFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		// Registered on each creation and unregistered in onDestroy, so the registration lives
		// exactly as long as this instance.
		registerReceiver(broadcastReceiver, exitAppFilter);

		// Any failure setting the full-screen flag is ignored so initialization can continue.
		try {
			
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e1) {
			
		}
		// Features are created in the order assignFeatures lists them; sortFeatures reorders them
		// later in onCreate.
		if (assignFeatures() != null) {
			int[] features = assignFeatures();
			for (int p : features) {
				addFeatures(p);
			}
		}
	}

	/**
	 * 添加功能点
	 */
	private void addFeatures(int p) {
		// A type already present is skipped, so {5, 5} yields one feature. When the factory
		// returns null, that type is left out; the list is created lazily on the first success, so
		// features stays null if nothing is added.
		if (hasFeature(p) == false) {
			Feature feature = getFeatureFactory().createFeature(p,
					AbstractBaseActivity.this);
			if (feature == null) {
				String msg = "功能点工厂无法创建功能点."
						+ "增加失败："
						+ this.getClass().getName()
						+ ".class 。请确认功能点工厂类能够生产出指定的功能点。";
			} else {
				if (features == null) {
					features = new ArrayList<Feature>();
				}
				synchronized (features) {
					features.add(feature);
				}
			}
		}
	}

	/**
	 * 上报启动次数。无网络时先累计到偏好设置中，有网络时上报并清零
	 */
	private void reportStartup() {
		// Runs at most once while AppContext.startupReported stays true. The count includes this
		// start: with 2 starts stored and no network it saves 3, and on the next start with
		// network it sends 4 and stores 0.
		if (!AppContext.startupReported) {
			long count = DataUtils.getPreference(C_String_StartUp_Statistic_Key, 0L) + 1L;
			if (AppContext.isNetworkOk()) {
				String packageName = getApplicationInfo().packageName;
				// The parameters carry the package name, a fixed type, the accumulated count and
				// the device identifier.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("from", packageName);
				params.put("type", "startUp");
				params.put("count", "" + count);
				params.put("deviceid", AppContext.getDeviceIMEI());
				WebHttpUtils.requestUrl("http://stats.example/apps/statistics/startreport.html", params);
				// The stored count is set to 0 as soon as the request call returns.
				DataUtils.savePreference(C_String_StartUp_Statistic_Key, 0L);
			} else {
				DataUtils.savePreference(C_String_StartUp_Statistic_Key, count);
			}
			AppContext.startupReported = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: features are created, sorted, then given onCreate. A subclass that calls
		// setContentView after super.onCreate therefore nests containers in sorted order, and
		// setFeaturesSortType only takes effect if it is called before super.onCreate.
		super.onCreate(savedInstanceState);
		initialBaseActivity();
		reportStartup();
		// 功能点排序
		sortFeatures(featureSortType);
		// 功能点绘制流程
		if (features != null) {
			for (Feature feature : features) {
				feature.onCreate(savedInstanceState);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (features != null) {
			for (Feature feature : features) {
				feature.onStart();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (features != null) {
			for (Feature feature : features) {
				feature.onRestart();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reclaims activeActivity on return, since another instance's initialization may have set
		// it meanwhile.
		AppContext.activeActivity = this;
		if (features != null) {
			for (Feature feature : features) {
				feature.onResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (features != null) {
			for (Feature feature : features) {
				feature.onPause();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (features != null) {
			for (Feature feature : features) {
				feature.onStop();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (features != null) {
			for (Feature feature : features) {
				feature.onDestroy();
			}
		}
		// Runs after the features are destroyed: it unregisters the receiver and drops this
		// instance from totalActivities.
		finalizeBaseActivity();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (features != null) {
			for (Feature feature : features) {
				feature.onSaveInstanceState(outState);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (features != null) {
			for (Feature feature : features) {
				feature.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	/**
	 * 按返回键时直接结束当前页面
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The non-short-circuit |= gives each feature the key even after another returned true,
		// and super is always called too. The result is true if any of them handled the key, e.g.
		// one feature true and super false gives true; the other key methods below combine results
		// the same way.
		boolean flag = false;
		if (features != null) {
			for (Feature feature : features) {
				flag |= feature.onKeyUp(keyCode, event);
			}
		}
		return (flag | super.onKeyUp(keyCode, event));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (features != null) {
			for (Feature feature : features) {
				flag |= feature.onKeyDown(keyCode, event);
			}
		}
		return (flag | super.onKeyDown(keyCode, event));
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (features != null) {
			for (Feature feature : features) {
				flag |= feature.onKeyLongPress(keyCode, event);
			}
		}
		return (flag | super.onKeyLongPress(keyCode, event));
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean flag = false;
		if (features != null) {
			for (Feature feature : features) {
				flag |= feature.onKeyMultiple(keyCode, repeatCount, event);
			}
		}
		return (flag | super.onKeyMultiple(keyCode, repeatCount, event));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (features != null) {
			for (Feature feature : features) {
				feature.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (features != null) {
			for (Feature feature : features) {
				feature.onPostCreate(savedInstanceState);
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (features != null) {
			for (Feature feature : features) {
				feature.onPostResume();
			}
		}
	}

	@Override
	public final void setContentView(int layoutResId) {
		// Inflates with a null root, so the layout root's own layout params are not applied; a
		// null view leaves the content unchanged.
		View view = inflateView(layoutResId);
		if (view != null) {
			setContentView(view, null);
		}
	}

	@Override
	public final void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		// Null params become MATCH_PARENT in both directions, and the same params are used for
		// each nested container and for the view itself.
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Walks the features in sorted order. The first feature with a container supplies the
		// outermost view, and each later container's outer view goes into the previous inner view.
		// With features A then B both having containers, the window shows A.outer, A.inner holds
		// B.outer, and B.inner receives the view.
		if (this.features != null) {// 如果没有功能点，那么只好默认了
			ViewGroup outerContainer = null;
			ViewGroup innerContainer = null;
			synchronized (this.features) {
				for (Feature feature : this.features) {
					Feature.FeatureContainer container = feature.getContentView();
					if (container != null) {
						outerContainer = outerContainer == null ? container
								.getOuterContainer() : outerContainer;
						// Only adds a container that has no parent yet, since Android rejects
						// adding a view that already has one.
						if (innerContainer != null
								&& container.getOuterContainer().getParent() == null) {
							innerContainer.addView(
									container.getOuterContainer(), params);
						}
						innerContainer = container.getInnerContainer();
					}
				}
			}
			// 把View添加到容器中
			if (innerContainer != null && outerContainer != null) {
				super.setContentView(outerContainer, params);
				innerContainer.addView(view, params);
				// Later addContentView calls append to this innermost container.
				this.currentContentView = innerContainer;
			} else {
				// No feature supplied a container, so the view becomes the content directly.
				super.setContentView(view, params);
			}
		} else {
			// 不存在功能点，则按照默认的显示
			super.setContentView(view, params);
		}
	}

	@Override
	public final void addContentView(View view, ViewGroup.LayoutParams params) {
		// Until setContentView has nested the content, added views go to the window as usual.
		if (currentContentView == null) {
			super.addContentView(view, params);
		} else {
			currentContentView.addView(view, params);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (features != null) {
			for (Feature feature : features) {
				feature.setTitle(title);
			}
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the string and reuses setTitle(CharSequence), so features also receive titles
		// that are set by resource id.
		String title = getResources().getString(titleId);
		setTitle(title);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (features != null) {
			for (Feature feature : features) {
				feature.onPrepareDialog(id, dialog);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The first feature returning a non-null dialog wins and later features are not asked; the
		// result is null when no feature handles the id.
		Dialog dialog = null;
		if (features != null) {
			for (Feature feature : features) {
				dialog = feature.onCreateDialog(id);
				if (dialog != null) {
					break;
				}
			}
		}
		return dialog;
	}

	/**
	 * 检查是否存在指定类型的功能点
	 */
	public boolean hasFeature(int featureType) {
		// Linear scan by type; addFeatures also uses it to reject duplicate types.
		if (features == null || features.size() == 0) {
			return false;
		}
		for (Feature feature : features) {
			if (feature.getFeatureType() == featureType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得指定类型的功能点实例
	 */
	public Feature getFeature(int featureType) {
		// The hasFeature check returns null for a missing list before the loop; otherwise the
		// first feature with that type is returned.
		if (hasFeature(featureType) == false) {
			return null;
		}
		for (Feature feature : features) {
			if (feature.getFeatureType() == featureType) {
				return feature;
			}
		}
		return null;
	}

	/** 动画资源列表 */
	private static Integer[] animations = null;

	/**
	 * 随机获得一个动画效果
	 */
	public int getRandomAnimation() {
		// Reads the cached list from getAnimations, so only the first call pays for the
		// reflection.
		Integer[] ret = getAnimations();
		Random r = new Random(System.currentTimeMillis());
		// t ranges over 0..length-1, so every entry can be returned.
		int t = r.nextInt(ret.length);
		return ret[t];
	}

	/**
	 * 获得动画列表
	 */
	public Integer[] getAnimations() {
		// Cached in a static field, so the reflection runs once for all instances.
		if (animations != null) {
			return animations;
		} else {
			List<Integer> ret = new ArrayList<Integer>();
			Class<?> rAnim = null;
			try {
				// App animation ids come from this package's generated R$anim class; if it cannot
				// be loaded, only system animations are collected.
				rAnim = Class.forName(this.getPackageName() + ".R$anim");
			} catch (Exception e) {
			}
			if (rAnim != null) {
				Field[] fields = rAnim.getDeclaredFields();
				for (Field f : fields) {
					// Modifier bits public 1 + static 8 + final 16 = 25; exact equality excludes
					// any field that carries an extra modifier bit.
					if (f.getModifiers() == 25) {// public static final
						try {
							int y = f.getInt(rAnim);
							ret.add(y);
						} catch (Exception e) {
							String msg = "无法获取动画效果的具体值：" + f.getName();
						}
					}
				}
			}
			// System animations from android.R.anim are appended after the app's, skipping names
			// that end in _interpolator.
			Field[] Ps = android.R.anim.class.getDeclaredFields();
			for (Field f : Ps) {
				if (f.getModifiers() == 25) {// public static final
					if (f.getName().endsWith("_interpolator")) {
						continue;
					}
					try {
						int y = f.getInt(rAnim);
						ret.add(y);
					} catch (Exception e) {
						String msg = "无法获取安卓系统动画效果的具体值：" + f.getName();
					}
				}
			}
			animations = ret.toArray(new Integer[] { 1 });
			return animations;
		}
	}

	/**
	 * 退出应用：结束已记录的其他Activity，并广播退出消息
	 */
	public synchronized void exitApp() {
		// With more than one recorded activity, each entry except this one is finished and
		// removed, and this instance stays until its own onDestroy removes it; a single recorded
		// activity skips the loop.
		if (totalActivities != null && totalActivities.size() > 1) {
			Iterator<AbstractBaseActivity> its = totalActivities.iterator();
			while (its.hasNext()) {
				AbstractBaseActivity a = its.next();
				if (a != null) {
					if (a == this) {
						continue;
					}
					a.finish();
				}
				its.remove();
			}
		}
		Intent it = new Intent();
		it.setAction(C_ACTION_EXIT_APP);
		// The broadcast reaches activities through their receivers, then this one finishes
		// itself.
		this.sendBroadcast(it);
		finish();
	}

	/**
	 * 设置功能点的排序方式.<br>
	 * 排序在onCreate时进行
	 */
	protected void setFeaturesSortType(int sortType) {
		// Read only in onCreate, so it must be set before super.onCreate runs to change the order.
		this.featureSortType = sortType;
	}

	/**
	 * 供子类和各Feature重写用于消息处理
	 */
	protected void processMessage(Message mg) {
		// By default each message is passed to every feature; an override that skips super stops
		// that forwarding.
		String msg = "这是父类以及Features的消息处理。接收到消息：" + mg.what;
		if (this.features != null) {
			for (Feature f : features) {
				f.processMessage(mg);
			}
		}
	}

	/**
	 * 移除 Message Queue 中未被处理的指定<b>what</b>的消息
	 */
	public void removeMessage(int what) {
		// The null check lets this run before onCreate; the send methods below have no such check
		// and need the handler that initialBaseActivity creates.
		if (messageHandler != null) {
			messageHandler.removeMessages(what);
		}
	}

	/**
	 * 给自己推送Message.只提供what参数
	 */
	public void sendActivityMessage(int what) {
		messageHandler.sendEmptyMessage(what);
	}

	/**
	 * 给自己推送Message的副本
	 */
	public void sendActivityMessage(Message msg) {
		// Sends a pooled copy, so the caller keeps ownership of msg and may reuse it.
		Message m = Message.obtain();
		m.copyFrom(msg);
		messageHandler.sendMessage(m);
	}

	/**
	 * 给自己推送Message.给出delay毫秒之后执行
	 */
	public void sendActivityMessageDelay(Message msg, int delayMillis) {
		Message m = Message.obtain();
		m.copyFrom(msg);
		messageHandler.sendMessageDelayed(m, delayMillis);
	}

	/**
	 * 给自己推送Message.给出delay毫秒之后执行
	 * 
	 * @param what
	 *            给出的what参数
	 * @param delayMillis
	 *            毫秒数
	 */
	public void sendActivityMessageDelay(int what, long delayMillis) {
		Message m = Message.obtain();
		m.what = what;
		messageHandler.sendMessageDelayed(m, delayMillis);
	}

	/**
	 * 使用服务的方式加载布局文件
	 */
	public View inflateView(int resource) {
		// The inflater service is looked up on first use and kept for later calls.
		if (layoutInflaterInService == null) {
			layoutInflaterInService = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return layoutInflaterInService.inflate(resource, null);
	}

	/**
	 * 获得资源ID的名称
	 */
	public String getResourceName(int resourceId) {
		// Starts empty so that a failed Resources lookup triggers the reflective fallback.
		String name = "";
		try {
			name = this.getResources().getResourceName(resourceId);
		} catch (Exception e) {
		}
		try {
			if (AlgorithmicUtils.isEmpty(name)) {// 如果从系统中反馈的结果值是空，那么就再次手工获取一下
				// The fallback scans each nested class of this package's R for a public static
				// final int equal to resourceId and builds package:type/name; a match on
				// R.layout.main gives the R class's package followed by :layout/main.
				Class<?> R = Class.forName(this.getPackageName() + ".R");
				Class<?>[] rs = R.getDeclaredClasses();
				for (Class<?> r : rs) {
					Field[] rf = r.getDeclaredFields();
					for (Field f : rf) {
						if (f.getModifiers() == 25 && f.getType() == int.class) {// public static final
							int value = f.getInt(null);
							if (value == resourceId) {
								String packageName = r.getPackage()
										.getName();
								name = packageName + ":"
										+ r.getSimpleName() + "/"
										+ f.getName();
								return name;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String msg = "找不到资源类" + this.getPackageName() + ".R";
		}
		// Returns an empty string when neither lookup finds the id.
		return name;
	}

	/**
	 * 获得指定资源名称的ID
	 */
	public int findResourceId(String name) {
		return AndroidUtils.findResourceId(name, this.getPackageName());
	}

	/**
	 * 排序功能点
	 */
	private synchronized void sortFeatures(int type) {
		// Only the content-view order type sets a comparator; for other types it stays null, and
		// Collections.sort then uses the natural ordering of Feature.
		BaseComparator comparator = null;
		if (features != null) {
			switch (type) {
			case C_Features_Sort_By_ContentViewOrder:
				comparator = new BaseComparator();
				break;
			}
			Collections.sort(features, comparator);
		}
	}

	/**
	 * 功能点排序类，按contentViewSetOrder从大到小排列
	 */
	private static class BaseComparator implements Comparator<Feature> {

		@Override
		public int compare(Feature a, Feature b) {
			// Sorts in descending order without subtraction, so extreme values cannot overflow.
			// Orders 1, 3, 2 sort to 3, 2, 1, and because the sort is stable, equal orders keep
			// their add order.
			int oA = a.contentViewSetOrder();
			int oB = b.contentViewSetOrder();
			return (oA < oB ? 1 : (oA > oB ? -1 : 0));
		}

	}

	/**
	 * Holds its activity in a field and hands each message to that activity's processMessage on
	 * the looper the handler was created on.
	 */
	private static class BaseMessageHandler extends Handler {

		private AbstractBaseActivity act = null;

		public BaseMessageHandler(AbstractBaseActivity act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			act.processMessage(msg);
		};

	}

	private void finalizeBaseActivity() {
		// Undoes the receiver registration and list entry that initialBaseActivity made.
		unregisterReceiver(broadcastReceiver);
		synchronized (totalActivities) {
			totalActivities.remove(this);
		}
	}

}
