/*
 * Wraps the shared Apache DefaultHttpClient so each request it sends carries the app's identity
 * headers and is refused early when the device is offline. The constructor registers one
 * interceptor on the client. That interceptor reads version, user id, phone and token from
 * UserUtils at send time, so a token replaced later is picked up by the next request.
 * doHttpRequest is the entry point: it checks connectivity, then hands the request and parser to
 * the inherited executeHttpRequest.
 */
package com.fennenex.dudu.asytask;

import android.content.Context;

import com.fennenex.android.lib.commons.LOGGER;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.network.BaseType;
import com.fennenex.android.lib.network.CommHttpException;
import com.fennenex.android.lib.network.parse.AbstractHttpApi;
import com.fennenex.android.lib.network.parse.Parser;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.UserUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpApiWithAuth extends AbstractHttpApi {

    public static String TAG = "HttpApiWithAuth";
    private final Context mContext;

    /**
     * Runs for each outgoing request on the client and fetches the values per request instead of
     * caching them; OS release and model fall back to "-1" if reading them throws.
     */
    private HttpRequestInterceptor httpInterceptor = new HttpRequestInterceptor() {

        @Override
        public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
            request.addHeader("Accept-Encoding", "gzip,deflate");
            request.addHeader("version", UserUtils.getInstance().getAppVerson());

            request.addHeader("imei", APPConfig.IMEI);
            request.addHeader("uid", UserUtils.getInstance().getUserid());
            request.addHeader("uidmi", UserUtils.getInstance().getUidmi());
            request.addHeader("mobile", UserUtils.getInstance().getUserPhone());
            request.addHeader("token", UserUtils.getInstance().getToken());
            request.addHeader("caller", "djandroid");
            request.addHeader("channelid", "test");
            String mobile_version = "-1";
            try {
                mobile_version = android.os.Build.VERSION.RELEASE;
            } catch (Exception e) {

            }

            String mobile_modle = "-1";
            try {
                mobile_modle = android.os.Build.MODEL;
            } catch (Exception e) {

            }

            request.addHeader("mobile_version", mobile_version);
            request.addHeader("mobile_board", mobile_modle);
            request.addHeader("modle", UserUtils.getInstance().getUserPhone());

        }
    };

    public HttpApiWithAuth(DefaultHttpClient httpClient, String clientVersion, Context context) {
        super(httpClient, clientVersion, context);
        mContext = context;
        // Catches Error, not Exception, so a failure while registering the interceptor is logged
        // and construction still completes, but requests then go out without these headers.
        try {
            httpClient.addRequestInterceptor(httpInterceptor);
        } catch (Error e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }

    private String nvl(String _s) {
        return StringUtils.isEmpty(_s) ? "" : _s;
    }

    @Override
    public BaseType doHttpRequest(HttpRequestBase httpRequest, Parser<? extends BaseType> parser) throws CommHttpException, IOException {

        // This is the library NetworkProxy from com.fennenex.android.lib.network, not the one in
        // this package; when offline it throws CommHttpException with a message asking the user to
        // check the network, before any request is executed.
        if (!com.fennenex.android.lib.network.NetworkProxy.isConnected()) {
            throw new CommHttpException("网络不可用,请检查网络!");
        }

        return executeHttpRequest(httpRequest, parser);
    }

}
