/*
 * Loads the user's saved addresses in the background through AddressService and hands a single
 * Object to a TaskListener on the UI thread. That object is a list of MessageItem, null, or the
 * caught exception, so the listener has to check its type before using it.
 */
package com.fennenex.dudu.manicurist.service;

import android.os.AsyncTask;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.service.AddressService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化地址数据类
 */
public class InitAddressDataTask extends AsyncTask<String, Object, Object> {
    /**
     * Must not be null, because onPostExecute calls it without a check.
     */
    TaskListener listener;

    public InitAddressDataTask(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * The execute arguments are not read.
     */
    @Override
    protected Object doInBackground(String... args) {
        /*
            discuss:
              ⑴"查询地址"返回的是null或者空，或地址数组长度为0，返回null
              ⑵否则，返回有效地址(必须有addressNameInfo和addressNO值)的列表，可能为空
              ⑶出现异常时返回该异常
         */
        ArrayList<MessageItem> addressList = new ArrayList<MessageItem>();
        try {
            String initDataOperateResult = AddressService.getInstance()
                    .queryAddress();
            if (!StringUtil.isEmpty(initDataOperateResult)) {
                // Text that is not a JSON array throws a JSONException here, and that exception is
                // returned as the result.
                JSONArray addressArr = new JSONArray(initDataOperateResult);
                if (addressArr.length() > 0) {
                    for (int i = 0; i < addressArr.length(); i++) {
                        JSONObject addressObj = addressArr.optJSONObject(i);
                        // Entries that are not objects, and addresses without both a name and a
                        // number, are dropped. Two entries where one lacks its number therefore
                        // yield a list of one.
                        if (addressObj != null) {
                            AddressVo vo = new AddressVo(addressObj);
                            if (!StringUtil.isEmpty(vo.getAddressNameInfo())
                                    && !StringUtil.isEmpty(vo.getAddressNO())) {
                                MessageItem item = new MessageItem(vo);
                                addressList.add(item);
                            }
                        }
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (RemoteAccessException e) {
            return e;
        } catch (JSONException e) {
            return e;
        } catch (MySignatureException e) {
            return e;
        }
        return addressList;
    }

    /**
     * Hands the listener the list, null or the exception from doInBackground.
     */
    @Override
    protected void onPostExecute(final Object result) {
        // This runs on the UI thread, so the listener may update views directly.
        listener.onFinished(result);
    }
}
