/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: downloads
 * a http(s) url to a local file over HttpURLConnection on its own worker threads, following
 * redirects and retrying on failure per its DefaultRetryPolicy, and reports progress, completion or
 * failure to the request's DownloadStatusListenerV1 on the main thread.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

	public enum Priority {
		LOW, NORMAL, HIGH
	}

	private final Uri uri;
	private Uri destinationUri;
	private Priority priority = Priority.NORMAL;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
	private DownloadStatusListenerV1 statusListener;
	private int downloadId;

	public DownloadRequest(Uri uri) {
		if (uri == null) {
			throw new NullPointerException("uri");
		}
		String scheme = uri.getScheme();
		if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
			throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
		}
		this.uri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationUri) {
		this.destinationUri = destinationUri;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
		this.statusListener = statusListener;
		return this;
	}

	public int getDownloadId() {
		return downloadId;
	}

	void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	Uri getUri() {
		return uri;
	}

	Uri getDestinationURI() {
		return destinationUri;
	}

	Priority getPriority() {
		return priority;
	}

	DefaultRetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	DownloadStatusListenerV1 getStatusListener() {
		return statusListener;
	}
}
