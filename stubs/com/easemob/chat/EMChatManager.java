/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). There is no chat server: conversations and messages
 * live in memory for the run, and nothing is ever received. login() fails with an error callback
 * unless the system property easemob.login is "ok" (-Deasemob.login=ok); sendMessage() then marks
 * a message SUCCESS, and FAIL while not logged in. Callbacks come on a background thread, as the
 * callers expect.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	private static EMChatManager instance;

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChatManager");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Succeeds only when the system property easemob.login is "ok"; there is no server. */
	public void login(final String username, String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if ("ok".equals(System.getProperty("easemob.login")) && username != null && username.length() > 0) {
					currentUser = username;
					if (callback != null) {
						callback.onSuccess();
					}
				} else if (callback != null) {
					callback.onError(-1001, "no chat server");
				}
			}
		});
	}

	/** The conversation with username, made empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Keeps the message in the conversation of its receipt. It is marked SUCCESS when logged in,
	 * FAIL otherwise, and the callback told so.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.getReceipt() != null) {
			getConversation(message.getReceipt()).addMessage(message);
		}
		message.status = EMMessage.Status.INPROGRESS;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (currentUser != null) {
					message.status = EMMessage.Status.SUCCESS;
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					message.status = EMMessage.Status.FAIL;
					if (callback != null) {
						callback.onError(-1001, "not logged in");
					}
				}
			}
		});
	}

	/**
	 * Fetches the attachment of a received message again. With no server, only a picture whose
	 * local file is already there counts as fetched (SUCCESS); otherwise the message stays FAIL.
	 */
	public void asyncFetchMessage(EMMessage message) {
		MessageBody body = message.getBody();
		if (body instanceof ImageMessageBody && ((ImageMessageBody) body).getLocalUrl() != null
				&& new java.io.File(((ImageMessageBody) body).getLocalUrl()).isFile()) {
			message.status = EMMessage.Status.SUCCESS;
		} else {
			message.status = EMMessage.Status.FAIL;
		}
	}
}
