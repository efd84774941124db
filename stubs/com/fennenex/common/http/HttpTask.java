// Stand-in for the maker's absent common library com.fennenex.common.http.HttpTask: the members the
// older screens call (params, headers, url, method, callback, loading dialog, force refresh), doing a
// plain HTTP request off the main thread and handing the body back on it. A GET to the app's API for a
// signed-in user goes out signed (the app's HttpRequesterSignature), as the older version's server expects.
package com.fennenex.common.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.user.model.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<String, Void, Object> {

    /** Receives the answer on the main thread. */
    public interface Callback {
        void onSuccess(String body);

        void onFailure(int statusCode, String message);
    }

    /** GET bodies kept for the run; a request that is not force-refreshed may be answered from here. */
    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private final Context context;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final java.util.Set<String> raw = new java.util.HashSet<String>();
    private String url;
    private String method = "GET";
    private boolean forceRefresh = true;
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

    /** A value given with encode false is sent as it is (e.g. a time such as 10:00). */
    public void addParam(String key, String value, boolean encode) {
        addParam(key, value);
        if (!encode) {
            raw.add(key);
        }
    }

    /** Whether a GET may be answered from the answers kept for the run. */
    public void setCache(boolean cache) {
        this.forceRefresh = !cache;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setResponseHandler(Callback handler) {
        this.callback = handler;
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
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(raw.contains(e.getKey()) ? e.getValue() : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            boolean get = "GET".equalsIgnoreCase(method);
            String target = url;
            if (get && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            if (get && !forceRefresh) {
                synchronized (CACHE) {
                    if (CACHE.containsKey(target)) {
                        statusCode = 200;
                        return CACHE.get(target);
                    }
                }
            }
            if (get && url.startsWith(MyApplication.BASE_URL_API) && User.getInstance().isReady()) {
                // a signed-in user's request to the app's API goes out signed, through the app's own signed requester
                String body = new HttpRequesterSignature(url, new LinkedHashMap<String, String>(params), "GET", "UTF-8", 30)
                        .doRequest(headers);
                statusCode = 200;
                return body;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.toUpperCase());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            statusCode = conn.getResponseCode();
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
                body = buf.toString("UTF-8");
            }
            conn.disconnect();
            if (statusCode >= 400) {
                return new Exception(body);
            }
            if (get) {
                synchronized (CACHE) {
                    CACHE.put(target, body);
                }
            }
            return body;
        } catch (MySignatureException e) {
            statusCode = 451;
            return e;
        } catch (RemoteAccessException e) {
            statusCode = e.getErrorCode();
            return new Exception(e.getErrorMessage());
        } catch (Exception e) {
            return e;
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
