/*
 * Runs one signed HTTP request on an AsyncTask and reports failures on the UI thread. Callers fill
 * the query and header maps, set the URL and method, then execute. doInBackground sends the
 * request through HttpRequesterSignature and passes the body to onParseJson, which subclasses can
 * override. Remote and signature exceptions are returned as the result instead of being thrown.
 * onPostExecute closes the optional wait dialog and, unless the activity is finishing, turns an
 * error code of 450 or a signature exception into a jump to login, and other remote errors into a
 * toast. The execute arguments are not read.
 */
package com.fennenex.dudu.manicurist.service;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.HttpConstant;
import com.fennenex.dudu.base.util.HttpRequesterSignature;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.user.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HttpTask extends AsyncTask<String, Void, Object> {
    private Activity mContext;
    private String url;
    /**
     * The method string is passed unchanged to HttpRequesterSignature.
     */
    private String methodType = "GET";
    /**
     * Holds the entries from both addHeader and addQueryString; adding a key again replaces its
     * earlier value.
     */
    private Map<String, String> mQueryMap = new HashMap<String, String>();
    private Map<String, String> mHeaderMap = new HashMap<String, String>();
    private Class result;
    private Class list;

    public HttpTask(Activity context) {
        this(context, null, null);
    }

    public HttpTask(Activity context, Class result) {
        this(context, result, null);
    }

    public HttpTask(Activity context, Class result, Class list) {
        this.result = result;
        this.list = list;
        mContext = context;
    }

    /**
     * The wait dialog is shown at once, before execute. onPostExecute closes it.
     */
    public HttpTask(Activity activity, boolean showProgress) {
        this(activity, null, null);
        if (showProgress) {

            mProgressDialog = WaitDialog.getProgressDialog(mContext);
            mProgressDialog.show();
        }
    }

    /**
     * 加参数(已废弃，与addQueryString不同，值不做编码)
     *
     * @param key
     * @param value
     * @return
     */
    @Deprecated
    public HttpTask addHeader(String key, String value) {
        // Despite its name, this writes into the query map, not the header map, and leaves the
        // value unencoded.
        mQueryMap.put(key, value);
        return this;
    }

    /**
     * 加参数
     *
     * @param key
     * @param value
     * @return
     */
    public HttpTask addQueryString(String key, String value) {
        // Values are URL-encoded only while the user is not ready; once User reports ready they
        // are stored raw. Before that, "a b" is stored as "a+b".
        if (!User.getInstance().isReady()) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mQueryMap.put(key, value);
        return this;
    }

    /**
     * 加请求头
     *
     * @param key
     * @param value
     * @return
     */
    public HttpTask addHeaderString(String key, String value) {
        // Header entries reach only doRequest and are never mixed into the query.
        mHeaderMap.put(key, value);
        return this;
    }

    /**
     * Set url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Set method type, GET/POST.Default get
     *
     * @param method
     */
    public void setMethodType(String method) {
        this.methodType = method;
    }

    /**
     * if show error,default is true
     *
     * @param showErrorMessage
     */
    private boolean showError = true;

    /**
     * This flag gates only the toast for remote errors other than 450; the data-error toast for a
     * JSONException is shown regardless.
     */
    public void setShowError(boolean showErrorMessage) {
        this.showError = showErrorMessage;
    }

    /**
     * Called when execute start.Subclass can override this method.
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * Set only by the showProgress constructor; otherwise closeProgressDialog does nothing.
     */
    private Dialog mProgressDialog;

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Clearing the field makes a second call a no-op, so callers may close the dialog
            // early and onPostExecute can still call this safely.
            mProgressDialog = null;
        }
    }

    /**
     * Called when execute finished
     *
     * @param result
     */
    @Override
    protected void onPostExecute(Object result) {
        // The dialog is closed first; once the activity is finishing, nothing else happens.
        closeProgressDialog();
        if (mContext.isFinishing()) return;
        if (result instanceof RemoteAccessException) {

            // An error code of 450 sends the user to login and skips the toast, whatever showError
            // says.
            if (((RemoteAccessException) result).getErrorCode() == 450) {
                User.jumpToLogin(mContext);
            } else {
                String errorMsg = ((RemoteAccessException) result).getErrorMessage();
                if (showError) {
                    // An empty server message falls back to the generic network error text.
                    ToastUtil.show(mContext, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.networkerror) : errorMsg);
                }
            }
        } else if (result instanceof MySignatureException) {
            User.jumpToLogin(mContext);
        } else if (result instanceof JSONException) {
            // The base doInBackground never returns a JSONException, so this branch runs only when
            // an onParseJson override returns one. Successful results get no handling here.
            ToastUtil.show(mContext, mContext.getResources().getString(
                    R.string.dataerror));
        }
    }

    /**
     * The default returns the raw body. An override can return a parsed model, or an exception
     * object that onPostExecute will then report.
     */
    public Object onParseJson(String data) {
        return data;
    }

    /**
     * run in a background thread,you can override this method to build a background task.
     *
     * @param param
     */
    @Override
    protected Object doInBackground(String... param) {
        try {
            // A new requester is built on each call, with UTF-8 and the shared timeout, from
            // whatever URL, method and maps are set at that moment.
            HttpRequesterSignature request = new HttpRequesterSignature(url, mQueryMap, methodType, "UTF-8", HttpConstant.TIMEOUT_IN_SECOND);
            String result = request.doRequest(mHeaderMap);
            return onParseJson(result);
        } catch (RemoteAccessException e) {
            e.printStackTrace();
            // The exception is returned rather than thrown, so onPostExecute can react to it on
            // the UI thread.
            return e;
        } catch (MySignatureException e) {
            e.printStackTrace();
            return e;
        }
    }
}
