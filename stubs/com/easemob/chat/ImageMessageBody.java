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

import java.io.File;

/** A picture: the local file it was sent from (null when received), and its address on the server once uploaded. */
public class ImageMessageBody extends MessageBody {

	private String localUrl;
	private String remoteUrl;
	private String thumbnailUrl;

	public ImageMessageBody(File file) {
		this.localUrl = file == null ? null : file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	void downloadedTo(String path) {
		localUrl = path;
	}

	void uploaded(String url) {
		remoteUrl = url;
		thumbnailUrl = url;
	}
}
