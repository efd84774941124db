/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). There is no chat server: conversations and messages
 * live in memory for the run, and nothing is ever received. login() fails with an error callback
 * unless the system property easemob.login is "ok" (-Deasemob.login=ok); sendMessage() then marks
 * a message SUCCESS, and FAIL while not logged in. Callbacks come on a background thread, as the
 * callers expect.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public Direct direct;
	public volatile Status status = Status.CREATE;

	private final Type type;
	private final String msgId;
	private final long msgTime;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String receipt;
	private boolean unread;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
		this.msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
		this.unread = direct == Direct.RECEIVE;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The user the message goes to. */
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	String getReceipt() {
		return receipt;
	}

	public boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String name, JSONObject value) {
		attributes.put(name, value == null ? null : value.toString());
	}

	/** A copy of the JSON attribute; throws when the message has no such attribute. */
	public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
		String json = attributes.get(name);
		if (json == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new EaseMobException(e.getMessage());
		}
	}
}
