/*
 * Holds process-wide state for the app, as static fields shared by all pages and as helpers that
 * are created the first time they are asked for. onCreate starts things in a fixed order. It
 * captures the application context and binds UserUtils to it, then initializes Fresco and
 * CommonApplication and sets the version string. Next it makes a launch uuid if none exists,
 * starts the log collector with that uuid and the user id, and finally applies and checks hot-fix
 * patches. getDatabase and getAppHttp build their objects once under the instance lock. initJZIM
 * reads the current user id and token, so it belongs after login.
 */
package com.fennenex.dudu.application;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fennenex.android.lib.commons.CommonApplication;
import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.asytask.AppHttpApiV1;
import com.fennenex.dudu.bean.BusinessBean;
import com.fennenex.dudu.bean.CarDataBean;
import com.fennenex.dudu.bean.PidBean;
import com.fennenex.dudu.utils.AndFixUtils;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.wuba.commoncode.network.RequestQueue;

import java.util.UUID;

import lib.wuba.im.managers.JZIMManager;

/**
 * 家政用户端 Application：在旧版 MyApplication 的启动状态之上，保存本版本共用的状态
 * （请求队列、数据库、http 接口、本次启动的 uuid、商圈与车辆数据、城市和登录变化标记等）。
 */
public class JiaZhengApplication extends MyApplication {

	private static final String TAG = "JiaZhengApplication";

	/** 全局请求队列，由 NetworkProxy 第一次使用时创建 */
	public static RequestQueue requestQueue;

	/**
	 * Set in onCreate, so getContext returns null if it is called before the application has been
	 * created.
	 */
	private static Context mContext;

	/** 本次启动的标识，WelcomeActivity 每次启动重新生成 */
	private static String uuid = "";

	/** 商圈数据 */
	public static BusinessBean business;
	/** 车辆数据 */
	public static CarDataBean carbean;

	/** 首页最后显示的城市 */
	public static String currentCity = "";

	/** 小时工下单后订单列表需要刷新 */
	public static boolean changXiaoshigong = false;
	/** 登录状态变化（退出登录）后订单列表需要刷新 */
	public static boolean changLogin = false;
	/** 是否进入了 h5 首页 */
	public static boolean isDudu = false;
	/** 待支付推送是否弹窗提示 */
	public static boolean showPushDialog = true;

	/** 微信支付进度与来源 */
	public static String wxPayProgress = "";
	public static String wxFrom = "";
	/** 支付宝支付的订单号 */
	public static String aliOrderId = "";

	public UserUtils userUtils;

	private DatabaseUtil mDatabase;
	private AppHttpApiV1 mAppHttp;
	private PidBean pids;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// UserUtils 的所有读写都依赖 context
		userUtils = UserUtils.getInstance();
		userUtils.setContext(mContext);
		// SimpleDraweeView 需要先初始化 Fresco
		Fresco.initialize(mContext);
		// 渠道号、版本号（支付库读取 CommonApplication.sVersion）
		CommonApplication.onCreate(mContext);
		// Runs after CommonApplication.onCreate, so this version string is the one left in
		// sVersion for the libraries that read it.
		CommonApplication.sVersion = DeviceInfoUtils.getVersionString(mContext);
		// A uuid already set in this process is kept, and only an empty one is replaced: a random
		// UUID is upper-cased with its hyphens removed, which leaves 32 hex characters.
		if (StringUtils.isEmpty(uuid)) {
			setUuid(UUID.randomUUID().toString().toUpperCase().replace("-", ""));
		}
		// 日志收集器
		try {
			// Needs the uuid ensured just above. Exceptions are only printed, so a collector
			// failure does not stop startup.
			LogCollector.init(mContext, AppEnum.JiaZhengUserClient, uuid,
					userUtils.getUserid(), CommonApplication.sChannelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 热修复：加载已下载的补丁，再检查新补丁
		AndFixUtils.getInstance().fix();
		AndFixUtils.getInstance().checkNewPatch();
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getUuid() {
		return uuid;
	}

	public static void setUuid(String uuid) {
		JiaZhengApplication.uuid = uuid;
	}

	public static void setBusiness(BusinessBean business) {
		JiaZhengApplication.business = business;
	}

	public static BusinessBean getBusiness() {
		return business;
	}

	public static void setCarbean(CarDataBean carbean) {
		JiaZhengApplication.carbean = carbean;
	}

	public static CarDataBean getCarbean() {
		return carbean;
	}

	/**
	 * 本地数据库（城市、首页配置、价格表、日志），第一次使用时打开
	 */
	public synchronized DatabaseUtil getDatabase() {
		// Being synchronized, two threads calling at once still share one DatabaseUtil.
		if (mDatabase == null) {
			mDatabase = new DatabaseUtil(this);
		}
		return mDatabase;
	}

	/**
	 * http 接口，第一次使用时创建
	 */
	public synchronized AppHttpApiV1 getAppHttp() {
		if (mAppHttp == null) {
			// Always uses DOMAIN. The AppHttpApiV1 constructor registers a connectivity receiver,
			// so building it once keeps a single receiver registered.
			mAppHttp = new AppHttpApiV1(AppHttpApiV1.DOMAIN, DeviceInfoUtils.getVersionString(this), true, this);
		}
		return mAppHttp;
	}

	public PidBean getPids() {
		return pids;
	}

	public void setPids(PidBean pids) {
		this.pids = pids;
	}

	/**
	 * 登录后初始化 IM，用当前用户登录消息通道
	 */
	public void initJZIM() {
		// Errors are printed and swallowed, so login continues without IM and the caller gets no
		// signal that init failed.
		try {
			JZIMManager.getInstance().init(mContext, UserUtils.getInstance().getUserid(),
					UserUtils.getInstance().getToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录时退出 IM
	 */
	public void exitJZIM() {
		try {
			// A logout failure is likewise only printed.
			JZIMManager.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
