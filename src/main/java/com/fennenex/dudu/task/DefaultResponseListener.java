/*
 * Lets subclasses implement only onSuccess(String): the Object result is turned into text, with
 * null becoming an empty string.
 */
package com.fennenex.dudu.task;

public abstract class DefaultResponseListener implements ResponseListener {

	@Override
	public void onFinished(Object object) {

	}

	public abstract void onSuccess(String data);

	@Override
	public void onFaild(Throwable error) {
	}

	@Override
	public void onSuccess(Object object) {
		String data = object != null ? object.toString() : "";
		onSuccess(data);
	}

}
