/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string. Each
 * request method first joins the params map into key=value pairs, changes the url field by
 * appending a query string, and then opens the connection. The JSON requests put device and app
 * details in the POST query string and send params as a JSON body. The upload requests send files
 * as multipart form data. Status 451 becomes MySignatureException, and any other non-2xx status or
 * I/O failure becomes RemoteAccessException. Because url, and for uploads params, are changed in
 * place, each instance serves a single request: a second call would append another query string.
 */
package com.fennenex.dudu.base.util;

import android.os.Build;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;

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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 封装通讯协议(Http)的类
 */

public class HttpRequester {

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	/**
	 * Default request encoding. JSON bodies are always encoded with it, even when the encoding
	 * field holds another charset.
	 */
	public static final String CHARSET = "UTF-8";

	private String url;
	private Map<String, String> params;
	private String method;
	private String encoding;
	/**
	 * The value 10 is never used, because every constructor overwrites it with the given seconds
	 * times 1000, for example 10 becomes 10000 ms.
	 */
	private int timeout = 10;

	public HttpRequester(String url, Map<String, String> params,
			String method, String encoding, int timeout) {
		this.url = url;
		if (!this.url.toLowerCase().startsWith("http://")
				&& !this.url.toLowerCase().startsWith("https://")) {
			this.url = "http://" + this.url.toLowerCase();
		}
		this.params = params;
		// method must not be null. It is uppercased here, and the request methods compare it again
		// after trimming.
		this.method = method.toUpperCase();
		this.encoding = encoding;
		this.timeout = timeout * 1000;
	}

	/**
	 * This constructor and the two below default to POST and UTF-8, and the last two also default
	 * to a 10-second timeout.
	 */
	public HttpRequester(String url, Map<String, String> params, int timeout) {
		this(url, params, METHOD_POST, CHARSET, timeout);
	}

	public HttpRequester(String url, Map<String, String> params) {
		this(url, params, METHOD_POST, CHARSET, 10);
	}

	public HttpRequester(String url) {
		this(url, null, METHOD_POST, CHARSET, 10);
	}

	/**
	 * Creates the map on first use. A repeated key replaces the earlier value.
	 */
	public void addParam(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * General communication in Json format.
	 */
	public String doRequest() throws RemoteAccessException, MySignatureException {
		String returnValue = "";
		String postParamString = "";
		String postQueryString = "";
		// Collects params as unencoded key=value pairs joined by "&" in HashMap iteration order. A
		// null or empty map gives an empty string, and that empty string is later taken to mean
		// there is no body to send.
		StringBuffer paramBuffer = new StringBuffer();

		// Get url needs parameter,and Post needs headers
		if (params != null && params.size() > 0) {
			int index = 0;
			Set<String> setKeys = params.keySet();
			Iterator<String> it = setKeys.iterator();
			while (it.hasNext()) {
				index += 1;
				String key = it.next();
				String value = params.get(key);
				if (index != 1) {
					paramBuffer.append("&");
				}
				paramBuffer.append(key).append("=").append(value);
			}
		}
		postParamString = paramBuffer.toString();
		// A GET with params gets them as the query string. A GET without params keeps the URL as
		// it is.
		if (method.toUpperCase().trim().equals(METHOD_GET)
				&& postParamString.length() > 0) {
			this.url = this.url + "?" + paramBuffer.toString();
		}
		// Post needs query
		else if (method.toUpperCase().trim().equals(METHOD_POST)) {
			StringBuffer queryBuffer = new StringBuffer();
			// Despite the name, these entries become URL query parameters, not HTTP headers.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("deviceName", Build.BRAND);
			headers.put("deviceVer", Build.MODEL + Build.PRODUCT);
			headers.put("sysName", "Android");
			headers.put("sysVer", Build.VERSION.RELEASE);
			headers.put("appName", "fennenex");
			headers.put("appVer",
					DeviceUtil.getAppVersionName(MyApplication.APP_CTX));
			headers.put("channel", MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL"));
			if (headers.size() > 0) {
				int index = 0;
				Set<String> setKeys = headers.keySet();
				Iterator<String> it = setKeys.iterator();
				while (it.hasNext()) {
					index += 1;
					String key = it.next();
					String value = headers.get(key);

					if (index != 1) {
						queryBuffer.append("&");
						paramBuffer.append("&");
					}
					try {
						// Unlike the params, these pairs are URL-encoded with the instance
						// encoding. Any failure here, such as an unknown encoding name, becomes
						// RemoteAccessException DUDU_ERR001.
						queryBuffer.append(URLEncoder.encode(key, encoding))
								.append("=")
								.append(URLEncoder.encode(value, encoding));
						// Adds the device pairs to paramBuffer after the params. postParamString
						// was read before this loop, so it still holds the params alone.
						paramBuffer.append(key).append("=").append(value);
					} catch (Exception e) {
						throw new RemoteAccessException(
								ErrorHelper.getErrorInfo("DUDU_ERR001"));
					}
				}
				setKeys.clear();
				headers.clear();
			}
			// A POST URL always gets "?" and the device query, even when params is empty.
			this.url = this.url + "?" + queryBuffer.toString();
			postQueryString = paramBuffer.toString();
		}
		try {
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(this.method);
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);
			// The same device details go into the User-Agent for every method.
			conn.setRequestProperty("User-Agent", getUserAgentValue());

			//------------Deal the post operation
			if (method.toUpperCase().trim().equals(METHOD_POST)
					&& postParamString.length() > 0) {
				// A body is sent only for a POST with at least one param. It is the params map as
				// a JSON object, for example {"a":"1"}, not the key=value string built above.
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=utf-8");
				OutputStream outStream = conn.getOutputStream();
				DataOutputStream out = new DataOutputStream(outStream);
				postParamString = new JSONObject(params).toString();

				out.write(postParamString.getBytes(CHARSET));
				out.flush();
				out.close();
			}

			// Sends the request and waits for the status code, up to the read timeout.
			int returnCode = conn.getResponseCode();

			// 451 is reported apart from other errors, with the message ErrorHelper gives for
			// "451".
			if (returnCode == 451) {
				throw new MySignatureException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)));
			} else if (returnCode < 200 || returnCode >= 300) {
				// For a non-2xx status the error body is read, gunzipped when Content-Encoding is
				// gzip, and passed to the exception along with the code.
				InputStream inStream = conn.getErrorStream();
				String errMessage = "";
				if ("gzip".equals(conn.getContentEncoding())) {
					errMessage = readDataForZgip(inStream, this.encoding);
				} else {
					errMessage = readData(inStream, this.encoding);
				}

				throw new RemoteAccessException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)), returnCode, errMessage);
			} else {
				InputStream inStream = conn.getInputStream();
				if ("gzip".equals(conn.getContentEncoding())) {
					returnValue = readDataForZgip(inStream, this.encoding);
				} else {
					returnValue = readData(inStream, this.encoding);
				}
				// The connection is disconnected only on the success path.
				conn.disconnect();
			}

		} catch (MySignatureException e) {
			// Each catch rethrows a new exception of the same kind. MalformedURLException comes
			// before IOException so it is matched first. RemoteAccessException is caught before
			// the catch-all so the status code and error body are kept and not replaced by
			// DUDU_ERR001.
			throw new MySignatureException(e.getMessage());
		} catch (MalformedURLException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (RemoteAccessException e) {
			throw new RemoteAccessException(e.getMessage(), e.getErrorCode(),
					e.getErrorMessage());
		} catch (IOException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (Exception e) {
			// Any other failure, for example from building the JSON body or decoding the response,
			// is reported as DUDU_ERR001.
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		}
		// For response contain "BOM", erase it
		if (returnValue != null && returnValue.startsWith("\uFEFF"))
			returnValue = returnValue.substring(1);

		return returnValue;
	}

	/**
	 * General communication in Json format, with extra request headers.
	 */
	public String doRequest(Map<String, String> headerParams) throws RemoteAccessException, MySignatureException {
		// Follows the same steps as doRequest() with two differences: extra request headers are
		// set, and a PUT with params also sends the JSON body. A PUT gets no query string, because
		// only GET and POST add one, so for a PUT the params travel in the body alone.
		String returnValue = "";
		String postParamString = "";
		String postQueryString = "";
		StringBuffer paramBuffer = new StringBuffer();
		// Get url needs parameter,and Post needs headers
		if (params != null && params.size() > 0) {
			int index = 0;
			Set<String> setKeys = params.keySet();
			Iterator<String> it = setKeys.iterator();
			while (it.hasNext()) {
				index += 1;
				String key = it.next();
				String value = params.get(key);
				if (index != 1) {
					paramBuffer.append("&");
				}
				paramBuffer.append(key).append("=").append(value);
			}
		}
		postParamString = paramBuffer.toString();
		if (method.toUpperCase().trim().equals(METHOD_GET)
				&& postParamString.length() > 0) {
			this.url = this.url + "?" + paramBuffer.toString();
		}
		// Post needs query
		else if (method.toUpperCase().trim().equals(METHOD_POST)) {
			StringBuffer queryBuffer = new StringBuffer();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("deviceName", Build.BRAND);
			headers.put("deviceVer", Build.MODEL + Build.PRODUCT);
			headers.put("sysName", "Android");
			headers.put("sysVer", Build.VERSION.RELEASE);
			headers.put("appName", "fennenex");
			headers.put("appVer",
					DeviceUtil.getAppVersionName(MyApplication.APP_CTX));
			headers.put("channel", MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL"));
			if (headers.size() > 0) {
				int index = 0;
				Set<String> setKeys = headers.keySet();
				Iterator<String> it = setKeys.iterator();
				while (it.hasNext()) {
					index += 1;
					String key = it.next();
					String value = headers.get(key);

					if (index != 1) {
						queryBuffer.append("&");
						paramBuffer.append("&");
					}
					try {
						queryBuffer.append(URLEncoder.encode(key, encoding))
								.append("=")
								.append(URLEncoder.encode(value, encoding));
						paramBuffer.append(key).append("=").append(value);
					} catch (Exception e) {
						throw new RemoteAccessException(
								ErrorHelper.getErrorInfo("DUDU_ERR001"));
					}
				}
				setKeys.clear();
				headers.clear();
			}
			this.url = this.url + "?" + queryBuffer.toString();
			postQueryString = paramBuffer.toString();
		}
		try {
			URL url = new URL(this.url);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(this.method);
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);
			conn.setRequestProperty("User-Agent", getUserAgentValue());

			// These headers are set after User-Agent, so a "User-Agent" key here replaces the
			// generated value. A "Content-Type" key is replaced in turn whenever a body is written
			// below.
			if(headerParams != null && headerParams.size()>0){
				for(String key : headerParams.keySet()){
					conn.setRequestProperty(key, headerParams.get(key));
				}
			}
			//------------Deal the post operation
			if ((method.toUpperCase().trim().equals(METHOD_POST) || method.toUpperCase().trim().equals(METHOD_PUT) )
					&& postParamString.length() > 0) {
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=utf-8");
				OutputStream outStream = conn.getOutputStream();
				DataOutputStream out = new DataOutputStream(outStream);
				postParamString = new JSONObject(params).toString(); 

				out.write(postParamString.getBytes(CHARSET));
				out.flush();
				out.close();
			}

			int returnCode = conn.getResponseCode();

			if (returnCode == 451) {
				throw new MySignatureException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)));
			} else if (returnCode < 200 || returnCode >= 300) {
				InputStream inStream = conn.getErrorStream();
				String errMessage = "";
				if ("gzip".equals(conn.getContentEncoding())) {
					errMessage = readDataForZgip(inStream, this.encoding);
				} else {
					errMessage = readData(inStream, this.encoding);
				}

				throw new RemoteAccessException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)), returnCode, errMessage);
			} else {
				InputStream inStream = conn.getInputStream();
				if ("gzip".equals(conn.getContentEncoding())) {
					returnValue = readDataForZgip(inStream, this.encoding);
				} else {
					returnValue = readData(inStream, this.encoding);
				}
				conn.disconnect();
			}

		} catch (MySignatureException e) {
			throw new MySignatureException(e.getMessage());
		} catch (MalformedURLException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (RemoteAccessException e) {
			throw new RemoteAccessException(e.getMessage(), e.getErrorCode(),
					e.getErrorMessage());
		} catch (IOException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (Exception e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		}
		// For response contain "BOM", erase it
		if (returnValue != null && returnValue.startsWith("\uFEFF"))
			returnValue = returnValue.substring(1);

		return returnValue;
	}

	/**
	 * Get user agent
	 */
	public static String getUserAgentValue() {
		// Builds name=value pairs joined by ":" with no encoding. Unlike the POST query, it
		// includes deviceId, and its sysName value differs.
		String UA = "";
		UA += "deviceName=" + Build.BRAND + ":";
		UA += "deviceVer=" + Build.MODEL + Build.PRODUCT + ":";
		UA += "deviceId=" + DeviceUtil.getDeviceId(MyApplication.APP_CTX) + ":";
		UA += "sysName=" + "Android,Qairen:";
		UA += "sysVer=" + Build.VERSION.RELEASE + ":";
		UA += "appName=" + "fennenex:";
		UA += "appVer=" + DeviceUtil.getAppVersionName(MyApplication.APP_CTX) + ":";
		UA += "channel=" + MetaDataUtil.readMetaDataFromApplication("UMENG_CHANNEL");
		return UA;
	}

	/**
	 * Upload one picture.
	 */
	public String doRequestPic(File file) throws RemoteAccessException, MySignatureException {
		// Uploads one file as a multipart body and returns the response text. Each line of the
		// response is followed by "\n".
		String returnValue = "";
		// 数据分隔线
		String BOUNDARY = UUID.randomUUID().toString();

		// PATH stays empty, so the closing marker is "--" + boundary + "--\r\n".
		String PATH = "";

		String postParamString = "";
		StringBuffer paramBuffer = new StringBuffer();
		// Params become the query string, and then the map is cleared and set to null, so a later
		// call on this instance sends no params.
		if (params != null && params.size() > 0) {
			int index = 0;
			Set<String> setKeys = params.keySet();
			Iterator<String> it = setKeys.iterator();
			while (it.hasNext()) {
				index += 1;
				String key = it.next();
				String value = params.get(key);

				if (index != 1) {
					paramBuffer.append("&");
				}
				paramBuffer.append(key).append("=").append(value);
			}
			setKeys.clear();
			params.clear();
			params = null;
		}

		postParamString = paramBuffer.toString();

		try {
			// "?" is appended even when there are no params, which leaves the URL ending in "?".
			this.url = this.url + "?" + paramBuffer.toString();

			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(this.method);
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// 添加头信息
			conn.setRequestProperty("Charset", "UTF-8");
			// The boundary declared here must match the separators written into the body below.
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + BOUNDARY);

			// 开始构造数据

			StringBuffer sb = null;
			// A null file gives an empty result. The status is not read, and nothing is deleted.
			if (file != null) {
				// The file is written only for a POST. Otherwise the request goes without a body,
				// and the file is still deleted on a 2xx response.
				if (method.toUpperCase().trim().equals(METHOD_POST)) {
					OutputStream outStream = conn.getOutputStream();
					DataOutputStream out = new DataOutputStream(outStream);
					sb = new StringBuffer();
					// Part layout: the boundary line, a Content-Disposition with field name "file"
					// and the file name, a Content-Type, and then a blank line before the raw
					// bytes.
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data;"
							+ " name=\"file\"; filename=\"" + file.getName()
							+ "\"" + "\r\n");
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + "\r\n");
					sb.append("\r\n"); // 头信息后要空行
					// Part headers are encoded with the platform default charset, not CHARSET.
					out.write(sb.toString().getBytes());
					// 文件内容
					InputStream is = new FileInputStream(file);
					// Copies the file through a 1 MiB buffer so that only one chunk is in memory
					// at a time.
					int iBuffer = 1024 * 1024; // 设置缓冲区
					byte[] buffer = new byte[iBuffer]; // 缓冲区
					int length = -1;
					while ((length = is.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					is.close();
					// The CRLF closes the file data. The final boundary that follows ends the
					// multipart body.
					out.write("\r\n".getBytes()); // 文件内容后要回车
					byte[] end_data = (PATH + "--" + BOUNDARY + "--" + "\r\n")
							.getBytes(); // 数据结束线
					out.write(end_data);
					out.flush();
					out.close();
				}
				// Unlike doRequest, a non-2xx status here reports only the message, with no status
				// code or error body.
				int returnCode = conn.getResponseCode();
				if (returnCode == 451) {
					throw new MySignatureException(
							ErrorHelper.getErrorInfo(String
									.valueOf(returnCode)));
				} else if (returnCode < 200 || returnCode >= 300) {
					throw new RemoteAccessException(
							ErrorHelper.getErrorInfo(String
									.valueOf(returnCode)));
				} else {
					sb = new StringBuffer();
					// The response is decoded with the platform default charset, not the encoding
					// field, and gzip is not handled here.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					reader.close();
					returnValue = new String(sb);
				}
			} else {
				returnValue = "";
			}
			// 请空缓存文件
			if (file != null) {
				// Reached only after a 2xx response, because any exception jumps past it. The
				// local file is therefore kept when the upload fails.
				file.delete();
			}
		} catch (MySignatureException e) {
			throw new MySignatureException(e.getMessage());
		} catch (MalformedURLException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (IOException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (Exception e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		}
		// For response contain "BOM", erase it
		if (returnValue.startsWith("\uFEFF")) {
			returnValue = returnValue.substring(1);
		}

		return returnValue;
	}

	/**
	 * Reads the whole stream into memory, then closes it and decodes it with the given encoding.
	 * The caller's stream is always closed on success.
	 */
	public static String readData(InputStream inSream, String encoding)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, encoding);
	}

	/**
	 * Same as readData, but it inflates gzip data first. It closes both the gzip wrapper and the
	 * underlying stream.
	 */
	public static String readDataForZgip(InputStream inputStream, String encoding)
			throws Exception {
		GZIPInputStream gzipIn = new GZIPInputStream(inputStream);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = gzipIn.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		gzipIn.close();
		inputStream.close();
		return new String(data, encoding);
	}

	/**
	 * Upload multiple pictures.
	 */
	public String doRequestPics(FormFile[] formFiles) throws MySignatureException, RemoteAccessException {
		// Uploads several files in one multipart body, all under the field name "file". Unlike
		// doRequestPic, it deletes no files, and the response is read even when no body was sent.
		String returnValue = "";
		// 数据分隔线
		String BOUNDARY = UUID.randomUUID().toString();

		String PATH = "";

		String postParamString = "";
		StringBuffer paramBuffer = new StringBuffer();
		if (params != null && params.size() > 0) {
			int index = 0;
			Set<String> setKeys = params.keySet();
			Iterator<String> it = setKeys.iterator();
			while (it.hasNext()) {
				index += 1;
				String key = it.next();
				String value = params.get(key);

				if (index != 1) {
					paramBuffer.append("&");
				}
				paramBuffer.append(key).append("=").append(value);
			}
			setKeys.clear();
			params.clear();
			params = null;
		}

		postParamString = paramBuffer.toString();

		// The closing marker is built once, and it is written even when there are no files.
		byte[] end_data = (PATH + "--" + BOUNDARY + "--" + "\r\n").getBytes(); // 数据结束线

		byte[] buffer = null; // 缓冲区
		try {
			this.url = this.url + "?" + paramBuffer.toString();

			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(this.method);
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// 添加头信息
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + BOUNDARY);

			// 开始构造数据
			if (method.toUpperCase().trim().equals(METHOD_POST)) {
				// As in doRequestPic, files are sent only for a POST.
				OutputStream outStream = conn.getOutputStream();
				DataOutputStream out = new DataOutputStream(outStream);
				StringBuffer sb = null;
				// A null or empty array still sends a POST body made of the closing marker alone.
				if (formFiles != null && formFiles.length > 0) {
					for (int j = 0; j < formFiles.length; j++) {
						sb = new StringBuffer();
						sb.append("--").append(BOUNDARY).append("\r\n");
						sb.append("Content-Disposition: form-data;"
								+ " name=\"file\"; filename=\""
								+ formFiles[j].getFile().getName() + "\"" + "\r\n");
						sb.append("Content-Type: application/octet-stream; charset="
								+ CHARSET + "\r\n");
						sb.append("\r\n"); // 头信息后要空行
						out.write(sb.toString().getBytes());

						// 文件内容
						InputStream is = new FileInputStream(
								formFiles[j].getFile());
						int iBuffer = 1024 * 1024; // 设置缓冲区
						// A fresh 1 MiB buffer is allocated for each file.
						buffer = new byte[iBuffer]; // 缓冲区

						int length = -1;
						while ((length = is.read(buffer)) != -1) {
							out.write(buffer, 0, length);
						}
						out.write("\r\n".getBytes()); // 文件内容后要回车
						is.close();
					}
				}
				out.write(end_data);
				out.flush();
				out.close();
			}
			// For a method other than POST, nothing is written and the request goes without a
			// body.
			int returnCode = conn.getResponseCode();
			if (returnCode == 451) {
				throw new MySignatureException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)));
			} else if (returnCode < 200 || returnCode >= 300) {
				throw new RemoteAccessException(ErrorHelper.getErrorInfo(String
						.valueOf(returnCode)));
			} else {
				// Reads the response line by line in the platform default charset, adding "\n"
				// after each line, the same way doRequestPic does.
				StringBuffer sb = new StringBuffer();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
				reader.close();
				returnValue = new String(sb);
			}
		} catch (MySignatureException e) {
			throw new MySignatureException(e.getMessage());
		} catch (MalformedURLException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (IOException e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		} catch (Exception e) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("DUDU_ERR001"));
		}

		// For response contain "BOM", erase it
		if (returnValue.startsWith("\uFEFF")) {
			returnValue = returnValue.substring(1);
		}

		return returnValue;
	}
}
