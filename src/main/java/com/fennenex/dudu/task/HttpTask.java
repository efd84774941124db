/*
 * Runs one HTTP request on a background thread and delivers the outcome to a ResponseListener on
 * the UI thread. A caller creates it with an Activity, sets the URL, method, query values, headers
 * and listener, then starts it once through addToStation. doInBackground picks a signed requester
 * when the stored user is ready, sends the two maps, and passes the response text through
 * onParseJson. RemoteAccessException and MySignatureException are caught and returned as the
 * result. onPostExecute closes any progress dialog and sends a Throwable result to Faild and
 * onFaild, and any other result to onSuccess.
 */
package com.fennenex.dudu.task;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.user.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HttpTask extends AsyncTask<String,Void,Object> {
    public static final String METHOD_PUT = "PUT";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";

    private String url;
    /**
     * With no setMethodType call, requests go out as GET.
     */
    private String methodType = METHOD_GET;
    /**
     * Values here are already URL-encoded by addQueryString, while header values in mHeaderMap are
     * kept as given.
     */
    private Map<String, String> mQueryMap = new HashMap<String,String>();
    private Map<String, String> mHeaderMap = new HashMap<String,String>();

    private Dialog mProgressDialog;
    private Class list;
    private Class parseClass;
    /**
     * Controls only the toast for a non-450 RemoteAccessException; the JSONException toast in
     * Faild ignores it.
     */
    private boolean showError = true;

    private Activity mContext;

    private ResponseListener responseListener;


    public HttpTask(Activity activity){
        this.mContext = activity;
    }

    /**
     * The dialog is shown as soon as this is called, not when the task starts. Passing false does
     * not hide a dialog that is already showing; onPostExecute closes it through
     * closeProgressDialog.
     */
    public void setProgressDialogEnable(boolean flag){
        if (flag){
            mProgressDialog = WaitDialog.getProgressDialog(mContext);
            mProgressDialog.show();
        }
    }

    public void setPraseClazz(Class claz){
        this.parseClass = claz;
    }


    public void setUrl(String url){
        this.url = url;
    }

    public void setMethodType(String type){
        this.methodType = type;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    /**
     * 地址中的查询条件设置
     * @param key
     * @param value
     * @return
     */
    public HttpTask addQueryString(String key,String value){
        // Example: the value "a b&c" is stored as "a+b%26c". If encoding throws, the raw value is
        // stored instead. A repeated key replaces the earlier value.
        String val = value;
        try {
            val = URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mQueryMap.put(key,val);
        return this;
    }

    /**
     * 请求消息头设置
     * @param key
     * @param value
     * @return
     */
    public HttpTask addHeaderString(String key,String value){
        mHeaderMap.put(key,value);
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    public void closeProgressDialog(){
        if (mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // While the activity is finishing the dialog is still dismissed, but no callback fires.
        closeProgressDialog();
        // onFinished runs before either outcome callback. For a failure, Faild's toast or login
        // redirect happens before the listener's onFaild.
        if (!mContext.isFinishing()) {
            getResponseListener().onFinished(result);
            if (result instanceof Throwable) {
                Faild(result);
                getResponseListener().onFaild((Throwable) result);
            } else {
                getResponseListener().onSuccess(result);
            }
        }
    }

    private void Faild(Object ret){
        if (ret instanceof RemoteAccessException) {
            // Error code 450 clears the stored user and opens the login screen, which also
            // finishes mContext. Other codes show the server message, or the networkerror string
            // when the message is empty.
            if (((RemoteAccessException) ret).getErrorCode() == 450) {
                User.jumpToLogin(mContext);
            } else {
                String msg = ((RemoteAccessException) ret).getErrorMessage();
                if (showError)
                    ToastUtil.show(mContext,
                            TextUtils.isEmpty(msg) ? mContext.getString(R.string.networkerror) : msg);
            }
        } else if (ret instanceof MySignatureException) {
            User.jumpToLogin(mContext);
        } else if (ret instanceof JSONException){
            // Shown even when showError is false.
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.dataerror));
        }
    }

    /**
     * 默认直接返回响应字符串,子类可重写以进行解析
     * @param jsonStr
     */
    public Object onParseJson(String jsonStr){
        // Whatever this returns becomes the result in onPostExecute. Returning a Throwable sends
        // it down the failure path.
        return jsonStr;
    }

    @Override
    protected Object doInBackground(String... params) {
        Object o = null;
        try {
            // User.getInstance() may read SharedPreferences here, off the UI thread. Both
            // requester types get the same URL, query map, method, charset and numeric argument.
            HttpRequester requester = User.getInstance().isReady() ? new HttpRequesterSignature(url, mQueryMap, methodType, "UTF-8",30).getHttpRequester() : new HttpRequester(url, mQueryMap, methodType, "UTF-8",30);
            o = onParseJson(requester.doRequest(mHeaderMap));
        } catch (RemoteAccessException e) {
            // The caught exception becomes the task result, and onPostExecute routes it to Faild
            // and onFaild.
            o = e;
            e.printStackTrace();
        } catch (MySignatureException e) {
            o = e;
            e.printStackTrace();
        }
        return o;
    }

    public void setResponseListener(ResponseListener l){
        this.responseListener = l;
    }

    /**
     * Creates a default listener the first time one is needed, so onPostExecute always has a
     * target even when setResponseListener was never called.
     */
    private ResponseListener getResponseListener(){
        if(responseListener == null){
            responseListener = new DefaultResponseListener(){
                @Override
                public void onSuccess(String result) {

                }
            };
        }
        return responseListener;
    }

    /**
     * An AsyncTask can run only once, so calling this a second time on the same task throws
     * IllegalStateException.
     */
    public void addToStation(){
        TaskManager.add(this);
    }
}
