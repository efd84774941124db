/*
 * Sends signed GET requests and returns parsed CommonBeanInLib results. The constructor builds an
 * HttpClient and wraps it in an HttpApiWithAuthInLib, which adds device and user headers. It then
 * syncs NetworkProxy with the current network. A connectivity receiver repeats that sync on each
 * network change, and the auth layer checks it before every request. getCommonBeanList turns a
 * parameter map into query pairs plus a random "r" value, signs them into a header and parses the
 * reply.
 */
package com.fennenex.ralsario.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.HttpClientUtils;
import com.fennenex.android.lib.network.NetUtils;
import com.fennenex.android.lib.network.NetworkProxy;
import com.fennenex.android.lib.network.parse.AbstractHttpApi;
import com.fennenex.android.lib.network.parse.CommParseException;
import com.fennenex.ralsario.config.RalsarioConfig;
import com.fennenex.ralsario.utils.PayHelp;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

/**
 * http接口访问类，实现HTTP访问的底层封装
 */
public class AppHttpApiV1InLib {

    private static final String TAG = "AppHttpApiV1";
    private AbstractHttpApi mHttpApi;
    private Context mContext;

    public AppHttpApiV1InLib(String domain, String clientVersion, boolean useOAuth, Context context, Map<String, String> map) {
        mContext = context;
        final DefaultHttpClient mHttpClient = HttpClientUtils.createHttpClient(11);
        // Set on the client params, so this User-Agent applies to every request sent by this
        // instance.
        HttpProtocolParams.setUserAgent(mHttpClient.getParams(), "58daojiaandroid");
        if (useOAuth) {

            this.mHttpApi = new HttpApiWithAuthInLib(mHttpClient, clientVersion, mContext, map);
        } else {
            this.mHttpApi = new HttpApiWithAuthInLib(mHttpClient, clientVersion, mContext, map);
        }
        // Runs once up front so NetworkProxy reflects the network before any request, without
        // waiting for a broadcast.
        changeProxyParams();
        // If registration fails it is only logged, and NetworkProxy is then updated only by the
        // call above.
        try {
            new ConnectivityBroadcastReceiver().register(context);
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }

    public AbstractHttpApi getmHttpApi() {
        return mHttpApi;
    }

    /**
     * 改变接入网络参数
     */
    private void changeProxyParams() {
        // Passes the network type name to NetworkProxy as the APN and has it re-judge
        // connectivity, which doHttpRequest later reads through NetworkProxy.isConnected.
        String typeName = NetUtils.getNetType(mContext);
        NetworkProxy.setApn(typeName);
        NetworkProxy.judgeNetworkIsConnected(mContext);
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and a failed sync is logged rather than thrown out of
            // onReceive.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                try {
                    changeProxyParams();
                } catch (Exception e) {
                    LOGGER.e("Exception", "", e);
                }
            }
        }

        public void register(Context context) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        }
    }

    /**
     * getCommonBeanList 通用接口，此接口请求可以支持服务端自定义返回参数
     * @param paramMap 请求参数
     * @param url 请求URL
     * @return CommonBeanInLib
     * @throws CommParseException
     * @throws IOException
     */
    public CommonBeanInLib getCommonBeanList(Map<Object, Object> paramMap, final String url) throws CommParseException, IOException {
        // Normalises the user id into "uid". An existing uid becomes its string form; otherwise
        // userid, or failing that bid, is copied in. For example, {userid: 42} gains uid "42". A
        // null map or value throws here and is only printed.
        try {
            if (paramMap.containsKey("uid")) {
                paramMap.put("uid", paramMap.get("uid").toString());
            } else if (paramMap.containsKey("userid")) {
                paramMap.put("uid", paramMap.get("userid").toString());
            } else if (paramMap.containsKey("bid")) {
                paramMap.put("uid", paramMap.get("bid").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Index 0 is reserved for the random "r" pair, so the array holds the map size plus
            // one.
            BasicNameValuePair[] params = new BasicNameValuePair[paramMap == null ? 1 : paramMap.size() + 1];
            params[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
            if (paramMap != null) {
                Iterator<Entry<Object, Object>> it = paramMap.entrySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    Entry<Object, Object> en = it.next();
                    // Null or empty values are skipped; i counts only the pairs written, so they
                    // pack from index 1 without gaps.
                    if (en.getValue() != null && !StringUtils.isEmpty(en.getValue().toString())) {
                        params[i + 1] = new BasicNameValuePair(en.getKey().toString(), en.getValue().toString());
                        i++;
                    }
                }
                // Drops unused tail slots. For example, 3 entries with one empty value give a
                // length-4 array trimmed to 3: r plus two pairs.
                params = Arrays.copyOf(params, i + 1);
            }
            HttpGet httpGet = mHttpApi.createHttpGet(url, params);
            httpGet.addHeader("i", "1");
            // The signature covers exactly the trimmed pairs sent in the query, "r" included.
            httpGet.addHeader("c", PayHelp.encryptURL(params, RalsarioConfig.MD5KEY));
            // Any failure is printed and null is returned, so callers must handle null rather than
            // rely on the declared exceptions.
            return (CommonBeanInLib) mHttpApi.doHttpRequest(httpGet, new CommonParsesInLib());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
