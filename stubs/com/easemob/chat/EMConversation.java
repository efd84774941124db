/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). There is no chat server: conversations and messages
 * live in memory for the run, and nothing is ever received. login() fails with an error callback
 * unless the system property easemob.login is "ok" (-Deasemob.login=ok); sendMessage() then marks
 * a message SUCCESS, and FAIL while not logged in. Callbacks come on a background thread, as the
 * callers expect.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages with one user, oldest first. */
public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** Up to pageSize messages older than startMsgId, oldest first. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(startMsgId)) {
				end = i;
				break;
			}
		}
		int start = Math.max(0, end - Math.max(0, pageSize));
		return new ArrayList<EMMessage>(messages.subList(start, end));
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	public synchronized void markMessageAsRead(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			message.setUnread(false);
		}
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
