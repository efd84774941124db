package com.fennenex.dudu.manager;

import android.content.Context;
import android.content.Intent;

import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.JumpBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.YuesaoerBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转类
 */
public class PageJumpClass {
	/**
	 * Created on the first getInstance call and then returned on every later call.
	 */
	private static PageJumpClass instance = null;

	/**
	 * Every jumpPage call overwrites the host, flag, path, params and native params of this one
	 * object before handing it to JumpManager, so the same bean instance is passed on each
	 * navigation.
	 */
	private JumpBean jump = new JumpBean();


	private PageJumpClass() {
	}

	public static PageJumpClass getInstance() {
		if (instance == null) {
			instance = new PageJumpClass();
		}
		return instance;
	}


	/**
	 * Goes through the chain from 0, flag 0, isMipush false, empty orderid, pushType 0 and empty
	 * url.
	 */
	public void jumpPagetoMainActivity(Context mContext) {
		jumpPagetoMainActivity(mContext, 0);
	}

	public void jumpPagetoOrderList(Context mContext) {
		// Opens the main page with from 2 and the Android Intent flags CLEAR_TOP and SINGLE_TOP
		// combined into the flag argument.
		jumpPagetoMainActivity(mContext, 2, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/**
	 * The second argument is the flag, not from, so jumpPagetoMainActivity(ctx, 2) sends from 0
	 * with flag 2.
	 */
	public void jumpPagetoMainActivity(Context mContext, int flag) {
		jumpPagetoMainActivity(mContext, 0, flag);
	}

	public void jumpPagetoMainActivity(Context mContext, int from, int flag) {
		jumpPagetoMainActivity(mContext, from, flag, false, "", 0, "");
	}

	public void jumpPagetoMainActivity(Context mContext, int from, int flag, boolean isMipush, String orderid, int pushType,
			String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("from", from);
		param.put("isMipush", isMipush);
		param.put("orderid", orderid);
		// The push type travels under the short key "s", not under its own name.
		param.put("s", pushType);
		param.put("url", url);
		jumpPage(mContext, "mainActivity", param, flag);
	}

	/**
	 * No flag argument, so the one-argument jumpPage overload sends flag 0.
	 */
	public void jumpPagetoOrderResultActivity(Context mContext, OrderBean orderBean) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(OrderBean.OrderBeanTag, orderBean);
		jumpPage(mContext, "orderresult", param);
	}

	public void jumpPagetoOrderDetailActivity(Context mContext, String orderid, int flag) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orderid", orderid);
		jumpPage(mContext, "orderDetail", param, flag);
	}

	/**
	 * The caller's map is passed on as is, so the keys it needs must already be set by the caller.
	 */
	public void jumpPagetoOrderDetailActivity(Context mContext, Map<String, Object> param, int flag) {
		jumpPage(mContext, "orderDetail", param, flag);
	}

	/**
	 * All boolean options false and flag 0, but the ralsario check and the type append in the full
	 * overload still apply.
	 */
	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type) {
		jumpPagetoWebActivity(mContext, title, url, type, false, false, false, false, false, false, 0);
	}

	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type, Map<Object, Object>
			params) {
		// The extra params are appended to url before the full overload does its ralsario check.
		jumpPagetoWebActivity(mContext, title, UrlUtils.addParams(url, params), type, false, false, false, false, false
				, false, 0);
	}

	/**
	 * Skips the ralsario check and never appends type to the url; only this variant and the service
	 * page pass pid.
	 */
	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type, String pid) {
		Map<String, Object> param = new HashMap<String, Object>();
		// getCommonUrl is called twice, once for the null test and once for the value; a null
		// result stores an empty string.
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		param.put("pid", pid);
		jumpPage(mContext, "showWebg", param);
	}
	
	/**
	 * Appends type like the full web overload but skips the ralsario check, uses the
	 * "ServiceIntroduction" page key and forwards the caller's flag.
	 */
	public void jumpPagetoServiceIntroductionWebActivity(Context mContext, String title, String url, int type, String pid,int flag) {
		Map<String, Object> param = new HashMap<String, Object>();
		if( type != 0 ){
			url = UrlUtils.addParam( url, "type=" + type );
		}
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		param.put("pid", pid);
		jumpPage(mContext, "ServiceIntroduction", param, flag);
	}

	/**
	 * 进入H5页面
	 */
	public void jumpPagetoWebActivity(Context mContext, String url, int type) {
		// Unlike the other short overloads, this one sends an empty title with ShowMainTitle set
		// to true.
		jumpPagetoWebActivity(mContext, "", url, type, false, false, false, false, false, true, 0);
	}

	/**
	 * Skips the ralsario check and the type append, fixes type at 0 and sends flag 0.
	 */
	public void jumpPagetoWebActivityForPush(Context mContext, String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", "");
		param.put("type", 0);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		jumpPage(mContext, "showWebg", param);
	}

	/**
	 * Parameter order is title, flag, url, which separates this overload from the (title, url,
	 * type) form.
	 */
	public void jumpPagetoWebActivity(Context mContext, String title, int flag, String url) {
		jumpPagetoWebActivity(mContext, title, url, 0, false, false, false, false, false, false, flag);
	}

	public void jumpPagetoWebActivity(Context mContext, String title, String url) {
		jumpPagetoWebActivity(mContext, title, url, 0, false, false, false, false, false, false, 0);
	}

	/**
	 * Only the two dump options vary here; the other booleans are false and the flag is 0.
	 */
	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type, boolean isDumpHTMLWeb,
									  boolean isDumpThirdWeb) {
		jumpPagetoWebActivity(mContext, title, url, type, false, false, false, isDumpHTMLWeb, isDumpThirdWeb, false, 0);
	}

	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type, boolean isMyCollection,
			boolean isSuyun, boolean isSearch) {
		// Only the collection, suyun and search options are taken from the caller; dump options,
		// ShowMainTitle and the flag stay false or 0.
		jumpPagetoWebActivity(mContext, title, url, type, isMyCollection, isSuyun, isSearch, false, false, false, 0);
	}

	public void jumpPagetoWebActivity(Context mContext, String title, String url, int type, boolean isMyCollection,
			boolean isSuyun, boolean isSearch, boolean isDumpHTMLWeb, boolean isDumpThirdWeb, boolean ShowMainTitle, int flag) {
			// ralsario:// 链接:showWeb 取出内嵌的 url,其余交给 JumpManager 处理
			if (UrlUtils.isRalsarioUrl(url)) {
				// This is a prefix match, so any ralsario link starting with showWeb is unwrapped to
				// its url parameter and continues below. Other ralsario links go to JumpManager, and
				// nothing after this point runs.
				if (url.startsWith("ralsario://showWeb")) {
					url = UrlUtils.getUrlParam(url, "url");
				} else {
					JumpManager.getInstance().jump(mContext, url);
					return;
				}
			}
		
		Map<String, Object> param = new HashMap<String, Object>();
		// Appended after unwrapping, so type lands on the embedded url and not on the ralsario link.
		if( type != 0 ){
			// For example type 3 passes the string "type=3" to UrlUtils.addParam, while type 0
			// leaves the url unchanged and still stores 0 under "type".
			url = UrlUtils.addParam( url, "type=" + type );
		}

		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("isMyCollection", isMyCollection);
		param.put("issuyun", isSuyun);
		param.put("isSearch", isSearch);
		param.put("isDumpHTMLWeb", isDumpHTMLWeb);
		param.put("isDumpThirdWeb", isDumpThirdWeb);
		param.put("ShowMainTitle", ShowMainTitle);
		// The flag reaches the JumpBean unchanged, so callers that pass 0 use the default flag.
		jumpPage(mContext, "showWebg", param, flag);
	}

	public void jumpPagetoDUDUWebActivity(Context mContext, String url, int flag) {
		// Set before the ralsario check, so the flag is already true even when the link is handed to
		// JumpManager.
		JiaZhengApplication.isDudu = true;
			if (UrlUtils.isRalsarioUrl(url)) {
				if (url.startsWith("ralsario://showWeb")) {
					url = UrlUtils.getUrlParam(url, "url");
				} else {
					JumpManager.getInstance().jump(mContext, url);
					return;
				}
			}

		Map<String, Object> param = new HashMap<String, Object>();
		// The "dudu=dd" parameter is added after getCommonUrl, to the normalized url or to an
		// empty string when that returns null.
		param.put("url", UrlUtils.addParam(MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url),"dudu=dd"));
		// A fixed type of 1077 is sent and no title entry is put in the map.
		param.put("type", 1077);
		jumpPage(mContext, "showWebg", param, flag);
	}

	public void jumpPagetoWebActivityByNativeData(Context mContext, String title, String url, Map<String, Object> nativeData) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		// The style is read from the raw url given by the caller, not from the getCommonUrl
		// result.
		param.put("style", UrlUtils.getUrlParam(url, "style"));
		// nativeData goes to the bean's native params rather than into the url map.
		jumpPage(mContext, "showWebg", param, 0, nativeData);
	}

	/**
	 * 去会员积分页面
	 *
	 * @param mContext
	 * @param title
	 * @param url
	 */
	public void jumpPagetoIntegralWebActivity(Context mContext, String title, String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The url is stored raw, without getCommonUrl and without a null check, unlike
		// jumpPagetoIntegralWebActivityByaddparam below.
		param.put("url", url);
		param.put("title", title == null ? "" : title);
		jumpPage(mContext, "showWebIntegral", param);
	}
	
	/**
	 * 去会员积分页面
	 * 
	 * @param mContext
	 * @param title
	 * @param url
	 */
	public void jumpPagetoIntegralWebActivityByaddparam(Context mContext, String title, String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		// Style is the string "2", so the receiving page sees a String value under "style".
		param.put("style", "2");
		jumpPage(mContext, "showWebIntegral", param);
	}

	public void jumpPagetoWideViewPort(Context mContext, String title, String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The url is put unchanged, without getCommonUrl, and opens under the
		// "showWideViewPortWeb" key.
		param.put("url", url);
		param.put("title", title == null ? "" : title);
		param.put("type", 0);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		jumpPage(mContext, "showWideViewPortWeb", param);
	}

	public void jumpPagetoWebPriceActivity(Context mContext) {
		Map<String, Object> param = new HashMap<String, Object>();
		// The "priceList" url comes from MyHelp.getNativeUrl and then getCommonUrl; a null result
		// is stored as null here, not as an empty string.
		param.put("url", MyHelp.getCommonUrl(MyHelp.getNativeUrl(mContext, "priceList")));
		param.put("title", "价格表");
		param.put("type", 0);
		jumpPage(mContext, "webprice", param);
	}

	public void jumpPagetoWebOrderAvtivity(Context mContext, String url, int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", url);
		param.put("title", "");
		param.put("type", type);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		jumpPage(mContext, "ThirdOrderDetailWebActivity", param);
	}

	public void jumpPagetoManicureWebActivity(Context mContext, String title, int type) {
		Map<String, Object> param = new HashMap<String, Object>();
		// An empty url is always sent, so the target page gets only the title and the type.
		param.put("url", "");
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("showSelfButton", false);
		param.put("isMyCollection", false);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		jumpPage(mContext, "webmanicure", param);
	}

	/**
	 * 进入第三方页面
	 */
	public void jumpPagetoThirdWebActivity(Context mContext, String title, String url, int type, String key,
			String phone) {
		// Defaults issuyun to false.
		jumpPagetoThirdWebActivity(mContext, title, url, type, key, phone, false);
	}

    /**
     * 进入第三方页面
     */
	public void jumpPagetoThirdWebActivity(Context mContext, String title, String url, int type, String key, String phone, boolean issuyun) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("isMyCollection", false);
		param.put("issuyun", issuyun);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		param.put("ShowMainTitle", false);
		param.put("key", key);
		param.put("phone", phone);
		jumpPage(mContext, "webthird", param);
	}

	/**
	 * 进入mj第三方页面
	 */
	public void jumpPagetoMJThirdWebActivity(Context mContext, String title, String url, int type,
			boolean isDumpThirdWeb, String key, String phone, String pid) {
		Map<String, Object> param = new HashMap<String, Object>();
		// type 104 时直接使用原始 url
		if (type == 104) {
			param.put("url", url);
		} else {
			param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		}
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("key", key);
		param.put("phone", phone);
		param.put("pid", pid);
		// Style is the integer 1 here, while jumpPagetoMiThirdWebstyleActivity puts a String under
		// the same key.
		param.put("style", 1);
		jumpPage(mContext, "webmanicure1", param);
	}

    public void jumpPagetoMiThirdWebstyleActivity(Context mContext, String title, String url, int type, String style,
			String key, String phone) {
    	Map<String, Object> param = new HashMap<String, Object>();
		if (type == 104) {
			param.put("url", url);
		} else {
			param.put("url", url);
		}
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("style", style);
		param.put("key", key);
		param.put("phone", phone);
		jumpPage(mContext, "webthird", param);
    }

	public void jumpPagetoMiThirdWebActivity(Context mContext, String title, String url, int type,
			boolean isDumpThirdWeb, String key, String phone) {
		// Style is fixed at the string "0"; isDumpThirdWeb is not forwarded.
		jumpPagetoMiThirdWebstyleActivity(mContext, title, url, type, "0", key, phone);
	}

	public void jumpPagetoYuesaoActivity(Context mContext, String title, String url, int type) {
		// Defaults to no detail view, not from the candidate list and a null yuesaoerBean.
		jumpPagetoYuesaoActivity(mContext, title, url, type, false, false, null);
	}

	public void jumpPagetoYuesaoActivity(Context mContext, String title, String url, int type,
			boolean isYuesaoDetail, boolean is_from_houxuan_list, YuesaoerBean yuesaoerBean) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("url", MyHelp.getCommonUrl(url) == null ? "" : MyHelp.getCommonUrl(url));
		param.put("title", title == null ? "" : title);
		param.put("type", type);
		param.put("isYuesaoDetail", isYuesaoDetail);
		param.put("is_from_houxuan_list", is_from_houxuan_list);
		// The bean is put into the map as it is, under the key "yuesao_info".
		param.put("yuesao_info", yuesaoerBean);
		jumpPage(mContext, "webyuesao", param);
	}

    public void jumpPagetoCouponActivity(Context mContext, Map<String, Object> param, int flag) {
		jumpPage(mContext, "myCoupon", param, flag);
    }

	private void jumpPage(Context mContext, String jumpKey, Map<String, Object> param, int flag) {
		// No native params are sent, so the bean's native params are set to null.
		jumpPage(mContext, jumpKey, param, flag, null);
	}

	/**
	 * All navigation in this class ends here; every field of the shared bean is set on each call,
	 * so nothing from an earlier jump is carried over.
	 */
	private void jumpPage(Context mContext, String jumpKey, Map<String, Object> param, int flag, Map<String, Object> nativeParam) {
		jump.setHost(jumpKey);
		jump.setFlag(flag);
		jump.setPath("jumpPage");
		jump.setParams(param);
		jump.setNativeParams(nativeParam);
		JumpManager.getInstance().jump(mContext, jump);
	}

	private void jumpPage(Context mContext, String jumpKey, Map<String, Object> param) {
		// The flag defaults to 0.
		jumpPage(mContext, jumpKey, param, 0);
	}


	public void jumpPagetoExchangeSuccess(Context mContext,String url,String accountId,String phone,Map<String, Object> nativeData) {

		Map<String, Object> param = new HashMap<String, Object>();
		// The query is added by string concatenation with a new "?", and a null accountId or phone
		// becomes the text "null" in the url.
		param.put("url", url+"?accountId="+accountId+"&phone="+phone);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		// Uses the "showWeb" page key, not the "showWebg" key used by the general web methods, and
		// attaches nativeData as native params.
		jumpPage(mContext, "showWeb", param,0, nativeData);
	}


	public void jumpPageBuyCard(Context mContext, String phone, String cityId, String bussiness) {

		Map<String, Object> param = new HashMap<String, Object>();

		// Nulls are turned into empty strings before concatenation; a null phone with cityId "1"
		// and business "a" gives the query "?cityId=1&phone=&bussiness=a".
		phone = phone == null ? "" : phone;
		cityId = cityId == null ? "" : cityId;
		bussiness = bussiness == null ? "" : bussiness;

		String url = MyHelp.getNativeUrl(mContext, "disCardList") + "?cityId=" + cityId + "&phone=" + phone + "&bussiness="
				+ bussiness;

		param.put("url", url);
		jumpPage(mContext, "showWeb", param);
	}

	public void jumpPageBugCardCatalog(Context mContext, String phone, String cityId) {

		phone = phone == null ? "" : phone;
		cityId = cityId == null ? "" : cityId;

		Map<String, Object> param = new HashMap<String, Object>();

		// Same url as jumpPageBuyCardCatalog; the difference is that this method sends no native
		// params.
		String url = MyHelp.getNativeUrl(mContext, "disCardType") + "?cityId=" + cityId + "&phone=" + phone;

		param.put("url", url);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		jumpPage(mContext, "showWeb", param);
	}

	public void jumpPageBuyCardCatalog(Context mContext, String phone, String cityId, Map<String, Object> nativeData) {

		phone = phone == null ? "" : phone;
		cityId = cityId == null ? "" : cityId;

		Map<String, Object> param = new HashMap<String, Object>();

		String url = MyHelp.getNativeUrl(mContext, "disCardType") + "?cityId=" + cityId + "&phone=" + phone;

		param.put("url", url);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		// nativeData goes to the bean's native params with flag 0.
		jumpPage(mContext, "showWeb", param,0, nativeData);
	}


	/**
	 * 会员权益介绍
	 * 
	 * @param mContext
	 * @param accountId
	 */
	public void jumpPageMembarPrivilege(Context mContext, String accountId) {

		// A null accountId becomes an empty string, giving the url suffix "?accountId=".
		accountId = accountId == null ? "" : accountId;

		Map<String, Object> param = new HashMap<String, Object>();

		String url = MyHelp.getNativeUrl(mContext, "privilege") + "?accountId=" + accountId;

		param.put("url", url);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		jumpPage(mContext, "showWeb", param);
	}

	/**
	 * 会员权益帮助
	 * 
	 * @param mContext
	 */
	public void jumpPageMembarHelp(Context mContext) {

		Map<String, Object> param = new HashMap<String, Object>();

		// The "vipHelp" url from getNativeUrl is sent without getCommonUrl and without a null
		// check.
		String url = MyHelp.getNativeUrl(mContext, "vipHelp");

		param.put("url", url);
		param.put("issuyun", false);
		param.put("isSearch", false);
		param.put("isDumpHTMLWeb", false);
		param.put("isDumpThirdWeb", false);
		jumpPage(mContext, "showWeb", param);
	}
}
