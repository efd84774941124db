/*
 * Fetches the customer service info without a progress indicator and stores its "phone" field in
 * NBConstant.CONTACT_PHONE, which the personal screen's contact row dials.
 */
package com.fennenex.dudu.home;

import android.app.Activity;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.manicurist.service.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客服电话
 *
 */
class ContactPhoneTask extends HttpTask {
    final AtyWoDe wode;

    ContactPhoneTask(AtyWoDe wode,Activity activity, boolean needProgress) {
        super(activity, needProgress);
        this.wode = wode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        setUrl(MyApplication.BASE_URL_API + "/service/info");
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result, or a body that is not JSON, leaves the constant unchanged. A JSON body
        // with no "phone" key stores an empty string, since optString returns that for a missing
        // key.
        if(result == null){
            return;
        }else{
            try{
                JSONObject oResult=new JSONObject(result.toString());
                NBConstant.CONTACT_PHONE = oResult.optString("phone");
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
}
