/*
 * Cancels a task with thread interruption unless it is null or already FINISHED.
 */
package com.fennenex.android.lib.commons.asynctask;

/**
 * 异步任务工具类
 */
public class AsyncTaskUtils {

	/**
	 * 取消未结束的任务并中断其线程
	 */
	public static void cancelTaskInterrupt(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
