/*
 * Makes HttpTask instances and starts any AsyncTask by calling execute() with no parameters.
 */
package com.fennenex.dudu.task;

import android.app.Activity;
import android.os.AsyncTask;

public class TaskManager {

    public static void add(AsyncTask task){
        task.execute();
    }

    public static HttpTask obtainHttpTask(Activity activity){
        return new HttpTask(activity);
    }

}
