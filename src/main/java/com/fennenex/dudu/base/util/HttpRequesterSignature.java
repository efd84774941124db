/*
 * Builds signed requests for HttpRequester. When User reports ready, proxy adds a nonce and the
 * cellphone, URL-encodes values (those containing "," or ":" are kept raw) and keys, sorts the
 * values, appends the user token and stores the SHA1 of that text as "sig"; otherwise the map goes
 * out unsigned. The caller's map is modified in place.
 */
package com.fennenex.dudu.base.util;

import android.text.TextUtils;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.user.model.User;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 带签名信息的请求方式 类
 */
public class HttpRequesterSignature {

    private HttpRequester httpRequester;
    private String encoding;

    public HttpRequesterSignature(String strUrl, Map<String, String> param, String method, String encoding, int timeoutInSeconds)
            throws RemoteAccessException, MySignatureException {
        // Must be set before proxy runs, since proxy passes it to URLEncoder.
        this.encoding = encoding;

        if (param == null) {
            param = new HashMap<String, String>();
        }

        this.proxy(param, strUrl);
        this.httpRequester = new HttpRequester(strUrl, param, method, encoding, timeoutInSeconds);
    }

    public HttpRequesterSignature(String strUrl, Map<String, String> param, int timeoutInSeconds)
            throws RemoteAccessException, MySignatureException {
        this(strUrl, param, "POST", "UTF-8", timeoutInSeconds);
    }

    public HttpRequesterSignature(String strUrl, Map<String, String> param)
            throws RemoteAccessException, MySignatureException {
        this(strUrl, param, "POST", "UTF-8", 10);
    }

    public HttpRequesterSignature(String strUrl)
            throws RemoteAccessException, MySignatureException {
        this(strUrl, null, "POST", "UTF-8", 10);
    }

    public HttpRequesterSignature(String strUrl, int timeoutInSeconds)
            throws RemoteAccessException, MySignatureException {
        this(strUrl, null, "POST", "UTF-8", timeoutInSeconds);
    }

    /**
     * 对参数进行签名：加入 nonce、cellphone，
     * 并用排序后的参数值与用户 token 计算 SHA1 签名 sig
     *
     * @throws RemoteAccessException
     */
    private void proxy(Map<String, String> param, String strUrl)
            throws RemoteAccessException, MySignatureException {

        // When the user is not ready, no nonce, cellphone or sig is added.
        if (User.getInstance().isReady()) {
            String userSig = "";
            // A random 6-character nonce makes the signed text, and so the sig, differ between
            // calls.
            param.put("nonce",
                    StringUtil.randomString(6));

            param.put("cellphone", User.getInstance().getMobile());

            // Counts the keys to size the value array; the count equals param.size().
            int paramsSize = 0;
            if ((param != null) && (param.size() > 0)) {
                Iterator<String> iter1 = param.keySet().iterator();
                while (iter1.hasNext()) {
                    paramsSize++;
                    String key = iter1.next();
                }
            }

            String[] arraysSortParams = null;
            if (paramsSize > 0) {
                arraysSortParams = new String[paramsSize];
                if ((param != null) && (param.size() > 0)) {
                    Iterator<String> iter2 = param.keySet().iterator();
                    Map<String, String> encodedParams = new HashMap<String, String>();
                    int i = 0;
                    while (iter2.hasNext()) {
                        String key = iter2.next();
                        String value = param.get(key);

                        // Null values are skipped, so they are neither signed nor re-encoded; i
                        // counts only included values, and copyOf below trims the array to them.
                        if (value != null) {
                            i++;
                            try {
                                // Values containing "," or ":" are signed and sent raw; others are
                                // encoded with this.encoding, so "a b" becomes "a+b".
                                if (!TextUtils.isEmpty(value)
                                        && (value.contains(",") || value.contains(":"))) {
                                    // 含 , 或 : 的值不再encode
                                } else {
                                    value = URLEncoder.encode(value,
                                            encoding);
                                }
                                arraysSortParams[i - 1] = value;

                                // A key that changes when encoded is removed through the iterator,
                                // which avoids a ConcurrentModificationException, and re-added
                                // under its encoded name by putAll after the loop.
                                String urlEncodeKey = URLEncoder.encode(key, encoding);
                                if (!urlEncodeKey.equals(key)) {
                                    iter2.remove();
                                }
                                encodedParams.put(urlEncodeKey, value);
                            } catch (Exception e) {
                                // Any encoding failure surfaces as RemoteAccessException carrying
                                // ErrorHelper's message for "DUDU_ERR001".
                                throw new RemoteAccessException(
                                        ErrorHelper
                                                .getErrorInfo("DUDU_ERR001"));
                            }
                        }
                    }
                    // putAll also overwrites unchanged keys, so each kept value ends up encoded
                    // exactly as it was signed.
                    param.putAll(encodedParams);
                    arraysSortParams = Arrays.copyOf(arraysSortParams, i);
                }
            }

            if ((arraysSortParams != null) && (arraysSortParams.length > 0)) {

                String plainSig = "";
                // Only values are sorted and joined, not keys; values "b", "a1", "c" give "a1bc"
                // followed by the token.
                Arrays.sort(arraysSortParams);

                for (int i = 0; i < arraysSortParams.length; i++) {
                    plainSig += arraysSortParams[i];
                }

                /**
                 * 把用户 token 连接到参数后进行 SHA1 计算
                 */
                plainSig += User.getInstance().getTkn();
                String userToken = "HttpRequesterSignature:userToken=" + User.getInstance().getTkn();
                // The SHA1 digest of the joined values plus the token becomes the sig parameter.
                userSig = AddSHA1.sha1(plainSig);

                /**
                 * 加入sig
                 */
                param.put("sig", userSig);
            }
        }
    }


    /**
     * Parameters added here bypass proxy: they are neither encoded nor covered by sig.
     */
    public void addParam(String key, String value) {
        this.httpRequester.addParam(key, value);
    }

    public String doRequest() throws RemoteAccessException,
            MySignatureException {
        return this.httpRequester.doRequest();
    }

    public String doRequest(Map<String, String> param)
            throws RemoteAccessException, MySignatureException {
        return this.httpRequester.doRequest(param);
    }

    public String doRequestPic(File file) throws RemoteAccessException, MySignatureException {
        return this.httpRequester.doRequestPic(file);
    }

    public String doRequestPics(FormFile[] files)
            throws MySignatureException, RemoteAccessException {

        return this.httpRequester.doRequestPics(files);
    }
}
