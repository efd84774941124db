/*
 * Wraps HttpRequester so that each request carries a random nonce, the current user's mobile
 * number and a sig value. The constructor adds the fixed parameters, signs the whole map, and only
 * then builds the HttpRequester, so sig covers exactly the parameters present at construction.
 * Values added later through addParam are not part of the hash. The request methods just delegate,
 * and the encoding field is read only by paramsEncoded.
 */
package com.fennenex.dudu.task;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.AddSHA1;
import com.fennenex.dudu.base.util.FormFile;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.user.model.User;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 有签名(且有其他业务级的错误)的http请求
 */
public class HttpRequesterSignature {

    /**
     * http请求
     */
    private HttpRequester httpRequester;
    /**
     * 字符集编码
     */
    private String encoding;

    /**
     * paramsInit must run before signature so that nonce and cellphone are among the hashed
     * values. signature must run before the requester is built so that sig is sent.
     */
    public HttpRequesterSignature(String url, Map<String, String> params,
                                  String method, String encoding, int timeout)
            throws RemoteAccessException, MySignatureException {
        this.encoding = encoding;
        // A non-null map from the caller is changed in place rather than copied.
        Map<String, String> tempParams = paramsInit(params);
        tempParams = signature(tempParams, url);
        httpRequester = new HttpRequester(url, tempParams, method, encoding,
                timeout);
    }

    public HttpRequesterSignature(String url, Map<String, String> params,
                                  int timeout) throws RemoteAccessException,
            MySignatureException {
        this(url, params, HttpRequester.METHOD_POST, HttpRequester.CHARSET,
                timeout);
    }

    public HttpRequesterSignature(String url, Map<String, String> params)
            throws RemoteAccessException, MySignatureException {
        this(url, params, HttpRequester.METHOD_POST, HttpRequester.CHARSET, 10);
    }

    public HttpRequesterSignature(String url) throws RemoteAccessException,
            MySignatureException {
        this(url, null, HttpRequester.METHOD_POST, HttpRequester.CHARSET, 10);
    }

    public HttpRequesterSignature(String url, int timeout)
            throws RemoteAccessException, MySignatureException {
        this(url, null, HttpRequester.METHOD_POST, HttpRequester.CHARSET,
                timeout);
    }

    public void addParam(String key, String value) {
        httpRequester.addParam(key, value);
    }

    public String doRequest(Map<String, String> headerParams)
            throws RemoteAccessException, MySignatureException {
        return httpRequester.doRequest(headerParams);
    }

    public String doRequestPic(File file) throws RemoteAccessException,
            MySignatureException {
        return httpRequester.doRequestPic(file);
    }

    public String doRequestPics(FormFile formFiles[]) throws MySignatureException, RemoteAccessException {
        return httpRequester.doRequestPics(formFiles);
    }

    /**
     * Gives direct access to the wrapped requester, whose parameters already include nonce,
     * cellphone and sig.
     */
    public HttpRequester getHttpRequester() {
        return httpRequester;
    }

    /**
     * 初始化固定参数
     */
    public Map<String, String> paramsInit(Map<String, String> params) {
        // A null map is replaced with a new HashMap. Otherwise the caller's map gets the extra
        // entries.
        if (null == params) {
            params = new HashMap<String, String>();
        }
        // Each call generates a fresh six-character nonce, so two signatures over otherwise
        // identical parameters differ.
        params.put("nonce", StringUtil.randomString(6));
        params.put("cellphone", User.getInstance().getMobile());
        return params;
    }

    /**
     * 编码所有参数
     *
     * @return 编码后的参数集合
     */
    private Map<String, String> paramsEncoded(Map<String, String> params) {
        // URL-encodes each non-null value and its key with the encoding field and stores the pair
        // under the encoded key. Null values are left as they are, and encoding failures are only
        // printed.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (null != value) {
                try {
                    value = URLEncoder.encode(value, encoding);
                    key = URLEncoder.encode(key, encoding);
                    params.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * 签名处理 <br>
     * 方法说明：把参数值排序后拼接，再加上用户token做SHA1，结果放入sig参数
     *
     * @param params
     *            数据参数
     * @param urlPath
     *            访问路径
     * @return 返回结果
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    private Map<String, String> signature(Map<String, String> params, String urlPath)
            throws RemoteAccessException, MySignatureException {
        // Only the values are hashed, never the keys. They are sorted in String natural order,
        // joined with no separator, and followed by the user's token. For example, values "b",
        // "555" and "x7k2qa" sort to "555", "b", "x7k2qa", giving SHA-1 of "555bx7k2qa" plus the
        // token.
        String sigStr = "";
        Object[] objects = params.values().toArray();
        Arrays.sort(objects);
        for (int i = 0; i < objects.length; i++) {
            sigStr += objects[i];
        }
        String sig = AddSHA1
                .sha1(sigStr + User.getInstance().getTkn());
        // sig is added after hashing, so it is not part of its own input. A caller-supplied "sig"
        // entry is overwritten.
        params.put("sig", sig);
        return params;
    }

}
