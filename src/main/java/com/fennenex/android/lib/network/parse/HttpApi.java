/*
 * Contract for building GET and POST requests from name-value pairs and for running a request
 * whose response a Parser turns into a BaseType; failures surface as CommHttpException or
 * IOException.
 */
package com.fennenex.android.lib.network.parse;

import com.fennenex.android.lib.network.BaseType;
import com.fennenex.android.lib.network.CommHttpException;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * <b> API规范定义 </b>
 * 
 */
public interface HttpApi {

    HttpPost createHttpPost(String url, NameValuePair... nameValuePairs);

    HttpGet createHttpGet(String url, NameValuePair... nameValuePairs);

    BaseType doHttpRequest(HttpRequestBase httpRequest, Parser<? extends BaseType> parser) throws CommHttpException,
            IOException;

}
