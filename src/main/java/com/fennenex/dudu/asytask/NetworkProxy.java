/*
 * Sends API calls through one shared Volley-style RequestQueue and reports each outcome to an
 * OnSuccessListener. The getProxy and postProxy overloads turn their parameters into a string map
 * and all pass through Proxy. Proxy fills in default cityid and uid, prefixes relative URLs with
 * the service base, adds identity headers and a computed "c" header, and queues the request.
 * Commonparser keeps the raw body, reads code and codeMsg and saves any new token; getbean then
 * converts "data" into the class of the caller's sample object.
 */
package com.fennenex.dudu.asytask;

import android.content.Context;
import android.util.Log;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.BaseJsonarrayBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wuba.commoncode.network.DefaultRetryPolicy;
import com.wuba.commoncode.network.RequestQueue;
import com.wuba.commoncode.network.Response;
import com.wuba.commoncode.network.VolleyError;
import com.wuba.commoncode.network.toolbox.IAbsJsonParser;
import com.wuba.commoncode.network.toolbox.JsonRequest;
import com.wuba.commoncode.network.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetworkProxy {
	private Context mContext;
	private static NetworkProxy instance;
	/**
	 * Shared by every call on the singleton: once setTag stores a non-empty value, all later
	 * requests get that tag until it is changed.
	 */
	private String tag = "";

	private NetworkProxy() {

	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Lazily creates the one shared instance on the first call, with no synchronization.
	 */
	public static NetworkProxy getInstance() {

		if (instance == null) {
			instance = new NetworkProxy();
		}

		return instance;
	}

	public void getProxy(Context context, HashMap<String, String> urlParams, String url, Object mObject, OnSuccessListener listener) {
		Proxy(context, urlParams, url, mObject, "get", listener);
	}

	/**
	 * Null values are dropped, a Map value becomes a JSON object string of its non-null entries,
	 * and anything else uses toString; e.g. {n=5, img={w=1, h=null}, x=null} becomes {n="5",
	 * img="{"w":"1"}"}.
	 */
	public void getProxy(Context context, String url, HashMap<Object, Object> urlParams, Object mObject, OnSuccessListener listener) {
		HashMap<String, String> param = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : urlParams.entrySet()) {
			if (null != entry.getValue()) {
				if (entry.getValue() instanceof Map) {
					Map<Object, Object> tempobj = (Map) entry.getValue();
					Map<String, String> tempstr = new HashMap<String, String>();
					for (Map.Entry<Object, Object> entry2 : tempobj.entrySet()) {
						if (null != entry2.getValue()) {
							tempstr.put(entry2.getKey().toString(), entry2.getValue().toString());
						}
					}
					JSONObject jsonimage = new JSONObject(tempstr);
					param.put(entry.getKey().toString(), jsonimage.toString());
					continue;
				}
				param.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}

		Proxy(context, param, url, mObject, "get", listener);
	}

	public void postProxy(Context context, HashMap<String, String> postParams, String url, Object mObject, OnSuccessListener listener) {
		Proxy(context, postParams, url, mObject, "post", listener);
	}

	/**
	 * Unlike the get variant, this converts every entry with toString and does not turn nested
	 * maps into JSON.
	 */
	public void postProxy(Context context, String url, HashMap<Object, Object> postParams, Object mObject, OnSuccessListener listener) {
		HashMap<String, String> param = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : postParams.entrySet()) {
			param.put(entry.getKey().toString(), entry.getValue().toString());
		}
		Proxy(context, param, url, mObject, "post", listener);
	}

	/**
	 * The caller's params map is modified in place, so cityid and uid end up in the caller's own
	 * map. A type of "get" selects GET; any other string, such as "post" or "put", selects POST.
	 */
	public void Proxy(Context context, HashMap<String, String> params, String url, final Object object, String type, final OnSuccessListener listener) {
		mContext = context;
		try {
			int method = 0;
			if (params == null) {
				params = new HashMap<String, String>();
			}

			// cityid is added only when the key is absent, so a value the caller supplies wins.
			if (params.get("cityid") == null) {
				params.put("cityid", UserUtils.getInstance().getCurrentCityID());
			}

			// uid is added only when absent and the stored user id is non-empty, so with no stored
			// user id the parameter is omitted.
			if (params.get("uid") == null && !StringUtils.isEmptyNull(UserUtils.getInstance().getUserid())) {
				params.put("uid", UserUtils.getInstance().getUserid());
			}

			if (type.equals("get")) {
				method = 0;
			} else {
				method = 1;
			}

			String stest = "";

			// Only builds a debug log line of the full URL with its query string; the try keeps a
			// failure here from stopping the request.
			try {
				stest = "https://api.service.example/" + url;
				Log.d("ralsarioHttp", stest + "?" + MyHelp.getParam(params));
			} catch (Exception e1) {

			}

			// A URL starting with "http" is used unchanged, while a relative one such as
			// "user/info" gets the base prefixed.
			if (!url.startsWith("http")) {
				url = "https://api.service.example/" + url;// 以标识符开头的就不要加了
			}

			JsonRequest<CommonBean> request = new JsonRequest<CommonBean>(method, url, params, new Commonparser(), new Response.Listener<CommonBean>() {
				@Override
				public void onResponse(CommonBean response) {

					// The parser returns null only for an empty body, and in that case the
					// listener gets null, the same as for a network error.
					if (null != response) {

						// getbean fills in the bean's payload from the raw body before the
						// listener sees it.
						CommonBean bean = getbean(response, object);
						if (listener != null) {
							listener.onSuccess(bean);
						}
					} else if (listener != null) {
						listener.onSuccess(null);
					}
					return;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (listener != null) {
						// Any exception the listener throws is swallowed here, so it does not
						// propagate into the queue's delivery.
						try {
							listener.onSuccess(null);
						} catch (Exception e) {
						}
					}
				}
			});
			// Runs after the cityid and uid defaults are applied, so the computed "c" header
			// covers the final parameter set.
			request = getCommonHead(request, params);

			// 20000 ms timeout with at most one retry.
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

			request.setShouldCache(false);
			if (!StringUtils.isEmptyNull(tag)) {
				request.setTag(tag);
			}
			getRequestQueue().add(request);
		} catch (Exception e) {
			if (listener != null) {
				listener.onSuccess(null);
			}
		}
	}

	/**
	 * Adds the same identity headers as the HttpApiWithAuth interceptor except "modle", plus "i"
	 * and "c". The values are read from UserUtils when the request is built, not when it is sent.
	 */
	private JsonRequest<CommonBean> getCommonHead(JsonRequest<CommonBean> request, HashMap<String, String> params) {
		request.addHeader("Accept-Encoding", "gzip,deflate");
		request.addHeader("version", UserUtils.getInstance().getAppVerson());

		request.addHeader("imei", APPConfig.IMEI);
		request.addHeader("uid", UserUtils.getInstance().getUserid());
		request.addHeader("uidmi", UserUtils.getInstance().getUidmi());
		request.addHeader("mobile", UserUtils.getInstance().getUserPhone());
		request.addHeader("token", UserUtils.getInstance().getToken());
		request.addHeader("channelid", "test");
		request.addHeader("caller", "djandroid");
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

		request.addHeader("i", "1");
		// Computed by MyHelp.encryptURL from the params map and a fixed key string, so any later
		// change to params is not reflected in this header.
		request.addHeader("c", MyHelp.encryptURL(params, "ENCRYPTION_KEY_PLACEHOLDER"));
		return request;
	}

	/**
	 * Lazily creates the queue in a static field of the application class, using the context of
	 * the current Proxy call; later calls reuse that queue whatever context they pass.
	 */
	private RequestQueue getRequestQueue() {
		if (JiaZhengApplication.requestQueue == null) {
			JiaZhengApplication.requestQueue = Volley.newRequestQueue(mContext);
		}
		return JiaZhengApplication.requestQueue;
	}

	/**
	 * Returns null for an empty body; otherwise it returns a bean that holds the raw text even
	 * when reading the JSON fails.
	 */
	class Commonparser implements IAbsJsonParser<CommonBean> {

		@Override
		public CommonBean parse(String returnstr) throws JSONException {
			CommonBean resultBean = null;
			try {
				if (!StringUtils.isEmpty(returnstr)) {
					resultBean = new CommonBean();
					resultBean.setsHttpResult(returnstr);
					JSONTokener jsonParser = new JSONTokener(returnstr);
					// 此时还未读取任何json文本，直接读取就是jsonObject对象。
					// 因为这里是一个object，也可以强制转换为JSONObject
					JSONObject temp = (JSONObject) jsonParser.nextValue();
					// Side effect: a non-empty "token" in any response replaces the stored token,
					// which both header builders then send on later requests.
					if (temp.has("token")) {
						if (!StringUtils.isEmptyNull(temp.getString("token"))) {
							UserUtils.getInstance().setToken(temp.getString("token"));
						}
					}
					// code and codeMsg are required; if either is missing or the body is not a
					// JSON object, the exception is caught and the bean keeps only what was set
					// before.
					int code = temp.getInt("code");
					resultBean.setCode(code);
					resultBean.setCodeMsg(temp.getString("codeMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultBean;
		}
	}

	/**
	 * The runtime class of mObject picks the result type. A String sample yields the raw "data"
	 * text, a BaseJsonarrayBean sample parses the whole body, and any other sample parses "data"
	 * into its own class; e.g. {"code":0,"data":{"a":1}} with a Foo sample gives a new Foo built
	 * from {"a":1}.
	 */
	private CommonBean getbean(CommonBean resultBean, Object mObject) {

		if (mObject == null) {
			resultBean.setBean(null);
		}

		if (!StringUtils.isEmptyNull(resultBean.getsHttpResult())) {
			try {
				JSONObject temp = new JSONObject(resultBean.getsHttpResult());
				// Only code 0 with non-empty data fills the bean, and other codes or empty data
				// set it to null; a missing "data" key throws, is caught, and leaves the bean as
				// it was.
				if (resultBean.getCode() == 0 && !StringUtils.isEmptyNull(temp.getString("data"))) {
					Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
					if (mObject instanceof String) {
						mObject = temp.getString("data");
					} else if (mObject instanceof BaseJsonarrayBean) {
						mObject = gson.fromJson(resultBean.getsHttpResult(), mObject.getClass());
					} else if (mObject != null) {
						mObject = gson.fromJson(temp.getString("data"), mObject.getClass());
					}
					resultBean.setBean(mObject);
				} else {
					resultBean.setBean(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultBean;
	}

	/**
	 * Drops the context the singleton holds; the next Proxy call stores a new one before the queue
	 * can be created.
	 */
	public void removeContext() {
		mContext = null;
	}

}
