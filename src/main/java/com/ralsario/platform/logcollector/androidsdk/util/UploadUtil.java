/*
 * Uploads one log file to a URL as a multipart/form-data POST and reports the outcome in a
 * PostResult. httpPostFile opens and configures the connection, then writes a body made of two
 * prebuilt text fields (SDK version and app code) followed by the file part. It then reads the
 * status and, on HTTP 200, the whole response body. A failure at each stage maps to a distinct
 * result code instead of an exception, and the boundary and both text parts are built once when
 * the class loads and shared by every upload.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**  
* 上传tool
* @标题 ：LogCollector
*/
public class UploadUtil {
    private static final String TAG = UploadUtil.class.getSimpleName();

    private static final String CHARSET = "UTF-8"; //设置编码     

    private static final String LINEND = "\r\n";

    private static final String PREFIX = "--";

    private static final String MUTIPART_FORMDATA = "multipart/form-data"; // 内容类型

    /**
     * Chunk size for streaming the file is 1 MiB (1048576 bytes), so a file is copied in pieces of
     * at most that size rather than loaded whole.
     */
    private static final int maxBufferSize = 1 * 1024 * 1024;

    /**
     * Created once per class load with a random UUID suffix. The same value must appear in the
     * Content-Type header and in every part delimiter, and both read this constant.
     */
    private static final String BOUNDARY = "----------7da2+1#37580612" + UUID.randomUUID().toString();

    private static StringBuffer sdkVerSb = new StringBuffer(PREFIX + BOUNDARY + LINEND);
    private static StringBuffer appIdSb = new StringBuffer(PREFIX + BOUNDARY + LINEND);
    static {
        sdkVerSb.append("Content-Disposition: form-data; name=\"").append(GlobalConsts.POST_SDKVERNAME_IN_FORM).append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND).append(LINEND).append(GlobalConsts.SDK_VERSION)
                .append(LINEND);

        appIdSb.append("Content-Disposition: form-data; name=\"").append(GlobalConsts.POST_APPIDNAME_IN_FORM).append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND).append(LINEND)
                .append(LogCollectorConfig.App.getCode()).append(LINEND);
    }

    /**
    * Description:上传日志文件
    * @param actionUrl
    * @param upFile
    * @return
    */
    public static PostResult httpPostFile(String actionUrl, File upFile) {
        LCLog.d(TAG, "upload log file file=" + upFile.getAbsolutePath());
        PostResult postResult = new PostResult();
        HttpURLConnection urlConn = null;
        try {
            urlConn = createHttpConnection(actionUrl);
        } catch (IOException e) {
            LCLog.e(TAG, "createHttpConnection exception. file=" + upFile.getAbsolutePath(), e);
            // Codes 1100, 1101 and 1102 mark failure while opening, while sending and while
            // reading the response; any other code is the HTTP status from the server.
            postResult.setResultCode(1100);
            return postResult;
        }
        try {
            createFormDataAndSend(urlConn, upFile);
        } catch (IOException e) {
            LCLog.e(TAG, "createFormDataAndSend exception. file=" + upFile.getAbsolutePath(), e);
            urlConn.disconnect();
            postResult.setResultCode(1101);
            return postResult;
        }
        try {
            postResult.setResultCode(urlConn.getResponseCode());
            // Only a 200 status fills in the result bytes and string; any other status is returned
            // with just the code.
            if (HttpURLConnection.HTTP_OK == postResult.getResultCode()) {
                getResponseDataCode(urlConn, postResult);
            }
            LCLog.d(TAG, "resposeCode=" + postResult.getResultCode() + " file=" + upFile.getAbsolutePath());
            urlConn.disconnect();
        } catch (Exception e) {
            LCLog.e(TAG, "getResponseData exception. file=" + upFile.getAbsolutePath(), e);
            urlConn.disconnect();
            postResult.setResultCode(1102);
            return postResult;
        }
        return postResult;
    }

    /**
    * Description:创建HTTP连接
    * @param actionUrl
    * @return
    * @throws IOException
    */
    private static HttpURLConnection createHttpConnection(String actionUrl) throws IOException {
        HttpURLConnection urlConn;

        // openConnection does not connect yet; the network connection is made when the output
        // stream is first requested while sending.
        URL url = new URL(actionUrl);

        urlConn = (HttpURLConnection) url.openConnection();

        urlConn.setDoOutput(true);

        urlConn.setDoInput(true);

        urlConn.setUseCaches(false);

        urlConn.setConnectTimeout(3000); //设置连接超时为3秒  

        urlConn.setReadTimeout(4000); //设置读取超时为4秒  

        urlConn.setRequestMethod("POST");

        urlConn.setRequestProperty("connection", "Keep-Alive");

        urlConn.setRequestProperty("Charset", CHARSET);

        // This boundary must match the delimiters written in the body, or the server cannot split
        // the parts.
        urlConn.setRequestProperty("Content-Type", MUTIPART_FORMDATA + ";boundary=" + BOUNDARY);

        return urlConn;
    }

    /**
    * Description:创建表单数据 并发送
    * @param urlConn
    * @param upFile
    * @throws IOException
    */
    private static void createFormDataAndSend(HttpURLConnection urlConn, File upFile) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(upFile);
        } catch (IOException fileError) {
            throw fileError;
        }

        StringBuffer formSb = new StringBuffer();
        StringBuffer fileSb = new StringBuffer(PREFIX + BOUNDARY + LINEND);

        fileSb.append("Content-Disposition: form-data; name=\"").append(GlobalConsts.POST_FILENAME_IN_FORM).append("\"; ")
                .append("filename=\"").append(upFile.getName()).append("\"").append(LINEND)
                .append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: binary").append(LINEND).append(LINEND);

        // The body order is the SDK version part, the app code part, then the file part's headers.
        // The file bytes follow right after the blank line that ends those headers.
        formSb.append(sdkVerSb).append(appIdSb).append(fileSb);

        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(urlConn.getOutputStream());
        } catch (IOException e) {
            closeQuietly(fis);
            throw e;
        }
        try {
            dos.write(formSb.toString().getBytes(CHARSET));
            byte[] buffer = new byte[maxBufferSize];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }

            // CRLF ends the file data before the closing delimiter, which is the boundary with
            // "--" on both sides.
            dos.write(LINEND.getBytes(CHARSET));
            fis.close();

            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(CHARSET);
            dos.write(end_data);
            dos.flush();
            dos.close();

        } catch (IOException e) {
            // The input file is closed on any write failure before the exception is rethrown, so
            // httpPostFile can map the error to 1101.
            closeQuietly(fis);
            throw e;
        }
    }

    /**
     * Used only on error paths, where the original IOException matters more than a failure to
     * close.
     */
    private static void closeQuietly(FileInputStream fis) {
        try {
            fis.close();
        } catch (IOException ignored) {
            // Do nothing
        }
    }

    /**
    * Description:取回应数据
    * @param urlConn
    * @param postResult
    * @throws IOException
    */
    private static void getResponseDataCode(HttpURLConnection urlConn, PostResult postResult) throws IOException {
        InputStream inputStream = urlConn.getInputStream();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        postResult.setResultBytes(data);
        // Both the raw bytes and the decoded text are kept; the decoding uses
        // GlobalConsts.CHARSET.
        postResult.setResultString(new String(data, GlobalConsts.CHARSET));
        LCLog.d(TAG, "post response result=" + postResult.getResultString());
        try {
            inputStream.close();
            outStream.close();
        } catch (IOException e) {
            // Do nothing   
        }
        return;
    }

}
