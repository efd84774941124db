/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry serves: downloads
 * a http(s) url to a local file over HttpURLConnection on its own worker threads, following
 * redirects and retrying on failure per its DefaultRetryPolicy, and reports progress, completion or
 * failure to the request's DownloadStatusListenerV1 on the main thread.
 */
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

	/** Error codes handed to onDownloadFailed. */
	private static final int ERROR_FILE_ERROR = 1001;
	private static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
	private static final int ERROR_HTTP_DATA_ERROR = 1004;

	private final AtomicInteger sequence = new AtomicInteger();
	private final PriorityBlockingQueue<Entry> queue = new PriorityBlockingQueue<Entry>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public ThinDownloadManager(int threadPoolSize) {
		for (int i = 0; i < Math.max(1, threadPoolSize); i++) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							process(queue.take().request);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "ThinDownloadManager-" + i);
			t.setDaemon(true);
			t.start();
		}
	}

	/** Queues the request and returns its download id (positive). */
	public int add(DownloadRequest request) {
		int id = sequence.incrementAndGet();
		request.setDownloadId(id);
		queue.add(new Entry(request, id));
		return id;
	}

	private void process(final DownloadRequest request) {
		String failure = null;
		int failureCode = 0;
		while (true) {
			try {
				download(request);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (request.getStatusListener() != null) {
							request.getStatusListener().onDownloadComplete(request);
						}
					}
				});
				return;
			} catch (HttpCodeException e) {
				failureCode = ERROR_UNHANDLED_HTTP_CODE;
				failure = e.getMessage();
			} catch (FileException e) {
				failureCode = ERROR_FILE_ERROR;
				failure = e.getMessage();
				break;
			} catch (IOException e) {
				failureCode = ERROR_HTTP_DATA_ERROR;
				failure = String.valueOf(e.getMessage());
			}
			if (!request.getRetryPolicy().retry()) {
				break;
			}
		}
		final int code = failureCode;
		final String message = failure;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (request.getStatusListener() != null) {
					request.getStatusListener().onDownloadFailed(request, code, message);
				}
			}
		});
	}

	private void download(final DownloadRequest request) throws IOException {
		URL url = new URL(request.getUri().toString());
		HttpURLConnection conn = null;
		for (int redirects = 0; ; redirects++) {
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
			conn.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
			int code = conn.getResponseCode();
			// After five redirects, a further 301, 302, 303 or 307 reply falls through to the
			// non-200 branch and is reported as code 1002 in this stub, whereas
			// ThinDownloadManager reports too many redirects under its own code, 1005.
			if ((code == 301 || code == 302 || code == 303 || code == 307) && redirects < 5) {
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (location == null) {
					throw new HttpCodeException("redirect without Location");
				}
				url = new URL(url, location);
				continue;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new HttpCodeException("Unhandled HTTP response: " + code);
			}
			break;
		}
		Uri destination = request.getDestinationURI();
		if (destination == null || destination.getPath() == null) {
			conn.disconnect();
			throw new FileException("no destination");
		}
		File file = new File(destination.getPath());
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		final long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			conn.disconnect();
			throw new FileException(e.getMessage());
		}
		try {
			byte[] buf = new byte[4096];
			long done = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				final int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					final long downloaded = done;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (request.getStatusListener() != null) {
								request.getStatusListener().onProgress(request, total, downloaded, progress);
							}
						}
					});
				}
			}
		} finally {
			in.close();
			out.close();
			conn.disconnect();
		}
	}

	private static class HttpCodeException extends IOException {
		HttpCodeException(String message) {
			super(message);
		}
	}

	private static class FileException extends IOException {
		FileException(String message) {
			super(message);
		}
	}

	/** Higher priority first, then in the order added. */
	private static class Entry implements Comparable<Entry> {
		final DownloadRequest request;
		final int order;

		Entry(DownloadRequest request, int order) {
			this.request = request;
			this.order = order;
		}

		@Override
		public int compareTo(Entry other) {
			int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
			return byPriority != 0 ? byPriority : order - other.order;
		}
	}
}
