/*
 * Shows the usual HttpTask flow: get a task from TaskManager, set the URL and listener, then start
 * it with addToStation.
 */
package com.fennenex.dudu.task;

import android.app.Activity;

public class Sample {

    public void test(Activity context){
        HttpTask task = TaskManager.obtainHttpTask(context);
        task.setUrl("");
        task.setResponseListener(new ResponseListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFinished(Object result) {

            }

            @Override
            public void onFaild(Throwable throwable) {

            }
        });
        task.addToStation();
    }
}
