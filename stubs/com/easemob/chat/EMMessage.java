/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). A small chat client: login(), sending text and
 * pictures and receiving messages go over HTTP to the chat server at http://easemob.example (the
 * stand-in server's customer-service area, stubs/standin/CustomerService.java, where the agent
 * answers). Conversations live in memory for the run; received messages are fetched by a polling
 * thread and handed to the registered listeners. Callbacks come on background threads, as the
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
	private String msgId;
	private long msgTime;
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

	/** A message the server delivered, as its JSON: id, from, type, text or url, time, attributes. */
	static EMMessage received(JSONObject json) throws JSONException {
		EMMessage message = new EMMessage("img".equals(json.optString("type")) ? Type.IMAGE : Type.TXT, Direct.RECEIVE);
		message.msgId = json.getString("id");
		message.msgTime = json.optLong("time", message.msgTime);
		message.receipt = json.getString("from");
		message.status = Status.SUCCESS;
		if (message.type == Type.IMAGE) {
			message.body = new ImageMessageBody(null);
			((ImageMessageBody) message.body).uploaded(json.getString("url"));
		} else {
			message.body = new TextMessageBody(json.optString("text"));
		}
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			for (java.util.Iterator<String> names = attributes.keys(); names.hasNext();) {
				String name = names.next();
				message.attributes.put(name, attributes.get(name).toString());
			}
		}
		return message;
	}

	/** The attributes as one JSON object, as they travel to the server. */
	synchronized JSONObject attributes() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			json.put(attribute.getKey(), new JSONObject(attribute.getValue()));
		}
		return json;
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

	/** The user the message goes to (for a received message, the user it came from). */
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

	public synchronized void setAttribute(String name, JSONObject value) {
		attributes.put(name, value == null ? null : value.toString());
	}

	/** A copy of the JSON attribute; throws when the message has no such attribute. */
	public synchronized JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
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
