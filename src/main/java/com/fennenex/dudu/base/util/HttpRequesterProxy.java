/*
 * Wraps HttpRequester for unsigned requests. For POST, each parameter value is URL-encoded in
 * UTF-8 in the caller's map before that map is handed to HttpRequester, and addParam applies the
 * same rule to later values. The shorter constructors default to POST, UTF-8 and a 10-second
 * timeout. A null map is replaced by an empty one.
 */
package com.fennenex.dudu.base.util;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequesterProxy {
    private HttpRequester httpRequester;
    private String method;

    public HttpRequesterProxy(String strUrl, Map<String, String> param, String method, String encoding, int timeoutInSeconds) {
        // Must be set before proxy runs, because proxy reads this.method to decide whether to
        // encode.
        this.method = method;
        if (param == null) {
            param = new HashMap<String, String>();
        }

        this.proxy(param, strUrl);
        this.httpRequester = new HttpRequester(strUrl, param, method, encoding, timeoutInSeconds);
    }

    public HttpRequesterProxy(String strUrl, Map<String, String> param, int timeoutInSeconds) {
        this(strUrl, param, "POST", "UTF-8", timeoutInSeconds);
    }

    public HttpRequesterProxy(String strUrl, Map<String, String> param) {
        this(strUrl, param, "POST", "UTF-8", 10);
    }

    public HttpRequesterProxy(String strUrl) {
        this(strUrl, null, "POST", "UTF-8", 10);
    }

    public HttpRequesterProxy(String strUrl, int timeoutInSeconds) {
        this(strUrl, null, "POST", "UTF-8", timeoutInSeconds);
    }

    /**
     * 对一些请求参数做一些处理 POST请求时需要对所有参数做转码
     */
    private void proxy(Map<String, String> param, String strUrl) {
        // Only POST (any case) is encoded, and always as UTF-8 whatever encoding was passed; "a
        // b&c" becomes "a+b%26c". Replacing a value for an existing key during keySet iteration
        // does not change the map's structure.
        if ((this.method.equalsIgnoreCase("POST")) &&
                (param != null) && (param.size() > 0)) {
            for (String key : param.keySet()) {
                String value = param.get(key);
                try {
                    param.put(key, URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void addParam(String key, String value) {
        // Wrapping the pair in a one-entry map lets proxy apply the same method-dependent encoding
        // before the value is forwarded.
        Map<String, String> single = new HashMap<String, String>();
        single.put(key, value);
        this.proxy(single, null);
        this.httpRequester.addParam(key, single.get(key));
    }


    public String doRequest() throws RemoteAccessException, MySignatureException {
        return this.httpRequester.doRequest();
    }


    public String doRequestPic(File file)
            throws RemoteAccessException, MySignatureException {
        return this.httpRequester.doRequestPic(file);
    }
}
