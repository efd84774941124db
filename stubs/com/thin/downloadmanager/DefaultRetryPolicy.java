/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: downloads
 * a http(s) url to a local file over HttpURLConnection on its own worker threads, following
 * redirects and retrying on failure per its DefaultRetryPolicy, and reports progress, completion or
 * failure to the request's DownloadStatusListenerV1 on the main thread.
 */
package com.thin.downloadmanager;

/** Connect/read timeout and how often a failed download is tried again. */
public class DefaultRetryPolicy {

	private int currentTimeoutMs;
	private final int maxNumRetries;
	private final float backoffMultiplier;
	private int currentRetryCount;

	public DefaultRetryPolicy() {
		this(5000, 1, 1f);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	/** False when no try is left; otherwise counts one and lengthens the timeout. */
	boolean retry() {
		if (currentRetryCount >= maxNumRetries) {
			return false;
		}
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		return true;
	}
}
