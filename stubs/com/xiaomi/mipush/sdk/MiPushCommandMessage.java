/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves. There is no
 * push server: MiPushClient records aliases locally (SharedPreferences "mipush_stand_in") and
 * answers each command at once with a broadcast to this app (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE), which PushMessageReceiver turns into the callbacks its
 * subclasses override. MiPushClient.deliver is the push service's side: it delivers a message the same way.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private final String command;
	private final ArrayList<String> commandArguments;
	private final long resultCode;

	public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
		this.command = command;
		this.commandArguments = new ArrayList<String>(commandArguments);
		this.resultCode = resultCode;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}
}
