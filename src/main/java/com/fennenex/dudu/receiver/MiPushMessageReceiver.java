/*
 * Handles Xiaomi push SDK callbacks for the app. When a notification is clicked, its content is
 * parsed as JSON and the "url" value is passed to JumpManager, which decides where to go. A
 * successful set-alias command logs the alias, and the remaining callbacks simply defer to the SDK
 * base class. The private helpers open the order screen for a bill id and report message arrival
 * or opening to the server by message id. showPendingPayOrder relies on mContext, which only the
 * click handler fills in.
 */
package com.fennenex.dudu.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.activity.PushOrderActivity;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MiPushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

	/**
	 * Captured on each notification click so that helpers which take no Context argument can still
	 * start activities.
	 */
	private Context mContext;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		super.onReceivePassThroughMessage(context, miPushMessage);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		super.onNotificationMessageClicked(context, miPushMessage);
		mContext = context;
		String msg = miPushMessage.getContent();
		if (msg != null) {
			try {
				JSONObject obj = new JSONObject(msg);
				// optString returns an empty string when "url" is absent, so JumpManager never
				// receives null; malformed JSON throws and is only printed.
				String url = obj.optString("url");
				JumpManager.getInstance().jump(context, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		super.onNotificationMessageArrived(context, miPushMessage);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		super.onReceiveRegisterResult(context, miPushCommandMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		
		if ("set-alias".equals(command)) {
			// A result code of 0 means the command succeeded; the alias is then read as the first
			// argument, which assumes the argument list is not empty.
			if (message.getResultCode() == 0L) {
				String mAlias = arguments.get(0);
				Log.d("xxxxx",mAlias);

			}
		}
	}

	private void showPendingPayOrder(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);

			String billId = obj.getString("billId");
			OrderBean beanObject = new OrderBean();
			beanObject.setBillId(billId);
			// The bean carries only the bill id. NEW_TASK is needed because the context handed to
			// a receiver is not an Activity.
			Intent i = new Intent(mContext, PushOrderActivity.class);
			i.putExtra(OrderBean.OrderBeanTag, beanObject);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void messageArrived(Context mContext, String mid) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mid", mid);
		// The success callback is empty, so the server's reply is ignored here.
		NetworkProxy.getInstance().getProxy(mContext, paramMap,
				"api/messagepush/arrivedAmountIncrement", null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean comm) {
					}
				});
	}

	private void messageOpen(Context mContext, String mid) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mid", mid);
		// uid is added only when a user id is present, so opens by a logged-out user are reported
		// with mid alone.
		if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserid()))
			paramMap.put("uid", UserUtils.getInstance().getUserid());
		NetworkProxy.getInstance().getProxy(mContext, paramMap,
				"api/messagepush/openAmountIncrement", null,
				new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean comm) {
					}
				});
	}

}
