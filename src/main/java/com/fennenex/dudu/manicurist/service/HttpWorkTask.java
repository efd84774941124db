/*
 * Builds and sends one signed HTTP request with the same API as HttpTask, but it is not an
 * AsyncTask. Nothing here starts a thread or calls the lifecycle methods, so a caller has to
 * invoke doInBackground and then onPostExecute itself, on threads of its own choosing.
 * doInBackground returns the output of onParseJson, or the caught remote or signature exception.
 * onPostExecute maps that result to a login jump or a toast. The query and header maps, the URL
 * and the method are shared state that the builder calls fill and doInBackground reads.
 */
package com.fennenex.dudu.manicurist.service;

import android.app.Activity;
import android.app.Dialog;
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

public class HttpWorkTask {
    /**
     * CHARSET is used both to encode query values and as the request charset.
     */
    public static final String CHARSET = "UTF-8";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_POST = "POST";
    private Activity mContext;
    private String url;
    private String methodType = METHOD_GET;
    private Map<String, String> mQueryMap = new HashMap<String, String>();
    private Map<String, String> mHeaderMap = new HashMap<String, String>();
    private Class result;
    private Class list;

    /**
     * Only this constructor runs the init hook, and it sets no activity, so mContext stays null.
     */
    public HttpWorkTask() {
        init();
    }

    /**
     * An empty hook for subclasses; it runs during construction, before any subclass field
     * initializers have run.
     */
    protected void init() {
    }

    public HttpWorkTask(Activity context) {
        this(context, null, null);
    }

    public HttpWorkTask(Activity context, Class result) {
        this(context, result, null);
    }

    public HttpWorkTask(Activity context, Class result, Class list) {
        this.result = result;
        this.list = list;
        mContext = context;
    }

    public HttpWorkTask(Activity activity, boolean showProgress) {
        this(activity, null, null);
        if (showProgress) {

            mProgressDialog = WaitDialog.getProgressDialog(mContext);
            // The dialog appears as soon as the object is built and stays open until
            // closeProgressDialog or onPostExecute closes it.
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
    public HttpWorkTask addHeader(String key, String value) {
        // Despite its name, this writes into the query map without encoding the value.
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
    public HttpWorkTask addQueryString(String key, String value) {
        // Values are URL-encoded as UTF-8 only while the user is not ready; afterwards they are
        // stored as given.
        if (!User.getInstance().isReady()) {
            try {
                value = URLEncoder.encode(value, CHARSET);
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
    public HttpWorkTask addHeaderString(String key, String value) {
        // These entries are sent as request headers by doRequest.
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
     * This flag gates only the toast for remote errors other than 450.
     */
    public void setShowError(boolean showErrorMessage) {
        this.showError = showErrorMessage;
    }

    /**
     * Called when execute start.Subclass can override this method.
     */
    protected void onPreExecute() {
    }

    private Dialog mProgressDialog;

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Clearing the field after dismiss makes repeated calls harmless.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Called when execute finished
     *
     * @param result
     */
    protected void onPostExecute(Object result) {
        // Unlike HttpTask, the finishing check comes before the dialog is closed, so a finishing
        // activity leaves the dialog open.
        if (mContext.isFinishing()) return;
        closeProgressDialog();
        if (result instanceof RemoteAccessException) {

            // An error code of 450 means a jump to login with no toast.
            if (((RemoteAccessException) result).getErrorCode() == 450) {
                User.jumpToLogin(mContext);
            } else {
                String errorMsg = ((RemoteAccessException) result).getErrorMessage();
                if (showError) {
                    ToastUtil.show(mContext, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.networkerror) : errorMsg);
                }
            }
        } else if (result instanceof MySignatureException) {
            User.jumpToLogin(mContext);
        } else if (result instanceof JSONException) {
            // Reached only if an onParseJson override returns a JSONException; the base request
            // path never produces one.
            ToastUtil.show(mContext, mContext.getResources().getString(
                    R.string.dataerror));
        }
    }

    /**
     * The default returns the raw body; subclasses can parse it here.
     */
    public Object onParseJson(String data) {
        return data;
    }

    /**
     * run in a background thread,you can override this method to build a background task.
     */
    protected Object doInBackground() {
        try {
            // The request runs on the calling thread and returns only once doRequest has a
            // response or throws.
            HttpRequesterSignature request = new HttpRequesterSignature(url, mQueryMap, methodType, CHARSET, HttpConstant.TIMEOUT_IN_SECOND);
            String result = request.doRequest(mHeaderMap);
            return onParseJson(result);
        } catch (RemoteAccessException e) {
            e.printStackTrace();
            return e;
        } catch (MySignatureException e) {
            e.printStackTrace();
            return e;
        }
    }
}
