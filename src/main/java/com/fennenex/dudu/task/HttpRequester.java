/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as text. A requester
 * holds a URL, a parameter map, a method and a timeout given in seconds. doRequest sends the
 * parameters as a JSON body for POST or PUT, or as a query string for GET. doRequestPic and
 * doRequestPics put the parameters in the query string and stream one or several files as
 * multipart form data. Status 451 becomes MySignatureException, any other status outside 200–299
 * becomes RemoteAccessException, and I/O or other failures are reported with the error text for
 * DUDU_ERR001. The User-Agent string is built once and cached in a static field for the whole
 * process.
 */
package com.fennenex.dudu.task;

import android.os.Build;
import android.text.TextUtils;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.DeviceUtil;
import com.fennenex.dudu.base.util.ErrorHelper;
import com.fennenex.dudu.base.util.FormFile;
import com.fennenex.dudu.base.util.MetaDataUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * HTTP请求
 */
public class HttpRequester {

    private static final String TAG = "HttpRequest";

    /**
     * http请求地址
     */
    private String url;

    /**
     * 字符集编码
     */
    private String encoding;

    /**
     * 参数集合
     */
    private Map<String, String> params;

    /**
     *请求方式
     */
    private String method;

    /**
     * 请求时使用的超时时间.
     */
    private int timeout = 10;

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_PUT = "PUT";

    /**
     * Used for the JSON body bytes, for the success-status checks' sibling paths, and as the
     * response charset chosen by the shorter constructors.
     */
    public static final String CHARSET = "UTF-8";

    /**
     * Cache for getUserAgentValue; it is filled on first use and shared by every requester
     * afterwards.
     */
    private static String sUserAgentValue;

    public HttpRequester(String url, Map<String, String> params, String method,
                         String encoding, int timeout) {
        this.url = url;
        if (!this.url.toLowerCase().startsWith("http://")
                && !this.url.toLowerCase().startsWith("https://")) {
            this.url = "http://" + this.url.toLowerCase();
        }
        // The map is kept by reference, so addParam and the upload methods change the caller's map
        // object.
        this.params = params;
        // Upper-casing here lets a method given as "post" match METHOD_POST in the checks below. A
        // null method throws NullPointerException at this point.
        this.method = method.toUpperCase();
        this.encoding = encoding;
        // The timeout is converted from seconds to milliseconds, so 10 gives 10000 ms. The same
        // value is used for both the connect and the read timeout.
        this.timeout = timeout * 1000;
    }

    public HttpRequester(String url, Map<String, String> params, int timeout) {
        this(url, params, METHOD_POST, CHARSET, timeout);
    }

    /**
     * The shorter constructors default to POST, UTF-8 and a 10-second timeout.
     */
    public HttpRequester(String url, Map<String, String> params) {
        this(url, params, METHOD_POST, CHARSET, 10);
    }

    public HttpRequester(String url) {
        this(url, null, METHOD_POST, CHARSET, 10);
    }

    /**
     * The map is created lazily on first use. Putting an existing key replaces its earlier value.
     */
    public void addParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        this.params.put(key, value);
    }

    /**
     * 发送http请求
     *
     * @return http返回结果
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    public String doRequest(Map<String, String> headerParams)
            throws RemoteAccessException, MySignatureException {

        String result = null;
        HttpURLConnection con = null;
        InputStream inStream = null;
        // The query string is built first because both branches below test its length. With no
        // parameters, a GET gets no query and a POST or PUT gets no body.
        String queryString = getGenerateQueryString();

        if (method.toUpperCase().trim().equals(METHOD_GET)
                && queryString.length() > 0) {
            // For GET, parameters are appended to the url field itself, unencoded, as key=value
            // pairs.
            this.url += "?" + getGenerateQueryString();
        }

        // The catch order matters here. MySignatureException and RemoteAccessException are thrown
        // inside this try, and the early catches rethrow them with the same content. Without them,
        // the final Exception catch would replace them with DUDU_ERR001.
        try {

            URL uri = new URL(url);

            con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(method);
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            String ua = getUserAgentValue();
            // The User-Agent is set before the caller's headers, so a "User-Agent" entry in
            // headerParams replaces it.
            con.setRequestProperty("User-Agent", ua);
            // 添加Header参数
            String key = null;
            if (headerParams != null && headerParams.size() > 0) {
                for (Iterator<String> iter = headerParams.keySet().iterator(); iter
                        .hasNext(); ) {
                    key = iter.next();
                    con.setRequestProperty(key, headerParams.get(key));
                }
            }

            // The body is JSON built from the params map, not the query string; queryString is
            // only used here to check that there is something to send. For example, {a=1} is sent
            // as {"a":"1"}.
            if ((method.toUpperCase().trim().equals(METHOD_POST) || method
                    .toUpperCase().trim().equals(METHOD_PUT))
                    && queryString.length() > 0) {
                // 发送POST请求必须设置如下两行
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                // Request properties must all be set before this point. Once the output stream is
                // opened, the headers are committed.
                OutputStream os = con.getOutputStream();

                DataOutputStream out = new DataOutputStream(os);
                JSONObject object = new JSONObject(params);
                String postString = object.toString();
                out.write(postString.getBytes(CHARSET));
                out.flush();
                out.close();
            }

            // If the request has not been sent yet, this sends it, then reads the status line.
            int returnCode = con.getResponseCode();

            // 451 is checked before the general range test so that it surfaces as a signature
            // error rather than a generic remote error.
            if (returnCode == 451) {
                // 签名错误
                throw new MySignatureException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)));
            }

            if (returnCode < 200 || returnCode >= 300) {
                // 其他错误
                String data = null;
                // For error statuses the body comes from the error stream. It is decompressed when
                // gzip-encoded and passed, together with the status code, into
                // RemoteAccessException.
                inStream = con.getErrorStream();
                // 判断是否为gzip压缩的数据
                if ("gzip".equals(con.getContentEncoding())) {
                    data = readDataForZgip(inStream, encoding);
                } else {
                    data = readData(inStream, encoding);
                }
                throw new RemoteAccessException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)), returnCode, data);
            }

            // Success path: the body is decoded with the encoding field, after gunzipping when
            // Content-Encoding is exactly "gzip".
            inStream = con.getInputStream();
            // 判断是否为gzip压缩的数据
            if ("gzip".equals(con.getContentEncoding())) {
                result = readDataForZgip(inStream, encoding);
            } else {
                result = readData(inStream, encoding);
            }
            con.disconnect();
        } catch (MySignatureException e) {
            throw new MySignatureException(e.getMessage());
        } catch (MalformedURLException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (RemoteAccessException e) {
            throw new RemoteAccessException(e.getMessage(), e.getErrorCode(),
                    e.getErrorMessage());
        } catch (IOException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (Exception e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        }
        // 去除bom
        if (result != null && result.startsWith("\uFEFF")) {
            // A leading U+FEFF byte-order mark is removed so that callers parsing the text see its
            // first real character.
            result = result.substring(1);
        }
        return result;
    }

    /**
     * 把参数拼接成 key=value&key=value 形式的字符串
     *
     * @return 参数串
     */
    private String getGenerateQueryString() {
        // Joins the entries as key=value separated by &, in the map's iteration order and without
        // URL encoding. For example, {a=1, b=2} gives "a=1&b=2", and a null or empty map gives "".
        String postParamters = "";
        if (this.params != null && this.params.size() > 0) {
            try {
                String key = null;
                String value = null;
                int i = 0;
                for (Iterator<?> iter = this.params.keySet().iterator(); iter
                        .hasNext(); ) {
                    // i counts entries so that & goes before every entry except the first.
                    i++;
                    key = (String) iter.next();
                    value = this.params.get(key);
                    if (i != 1) {
                        postParamters += "&";
                    }
                    postParamters += key + "=" + value;
                }

            } catch (Exception e) {
                // On an exception the partly built string is returned.
                e.printStackTrace();
            }
        }
        return postParamters;
    }

    /**
     * 设置UserAgent
     *
     * @return
     */
    public static String getUserAgentValue() {
        // The string is built only while the cache is empty, so later calls return the first
        // result even if metadata changes.
        if (TextUtils.isEmpty(sUserAgentValue)) {
            StringBuilder sb = new StringBuilder();
            // Fields are name=value pairs joined by ':'. MODEL and PRODUCT are concatenated with
            // no separator between them, and the device id and app version are read through
            // MyApplication.APP_CTX.
            sb.append("deviceName").append("=").append(Build.BRAND).append(":");
            sb.append("deviceVer").append("=").append(Build.MODEL)
                    .append(Build.PRODUCT).append(":");
            sb.append("deviceId").append("=")
                    .append(DeviceUtil.getDeviceId(MyApplication.APP_CTX))
                    .append(":");
            sb.append("sysName=Android,Qairen:");
            sb.append("sysVer").append("=").append(Build.VERSION.RELEASE)
                    .append(":");
            sb.append("appName=").append("fennenex").append(":");
            sb.append("appVer").append("=")
                    .append(DeviceUtil.getAppVersionName(MyApplication.APP_CTX))
                    .append(":");
            // The channel is read from the application metadata key UMENG_CHANNEL and ends the
            // string without a trailing ':'.
            sb.append("channel").append("=")
                    .append(MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL"));
            sUserAgentValue = sb.toString();
        }
        return sUserAgentValue;
    }

    /**
     * 以文本流发送图片,包含文本类型的参数
     *
     * @return http返回结果
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    public String doRequestPic(File file) throws RemoteAccessException,
            MySignatureException {
        // The result starts as "", which is what is returned when no file is given.
        String result = "";
        // A new random boundary is made for each request. It appears both in the Content-Type
        // header and as the part delimiter in the body.
        String BOUNDARY = UUID.randomUUID().toString(); // 常量
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "application/octet-stream";
        String postParamters = "";
        // Parameters go into the query string, not the multipart body. The map is then cleared and
        // dropped, so the caller's map ends up empty and this requester has no parameters left.
        if (this.params != null && this.params.size() > 0) {
            String key = null;
            String value = null;
            int i = 0;
            for (Iterator<?> iter = this.params.keySet().iterator(); iter
                    .hasNext(); ) {
                i++;
                key = (String) iter.next();
                value = this.params.get(key);
                if (i != 1) {
                    postParamters += "&";
                }
                postParamters += key + "=" + value;
            }
            this.params.clear();
            this.params = null;
        }
        try {
            // The ? is added even when there are no parameters, so the URL then ends in ?.
            this.url += "?" + postParamters;
            URL uri = new URL(this.url);

            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(this.method);
            con.setConnectTimeout(this.timeout);
            con.setReadTimeout(this.timeout);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Charset", CHARSET); // 设置编码
            con.setRequestProperty("connection", "keep-alive");
            con.setRequestProperty("Content-Type", "multipart/form-data"
                    + ";boundary=" + BOUNDARY);
            // openConnection does not connect by itself, so with a null file nothing is sent and
            // "" is returned.
            if (file != null) {
                /**
                 * 当文件不为空，把文件包装并且上传
                 */
                if (method.toUpperCase().trim().equals(METHOD_POST)) {
                    OutputStream os = con.getOutputStream();
                    DataOutputStream out = new DataOutputStream(os);

                    // Builds the part header: "--" + boundary, CRLF, a Content-Disposition line
                    // with field name "file" and the file's name, a Content-Type line, then a
                    // blank line before the raw bytes.
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename="
                            + "\"" + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type: " + CONTENT_TYPE + ";" + " charset=" + CHARSET
                            + LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes());
                    // 读取文件数据
                    InputStream is = new FileInputStream(file);
                    // The file is copied in chunks of up to 1 MiB, so large files are never held
                    // whole in memory.
                    byte[] buffer = new byte[1024 * 1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    is.close();
                    // The CRLF ends the file data before the closing delimiter.
                    out.write(LINE_END.getBytes());

                    // 请求结束标志
                    String end_data = PREFIX + BOUNDARY + PREFIX + LINE_END;
                    out.write(end_data.getBytes());
                    // 刷新缓冲区
                    out.flush();
                    out.close();
                }

                int returnCode = con.getResponseCode();
                if (returnCode == 451) {
                    // 签名错误
                    throw new MySignatureException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)));
                }
                // Unlike doRequest, the error body is not read here; the exception carries only
                // the mapped message.
                if (returnCode < 200 || returnCode >= 300) {
                    // 其他错误
                    throw new RemoteAccessException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)));
                }
                // 读取返回数据
                StringBuffer buffer = new StringBuffer();
                // The body is read line by line with the platform default charset and no gzip
                // check. Each line gets "\n" appended, so CRLF endings become LF and any non-empty
                // result ends with a newline.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                reader.close();
                result = new String(buffer);
            } else {
                /**
                 * 不上传文件
                 */
                result = "";
            }
            // 删除文件
            if (file != null) {
                // The file is deleted only after the response has been read. If an exception is
                // thrown earlier, the file stays on disk.
                file.delete();
            }
        } catch (MySignatureException e) {
            throw new MySignatureException(e.getMessage());
        } catch (MalformedURLException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (IOException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (Exception e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        }
        // The byte-order mark is stripped as in doRequest; result is never null here.
        if (result.startsWith("\uFEFF")) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * 通过输入流生成字节数组
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static String readData(InputStream inStream, String charset)
            throws Exception {
        // Reads the whole stream into memory in 1 KB chunks, closes it, and decodes it with the
        // named charset. An unknown charset name throws UnsupportedEncodingException, an
        // IOException that the request methods report as DUDU_ERR001.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        inStream.close();
        return new String(data, charset);
    }

    /**
     * 通过输入流生成字节数组
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static String readDataForZgip(InputStream inStream, String charset)
            throws Exception {
        // The gzip header is read when the stream is wrapped, so data that is not gzip fails here
        // with an IOException.
        GZIPInputStream gZip = new GZIPInputStream(inStream);
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = gZip.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        gZip.close();
        inStream.close();
        return new String(data, charset);
    }

    /**
     * 以文本流发送多个图片,包含文本类型的参数
     *
     * @return http返回结果
     * @throws RemoteAccessException
     * @throws MySignatureException
     */
    public String doRequestPics(FormFile formFiles[]) throws MySignatureException, RemoteAccessException {
        // Same flow as doRequestPic, but each FormFile becomes its own part and the files are not
        // deleted afterwards.
        String result = "";

        String postParamters = "";
        if (this.params != null && this.params.size() > 0) {
            String key = null;
            String value = null;
            int i = 0;
            for (Iterator<?> iter = this.params.keySet().iterator(); iter
                    .hasNext(); ) {
                i++;
                key = (String) iter.next();
                value = this.params.get(key);
                if (i != 1) {
                    postParamters += "&";
                }
                postParamters += key + "=" + value;
            }
            // As in doRequestPic, the parameters are consumed: the caller's map is cleared and
            // this requester's map is dropped.
            this.params.clear();
            this.params = null;
        }
        String BOUNDARY = UUID.randomUUID().toString(); // 常量
        // 自己手动定义上传数据的分割线，后台解析数据时必须要与之对应。
        String PREFIX = "--";// 表示
        String LINE_END = "\r\n";// 换行符
        String CONTENT_TYPE = "application/octet-stream";

        // 格式： --分界线\r\n Content-Disposition: form-data; name="file";
        // filename="aa.jpg"\r\n Content-Type: application/octet-stream; charset=UTF-8\r\n\r\n 文件数据 \r\n

        // 数据结束标志
        String end_data = PREFIX + BOUNDARY + PREFIX + LINE_END;
        // The closing delimiter bytes are computed once, before the loop, and written once after
        // all parts.
        byte[] end_data_data = end_data.getBytes();
        try {
            this.url += "?" + postParamters;
            URL uri = new URL(this.url);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(this.method);
            con.setConnectTimeout(this.timeout);
            con.setReadTimeout(this.timeout);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Charset", CHARSET); // 设置编码
            con.setRequestProperty("connection", "keep-alive");
            con.setRequestProperty("Content-Type", "multipart/form-data"
                    + ";boundary=" + BOUNDARY);
            // Only POST writes a body. With a null or empty array, the body holds just the closing
            // delimiter.
            if (method.toUpperCase().trim().equals(METHOD_POST)) {
                OutputStream os = con.getOutputStream();
                DataOutputStream out = new DataOutputStream(os);
                if (formFiles != null && formFiles.length > 0) {
                    /**
                     * 当文件不为空，把文件包装并且上传
                     */
                    for (int i = 0; i < formFiles.length; i++) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINE_END);
                        sb.append("Content-Disposition: form-data; name=\"file\"; filename="
                                + "\"" + formFiles[i].getFile().getName()
                                + "\"" + LINE_END);
                        sb.append("Content-Type: " + CONTENT_TYPE + "; " + "charset=" + CHARSET
                                + LINE_END);
                        sb.append(LINE_END);
                        out.write(sb.toString().getBytes());
                        InputStream is = new FileInputStream(formFiles[i]
                                .getFile());
                        byte[] buffer = new byte[1024 * 1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        // The CRLF after each file's bytes separates it from the next part's
                        // delimiter.
                        out.write(LINE_END.getBytes());
                        is.close();
                    }

                }
                // 请求结束标志
                out.write(end_data_data);
                out.flush();
                out.close();
            }
            // The status handling is the same as doRequestPic: 451 gives a signature error, and
            // any other non-2xx status gives a remote error without its body.
            int returnCode = con.getResponseCode();
            if (returnCode == 451) {
                // 签名错误
                throw new MySignatureException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)));
            }
            if (returnCode < 200 || returnCode >= 300) {
                throw new RemoteAccessException(ErrorHelper.getErrorInfo(String.valueOf(returnCode)));
            }
            // 读取返回数据
            StringBuffer buffer = new StringBuffer();
            // Response lines are rejoined with "\n" using the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            reader.close();
            result = new String(buffer);
        } catch (MySignatureException e) {
            throw new MySignatureException(e.getMessage());
        } catch (MalformedURLException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (IOException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        } catch (Exception e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("DUDU_ERR001"));
        }
        // 去除BOM
        if (result.startsWith("\uFEFF")) {
            result = result.substring(1);
        }
        return result;
    }

}
