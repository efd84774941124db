/*
 * Receives pushed messages as a broadcast whose "message_result" extra holds a JSON string, and
 * turns them into screens or notifications for a logged-in user. A message whose "s" field is 7
 * goes to showPendingPayOrder, which either shows DialogActivity over the running app or posts a
 * system notification. Any other message with an "id" opens the tab pager with the order id, type
 * and url as extras. The two static methods register and unregister this device through the same
 * endpoint and differ only in the status value. onReceive stores mContext before branching, and
 * showPendingPayOrder depends on it.
 */
package com.fennenex.dudu.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.BaseWebActivity;
import com.fennenex.dudu.activity.DialogActivity;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intents) {
		mContext = context;
		String msg = intents.getStringExtra("message_result");
		System.out.println("receive -> " + msg);
		// Messages are dropped unless the user id is non-null and not just whitespace, so nothing
		// is shown to a logged-out user.
		if (msg != null
				&& (UserUtils.getInstance().getUserid() != null)
				&& (UserUtils.getInstance().getUserid().trim().length() > 0)) {
			try {
				JSONObject obj = new JSONObject(msg);

				// getInt throws when "s" is missing or not numeric, and the catch below then
				// discards the message.
				int type = obj.getInt("s");

				if (type == 7) { // 推送待支付狂弹窗 7-待支付提醒
					showPendingPayOrder(intents);
					return;
				}

				if (!obj.isNull("id")) {
					String orderid = obj.getString("id");
					String url = obj.optString("url");
					Intent intent = new Intent(context,
							FragmentTabPager.class);
					// NEW_TASK is required to start an activity from a receiver's context.
					// SINGLE_TOP with CLEAR_TOP reuses an existing FragmentTabPager and clears the
					// activities above it, instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("from", 4);
					intent.putExtra("isMipush", true);
					intent.putExtra("orderid", orderid);
					intent.putExtra("s", type);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void initRalsarioPushService(Context mContext) {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put(
				"uid",
				StringUtils.isEmptyNull(UserUtils.getInstance().getUserid()) ? 0
						: UserUtils.getInstance().getUserid());
		paramMap.put("type", 1);
		paramMap.put("appcode", 302);
		paramMap.put("status", 1);
		paramMap.put(
				"cityid",
				StringUtils.isEmptyNull(UserUtils.getInstance()
						.getCurrentCityID()) ? 0 : UserUtils.getInstance()
						.getCurrentCityID());
		paramMap.put("devicetoken", MyHelp.getImei(mContext));
		paramMap.put("appversion", UserUtils.getInstance().getAppVerson());
		// Because of this cast, callers must pass an Activity; a service or application context
		// throws ClassCastException.
		CommanNewTask registerTask = new CommanNewTask((Activity) mContext,
						paramMap, "api/signalbomb/push/device",
						new CommanTask.ResultCallBack() {

							@Override
							public void ComTaskResult(CommonBean result) {
							}
						});
		registerTask.execute();
	}

	/**
	 * Same payload as initRalsarioPushService except status 0.
	 */
	public static void CancellationRalsarioPushService(Activity activity,
			String uid) {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put(
				"uid",
				StringUtils.isEmptyNull(UserUtils.getInstance().getUserid()) ? 0
						: UserUtils.getInstance().getUserid());
		paramMap.put("type", 1);
		paramMap.put("appcode", 302);
		paramMap.put("status", 0);
		paramMap.put(
				"cityid",
				StringUtils.isEmptyNull(UserUtils.getInstance()
						.getCurrentCityID()) ? 0 : UserUtils.getInstance()
						.getCurrentCityID());
		paramMap.put("devicetoken", MyHelp.getImei(activity));
		paramMap.put("appversion", UserUtils.getInstance().getAppVerson());
		CommanNewTask unregisterTask = new CommanNewTask(activity,
				paramMap, "api/signalbomb/push/device",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean result) {
					}
				});
		unregisterTask.execute();
	}

	/**
	 * 推送待支订单提醒
	 */
	private void showPendingPayOrder(Intent intent) {
		String msg = intent.getStringExtra("message_result");
		String billId = "";
		String title = "";
		String billcontent = "";
		// Each field keeps its empty default from the key that fails onward. For example, a
		// payload with "billId" but no "content" leaves billId set while title and billcontent
		// stay empty.
		try {
			JSONObject obj = new JSONObject(msg);
			billId = obj.getString("billId");
			// The value is discarded, but getString still throws when "content" is missing, and
			// that ends parsing before the title is read.
			obj.getString("content");
			title = obj.getString("title");
			if (StringUtils.isEmptyNull(obj.getString("billContent"))) {
				billcontent = "";
			} else {
				billcontent = obj.getString("billContent");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is used only while the app is running and the screen is on, and then only if
		// showPushDialog is true; otherwise the reminder goes to the notification shade.
		if (MyHelp.checkAppIsRunning(mContext)
				&& MyHelp.checkScreenOn(mContext)) {
			if (JiaZhengApplication.showPushDialog) {
				Intent i = new Intent(mContext, DialogActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("billid", billId);
				mContext.startActivity(i);
			}
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					mContext).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(title).setContentText(billcontent)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true);
			Intent i = new Intent(mContext, BaseWebActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
			// Adding the parent stack makes Back from BaseWebActivity pass through any parent
			// activities declared for it.
			stackBuilder.addNextIntentWithParentStack(i);
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new reminder replace the previous one. Request code 0 with
			// FLAG_UPDATE_CURRENT reuses a single PendingIntent.
			notificationManager.notify(1, builder.build());
		}

	}
}
