/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: downloads
 * a http(s) url to a local file over HttpURLConnection on its own worker threads, following
 * redirects and retrying on failure per its DefaultRetryPolicy, and reports progress, completion or
 * failure to the request's DownloadStatusListenerV1 on the main thread.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
	void onDownloadComplete(DownloadRequest downloadRequest);

	void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

	void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
