/*
 * A callback base class that InitAddressDataTask calls once with its result.
 */
package com.fennenex.dudu.manicurist.service;

public abstract class TaskListener {
	/**
	 * 执行完成后回调
	 * @param result
	 */
	public abstract void onFinished(Object result);
}
