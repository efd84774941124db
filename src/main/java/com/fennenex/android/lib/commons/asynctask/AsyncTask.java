/*
 * Runs doInBackground on a shared cached thread pool and delivers callbacks on the main thread.
 * execute moves the task from PENDING to RUNNING, calls onPreExecute on the calling thread, and
 * queues a FutureTask whose done() hands the result to postResult. The posted runnable then calls
 * onCancelled or onPostExecute and marks the task FINISHED. The cancelled flag is read at delivery
 * time, so a cancel that lands before the runnable runs still suppresses onPostExecute.
 */
package com.fennenex.android.lib.commons.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 公共库自带的异步任务：后台线程池执行 doInBackground，主线程回调 onPreExecute / onPostExecute /
 * onCancelled，用法同系统 AsyncTask。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * A cached pool creates threads as needed, so concurrent tasks do not queue behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static Handler sHandler;

	/**
	 * 任务状态
	 */
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();

	private FutureTask<Result> mFuture;

	/**
	 * Bound lazily to the main looper, so posts reach the main thread whichever thread first calls
	 * this.
	 */
	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * 取消任务；mayInterruptIfRunning 为 true 时中断正在执行的线程。已取消的任务不再回调
	 * onPostExecute，而是回调 onCancelled。
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Before execute, mFuture is null, so only the flag is set. A later execute still runs
		// doInBackground, but delivers onCancelled instead of onPostExecute.
		mCancelled.set(true);
		if (mFuture != null) {
			return mFuture.cancel(mayInterruptIfRunning);
		}
		return true;
	}

	/**
	 * 只能执行一次，须在主线程调用
	 */
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		// Any second execute throws, even after the task is FINISHED.
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
		}
		mStatus = Status.RUNNING;
		// Runs on the caller's thread before the work is queued.
		onPreExecute();
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				// result stays null after an interruption or a cancellation, and postResult then
				// picks the callback from the cancelled flag.
				Result result = null;
				try {
					result = get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
					// An exception from doInBackground is rethrown on the pool thread, so
					// postResult is skipped, neither callback runs, and the status stays RUNNING.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
				}
				postResult(result);
			}
		};
		EXECUTOR.execute(mFuture);
		return this;
	}

	protected final void publishProgress(final Progress... values) {
		// Progress published after cancel is dropped. Values posted just before a cancel can still
		// arrive afterwards.
		if (!isCancelled()) {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(result);
				}
				// FINISHED is set only after the callback returns, so getStatus still reads
				// RUNNING inside onPostExecute.
				mStatus = Status.FINISHED;
			}
		});
	}
}
