// Stand-in for the maker's absent network library com.fennenex.net.http.HttpTask: the members the later
// screens call (params, url, method, callback, loading dialog, start). The request goes out through the
// app's own signed requester (base/util/HttpRequesterSignature), as the older version's server expects,
// off the main thread; the answer's body, or the status and message of a refusal, comes back on it.
package com.fennenex.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpRequesterSignature;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<String, Void, Object> {

    /** Receives the answer on the main thread. */
    public interface Callback {
        void onSuccess(String body);

        void onFailure(int statusCode, String message);
    }

    private final Context context;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String url;
    private String method = "GET";
    private boolean showLoading;
    private Callback callback;
    private ProgressDialog loading;
    private int statusCode;

    public HttpTask(Context context) {
        this.context = context;
    }

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts the request with the loading dialog showing until the answer comes. */
    public void showLoading() {
        showLoading = true;
        execute();
    }

    @Override
    protected void onPreExecute() {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = new ProgressDialog(context);
            loading.show();
        }
    }

    @Override
    protected Object doInBackground(String... unused) {
        try {
            statusCode = 200;
            return new HttpRequesterSignature(url, params, method, "UTF-8", 30).doRequest();
        } catch (MySignatureException e) {
            statusCode = 451;
            return e;
        } catch (RemoteAccessException e) {
            statusCode = e.getErrorCode();
            return e.getErrorMessage() != null && e.getErrorMessage().length() > 0
                    ? new Exception(e.getErrorMessage()) : e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (callback == null) {
            return;
        }
        if (result instanceof Exception) {
            callback.onFailure(statusCode, ((Exception) result).getMessage());
        } else {
            callback.onSuccess((String) result);
        }
    }
}
