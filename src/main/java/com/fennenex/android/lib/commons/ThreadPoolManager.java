/*
 * Provides one process-wide pool of five worker threads. newInstance returns the same lazily
 * created manager on every call, and addExecuteTask queues work onto it. Once all five threads are
 * busy, further tasks wait in the pool's queue.
 */
package com.fennenex.android.lib.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理，全局一个实例
 */
public class ThreadPoolManager {

	private static final int POOL_SIZE = 5;

	private static ThreadPoolManager instance;

	private final ExecutorService mExecutor;

	private ThreadPoolManager() {
		mExecutor = Executors.newFixedThreadPool(POOL_SIZE);
	}

	public static synchronized ThreadPoolManager newInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 把任务交给线程池执行
	 */
	public void addExecuteTask(Runnable task) {
		// A null task is dropped silently instead of making execute throw.
		if (task != null) {
			mExecutor.execute(task);
		}
	}
}
