package com.fennenex.dudu.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.manicurist.view.AtyManicuristDetailWithStyles;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.view.AtyWorkDetail;
import com.fennenex.dudu.special.view.AtySpecialDetail;
import com.fennenex.dudu.styles.view.AtyStyles;
import com.fennenex.dudu.user.model.AddressVo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AtyWebView extends AtyMyActivity {
    private static final String TAG = "AtyWebView";
    /**
     * Assigned only in initView, so nothing may touch it before initView runs in onCreate.
     */
    private WebView wv;

    private String url;
    private String title;
    /**
     * Used as both the WebView database path and the app cache path.
     */
    private String fileName = MyApplication.APP_FILE_DIR + "/" + "wvdata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_webview, false);
        registerBackEvent();

        // Extras take priority: when any extras bundle exists, the data URI is ignored even if it
        // carries a path parameter.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        } else {
            if (intent.getData() != null) {
                url = intent.getData().getQueryParameter("path");
            }
        }

        // An absent title becomes "" so the progress callback never passes null to setTitle.
        if (title != null && title.length() > 0) {
            setTitle(title);
        } else title = "";

        if (url != null && url.length() > 0) {
            url = url.trim();
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
            }
        }
        // Must run before the clients are attached, because it is what assigns wv.
        initView();
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebViewClient());

        // A true result means the link was handled natively, so the page is not loaded.
        if (ddmj_Filter(url) == false) {
            wv.loadUrl(url);
        }
    }

    /**
     * Handles in-page link clicks the same way the first URL is handled.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (ddmj_Filter(url) == false) {
                view.loadUrl(url);
            }
            // Always true, so the WebView never navigates by itself; this method is the only place
            // that loads the link.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void leftBtnClick(View v) {
        // On this one page, the left button calls two page functions through callJavaScript
        // instead of closing the screen.
        if (url.startsWith("http://www.app.example/test-redirect")) {
            callJavaScript(wv, "window.shareTimelineSuccess", "");
            callJavaScript(wv, "window.setCellphone", "13800000000");
        } else {
            finish();
        }
    }

    /**
     * Fetches one style by id and opens its detail screen; if the response does not parse into a
     * StyleVo, this screen is closed instead.
     */
    void getStyleInfo(final String aStyleId) {
        new HttpTask(AtyWebView.this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The endpoint path comes from a stored setting, and the id is appended directly
                // after it.
                this.setUrl(MyApplication.BASE_URL_API + Setting.getSetting("SINGLE_STYLE_URL") + aStyleId);
            }

            @Override
            public Object onParseJson(String json) {
                // An empty body, or any parse or constructor exception, yields null, which
                // onPostExecute treats as failure.
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        return new StyleVo(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof StyleVo) {
                    Intent intent = new Intent();
                    intent.setClass(AtyWebView.this, AtyWorkDetail.class);
                    intent.putExtra("mStyleVo", (StyleVo) result);
                    // SINGLE_TOP avoids stacking a second detail screen when one is already on
                    // top; this WebView stays open behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    AtyWebView.this.finish();
                }
            }

        }.execute();
    }

    void categoryFilter(final String categoryId, final String categoryName) {
        // Records an analytics event before opening the category style list; flagFrom 1 is passed
        // unchanged to AtyStyles.
        MobclickAgent.onEvent(this, "category");
        Intent intent = new Intent();
        intent.setClass(AtyWebView.this, AtyStyles.class);
        intent.putExtra("flagFrom", 1);
        intent.putExtra("myCategoryId", categoryId);
        intent.putExtra("myCategoryName", categoryName);
        startActivity(intent);
    }

    void spacialFilter(final String categoryId, final String categoryName) {
        Intent intent = new Intent();
        intent.setClass(AtyWebView.this, AtySpecialDetail.class);
        intent.putExtra("myCategoryId", categoryId);
        intent.putExtra("myCategoryName", categoryName);
        startActivity(intent);
    }

    void style_Filter(final String styleId) {
        getStyleInfo(styleId);
    }

    // Handles ddmj:// links; returns true when the link was consumed here
    boolean ddmj_Filter(String uri) {
        boolean isDdmj = false;
        // Empty or null input skips all checks and returns false, so the caller then calls loadUrl
        // with it.
        if (!TextUtils.isEmpty(uri)) {
            try {
                // Percent-decoding runs before the prefix checks; if decoding throws, the raw
                // string is checked unchanged.
                uri = URLDecoder.decode(uri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Each prefix is tested with a separate if, and a branch marks the link as handled
            // only when its id parameter is non-empty; otherwise the link falls through to the
            // WebView.
            if (uri.startsWith("ddmj://category")) {
                String category_id = getUrlQueryValue(uri, "category_id");
                if (!TextUtils.isEmpty(category_id)) {
                    isDdmj = true;
                    categoryFilter(category_id, "");
                }
            }

            if (uri.startsWith("ddmj://special")) {
                String special_id = getUrlQueryValue(uri, "special_id");
                if (!TextUtils.isEmpty(special_id)) {
                    isDdmj = true;
                    spacialFilter(special_id, "");
                }
            }

            if (uri.startsWith("ddmj://style")) {
                String style_id = getUrlQueryValue(uri, "style_id");
                if (!TextUtils.isEmpty(style_id)) {
                    isDdmj = true;
                    style_Filter(style_id);
                }
            }

            if (uri.startsWith("ddmj://manicurist")) {
                String instant_code = getUrlQueryValue(uri, "instant_code");
                String ce_id = getUrlQueryValue(uri, "ce_id");
                String mid = getUrlQueryValue(uri, "mid");
                String orderType = getUrlQueryValue(uri, "order_type");
                if (TextUtils.isEmpty(ce_id) == false) {
                    isDdmj = true;
                    getCompayExperienceAddress(mid, instant_code, orderType, ce_id);
                } else if (TextUtils.isEmpty(instant_code) == false) {
                    isDdmj = true;
                    instantCodeCheck(mid, instant_code, orderType, ce_id);
                } else if (TextUtils.isEmpty(mid) == false) {
                    isDdmj = true;
                    getManicuristInfo(mid, instant_code, orderType, ce_id, null);
                }


            }

            if (uri.startsWith("ddmj://url")) {
                String path = getUrlQueryValue(uri, "path");
                if (!TextUtils.isEmpty(path)) {
                    isDdmj = true;
                    // The path is loaded into the same WebView, and this navigation does not pass
                    // through shouldOverrideUrlLoading.
                    wv.loadUrl(path);
                }
            }
        }
        return isDdmj;
    }

    /**
     * POSTs mid and the instant code. The message "ok" continues to getManicuristInfo without an
     * address. Any other message is shown as a toast and the screen stays open. A non-String
     * result or a JSON error closes the screen.
     */
    private void instantCodeCheck(final String mid, final String instantCode, final String orderType, final String ceId) {
        new HttpTask(AtyWebView.this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.addQueryString("mid", mid);
                this.addQueryString("instant_code", instantCode);
                this.setMethodType("POST");
                this.setUrl(MyApplication.BASE_URL_API + "/user/orders/instant/check");
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // This task does not override onParseJson, so a String result holding the raw
                // response body is expected here.
                if (result == null || !(result instanceof String)) {
                    AtyWebView.this.finish();
                } else {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        String message = json.optString("message");
                        if ("ok".equals(message)) {
                            getManicuristInfo(mid, instantCode, orderType, ceId, null);
                        } else ToastUtil.show(getApplicationContext(), message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AtyWebView.this.finish();
                    }
                }
            }
        }.execute();
    }


    /**
     * Loads a company-experience record by ceId, copies its address and coordinates into an
     * AddressVo, and passes that on to getManicuristInfo; any failure closes the screen.
     */
    void getCompayExperienceAddress(final String mid, final String instantCode, final String orderType, final String ceId) {
        new HttpTask(AtyWebView.this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.addQueryString("_id", ceId);
                this.addQueryString("mid", mid);

                // The ":_id" placeholder in the path is replaced by ceId, so the id is sent both
                // in the path and as a query parameter.
                this.setUrl((MyApplication.BASE_URL_API + "/user/companyExps/:_id").replace(":_id", ceId));
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null || !(result instanceof String)) {
                    AtyWebView.this.finish();
                } else {
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        json.optString("company_name");
                        String address = json.optString("address");
                        String latitude = json.optString("latitude");
                        String longtitude = json.optString("longitude");
                        json.optString("city");
                        AddressVo addressVo = new AddressVo();
                        addressVo.setAddressNameInfo(address);
                        addressVo.setLatitude(latitude);
                        addressVo.setLongtitude(longtitude);
                        // The address number is always set to an empty string, since the response
                        // supplies none.
                        addressVo.setAddressNO("");
                        getManicuristInfo(mid, instantCode, orderType, ceId, addressVo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AtyWebView.this.finish();
                    }
                }
            }

        }.execute();
    }

    String getUrlQueryValue(String url_ddmj, String keyword_name) {
        String ret_value = "";
        int start = url_ddmj.indexOf(keyword_name + "=");
        if (start != -1) {
            int end = url_ddmj.indexOf("&", start);
            ret_value = url_ddmj.substring(start + keyword_name.length() + 1, end == -1 ? url_ddmj.length() : end);
        }
        return ret_value;
    }

    /**
     * The last step of every manicurist link: it fetches the manicurist by mid and opens the
     * detail screen with the instant code, order type, ceId and optional address.
     */
    void getManicuristInfo(final String mid, final String instantCode, final String orderType, final String ceId, final AddressVo addressVo) {
        new HttpTask(AtyWebView.this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.addQueryString("mid", mid);
                this.setUrl(MyApplication.BASE_URL_API + "/user/manicurist");
            }

            @Override
            public ManicuristVo onParseJson(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        return new ManicuristVo(new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null && result instanceof ManicuristVo) {
                    ManicuristVo manicuristVo = (ManicuristVo) result;
                    // The id is set from the link's mid after parsing.
                    manicuristVo.setId(mid);
                    Intent intent = new Intent();
                    intent.setClass(AtyWebView.this.getApplicationContext(), AtyManicuristDetailWithStyles.class);
                    intent.putExtra("ManicuristVo", manicuristVo);
                    intent.putExtra("instant_code", instantCode);
                    intent.putExtra("order_type", orderType);
                    intent.putExtra("ce_id", ceId);
                    intent.putExtra("AddressVo", addressVo);
                    startActivity(intent);
                }
                // Runs on success and failure alike, so this screen always closes once the
                // manicurist request completes.
                AtyWebView.this.finish();
            }

        }.execute();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The loading text from resources stays in the title until progress reaches 100, then
            // the stored title, possibly empty, returns.
            if (newProgress == 100) {
                AtyWebView.this.setTitle(title);
            } else {
                AtyWebView.this.setTitle(getResources().getString(R.string.initpage));
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the WebView history; only when there is none does the activity
        // handle it normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        wv = (WebView) findViewById(R.id.myWebView);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// support javascript window.open()
        wv.getSettings().setDefaultTextEncodingName("UTF-8");//support set encode
        wv.getSettings().setJavaScriptEnabled(true);// support javascript
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_DEFAULT uses cached content per normal HTTP cache rules rather than forcing network
        // or cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setDomStorageEnabled(true);

        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setDatabasePath(fileName);
        wv.getSettings().setAppCachePath(fileName);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        String ua = wv.getSettings().getUserAgentString();
        // A fixed prefix is joined directly to the default user agent with no separator.
        wv.getSettings().setUserAgentString("Qairen" + ua);

    }

    /**
     * Calls a page function by loading a javascript: URL, wrapped in try/catch so an error in the
     * page is logged to the console and not thrown. For example, ("f", "x", 3) loads
     * "javascript:try{f('x',3)}catch(error){console.error(error.message);}".
     */
    private void callJavaScript(WebView webView, String methodName, Object... params) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:try{");
        builder.append(methodName);
        builder.append("(");
        String sep = "";
        for (Object p : params) {
            builder.append(sep);
            sep = ",";
            // String arguments are put inside single quotes exactly as given; any other object is
            // written via its string form, with no quotes.
            if (p instanceof String) {
                builder.append("'");
            }
            builder.append(p);
            if (p instanceof String) {
                builder.append("'");
            }
        }

        builder.append(")}catch(error){console.error(error.message);}");
        webView.loadUrl(builder.toString());
    }
}
