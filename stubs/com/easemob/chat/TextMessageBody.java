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

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
