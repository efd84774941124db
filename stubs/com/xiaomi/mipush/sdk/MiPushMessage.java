/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves. There is no
 * push server: MiPushClient records aliases locally (SharedPreferences "mipush_stand_in") and
 * answers each command at once with a broadcast to this app (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE), which PushMessageReceiver turns into the callbacks its
 * subclasses override. MiPushClient.deliver is the push service's side: it delivers a message the same way.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private final String content;

	public MiPushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
