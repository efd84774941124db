/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves. There is no
 * push server: MiPushClient records aliases locally (SharedPreferences "mipush_stand_in") and
 * answers each command at once with a broadcast to this app (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE), which PushMessageReceiver turns into the callbacks its
 * subclasses override. MiPushClient.deliver is the push service's side: it delivers a message the same way.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

	public static final String COMMAND_SET_ALIAS = "set-alias";

	static final String PREFS = "mipush_stand_in";

	/** Records the alias for this device; an empty alias is ignored. */
	public static void setAlias(Context context, String alias, String category) {
		if (context == null || alias == null || alias.length() == 0) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Set<String> aliases = new HashSet<String>(prefs.getStringSet("aliases", new HashSet<String>()));
		aliases.add(alias);
		prefs.edit().putStringSet("aliases", aliases).commit();
		MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_SET_ALIAS, Arrays.asList(alias), 0L);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
		context.sendBroadcast(intent);
	}

	/**
	 * The push service's side: hands a message to the app's receiver as the Xiaomi service does,
	 * of type "arrived", "clicked" (the user tapped its notification) or null (a pass-through message).
	 */
	public static void deliver(Context context, String content, String type) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content));
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, type);
		context.sendBroadcast(intent);
	}
}
