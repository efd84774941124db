/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves. There is no
 * push server: MiPushClient records aliases locally (SharedPreferences "mipush_stand_in") and
 * answers each command at once with a broadcast to this app (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE), which PushMessageReceiver turns into the callbacks its
 * subclasses override. MiPushClient.deliver is the push service's side: it delivers a message the same way.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches the broadcasts of action ACTION_RECEIVE_MESSAGE: an extra EXTRA_COMMAND (a
 * MiPushCommandMessage) goes to onCommandResult, and also to onReceiveRegisterResult for
 * "register"; an extra EXTRA_MESSAGE (a MiPushMessage) goes to onReceivePassThroughMessage,
 * onNotificationMessageArrived or onNotificationMessageClicked as EXTRA_MESSAGE_TYPE says
 * ("pass_through", "arrived", "clicked").
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_COMMAND = "mipush_command";
	public static final String EXTRA_MESSAGE = "mipush_message";
	public static final String EXTRA_MESSAGE_TYPE = "mipush_message_type";

	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			MiPushCommandMessage message = (MiPushCommandMessage) command;
			if ("register".equals(message.getCommand())) {
				onReceiveRegisterResult(context, message);
			}
			onCommandResult(context, message);
		}
		Object pushed = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (pushed instanceof MiPushMessage) {
			String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
			if ("clicked".equals(type)) {
				onNotificationMessageClicked(context, (MiPushMessage) pushed);
			} else if ("arrived".equals(type)) {
				onNotificationMessageArrived(context, (MiPushMessage) pushed);
			} else {
				onReceivePassThroughMessage(context, (MiPushMessage) pushed);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
