/*
 * Callbacks that HttpTask invokes on the UI thread when a request completes.
 */
package com.fennenex.dudu.task;

public interface ResponseListener {
    public void onSuccess(Object result);
    public void onFinished(Object result);
    public void onFaild(Throwable throwable);
}
