/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves (only the later
 * io.hyphenate SDK, under another package). There is no chat server: conversations and messages
 * live in memory for the run, and nothing is ever received. login() fails with an error callback
 * unless the system property easemob.login is "ok" (-Deasemob.login=ok); sendMessage() then marks
 * a message SUCCESS, and FAIL while not logged in. Callbacks come on a background thread, as the
 * callers expect.
 */
package com.easemob.chat;

import java.io.File;

/** A picture: the local file it was sent from; remote urls stay null, as nothing is uploaded. */
public class ImageMessageBody extends MessageBody {

	private final String localUrl;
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
}
