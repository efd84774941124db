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
