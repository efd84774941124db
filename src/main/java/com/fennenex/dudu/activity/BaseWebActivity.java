/*
 * Base activity that shows one web page in a WebView under the BaseActivity title bar. initTitle
 * reads the address, title and type from the jump parameters in intentParam, or from a
 * WebBundleBean extra when those are absent. It then enables JavaScript, wraps the view in
 * JsloadHelper, and installs a WebViewClient that drives the RequestLoadingWeb status and hands
 * in-app links to JumpManager. Last it loads the page. Subclasses hook in through
 * dealShouldOverrideUrlLoading, pagePinish and dealBack.
 */
package com.fennenex.dudu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.helper.JsloadHelper;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.views.RequestLoadingWeb;

/**
 * 带标题栏的 h5 页面基类。地址和标题来自 jump 参数（url、title、type）或 webkey（WebBundleBean）。
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView urlWeb;
	protected String web_url = "";
	protected String title = "";
	protected RequestLoadingWeb mRequestLoading;
	protected JsloadHelper jsloadHelper;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_base_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initTitle() {
		WebBundleBean webBundleBean = (WebBundleBean) getIntent().getSerializableExtra(WebBundleBean.WEB_SERIALIZABLE_KEY);
		// Jump parameters take precedence. When intentParam has any entry, the bean extra is
		// ignored, even if that map lacks "url".
		if (intentParam != null && intentParam.size() > 0) {
			web_url = intentParam.get("url") == null ? "" : intentParam.get("url").toString().trim();
			title = intentParam.get("title") == null ? "" : intentParam.get("title").toString();
			try {
				// A missing "type" gives 0, and a non-numeric one such as "abc" also falls back to
				// 0.
				type = Integer.parseInt(intentParam.get("type") == null ? "0" : intentParam.get("type").toString());
			} catch (Exception e) {
				type = 0;
			}
		} else if (webBundleBean != null) {
			// A null address from the bean is tolerated, because loadWeb checks it with
			// TextUtils.isEmpty.
			web_url = webBundleBean.getWeb_url();
			title = webBundleBean.getActivity_title();
			type = webBundleBean.getType();
		}
		urlWeb = (WebView) findViewById(R.id.web_view);
		mRequestLoading = new RequestLoadingWeb(getWindow());
		urlWeb.getSettings().setJavaScriptEnabled(true);
		jsloadHelper = new JsloadHelper(urlWeb);
		urlWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Subclass interception is checked first, then in-app links go to JumpManager
				// instead of loading. Returning false lets the WebView load the URL itself.
				if (dealShouldOverrideUrlLoading(view, url)) {
					return true;
				}
				if (UrlUtils.isRalsarioUrl(url)) {
					JumpManager.getInstance().jump(BaseWebActivity.this, url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Called for each page start, so redirects and history moves also show the loading
				// state.
				mRequestLoading.statuesToInLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mRequestLoading.statuesToNormal();
				// The page's own title fills the title bar only when no title was passed in.
				if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
					mTitleTextView.setText(view.getTitle());
				}
				pagePinish();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Moves the loader to its error state, which is the only state where the retry
				// click in showWebUrl reloads.
				mRequestLoading.statuesToError();
			}
		});
		showWebUrl();
		loadWeb();
	}

	@Override
	protected void creatLog() {
	}

	/**
	 * 显示标题和重试
	 */
	protected void showWebUrl() {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mRequestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading or after a successful load do nothing.
				if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
					loadWeb();
				}
			}
		});
	}

	protected void loadWeb() {
		// An empty or null address loads nothing and leaves the loader as it is.
		if (!TextUtils.isEmpty(web_url)) {
			jsloadHelper.loadUrl(web_url);
		}
	}

	/**
	 * 子类拦截链接，返回 true 表示已处理
	 */
	protected boolean dealShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	/**
	 * 页面加载完成
	 */
	public void pagePinish() {
	}

	/**
	 * 页面无法后退时的返回
	 */
	protected void dealBack() {
		finish();
	}

	/**
	 * 旧版下单入口，子类可以去掉
	 */
	public void gotoCreateOrderActivityOld() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check covers a resume before initTitle has created the helper.
		if (jsloadHelper != null) {
			jsloadHelper.webJsDidAppear();
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first. Only on the first page does dealBack close the
		// screen.
		if (urlWeb != null && urlWeb.canGoBack()) {
			urlWeb.goBack();
		} else {
			dealBack();
		}
	}

	@Override
	protected void onDestroy() {
		if (urlWeb != null) {
			// The WebView is destroyed before super.onDestroy, while the activity's views are
			// still in place.
			urlWeb.destroy();
		}
		super.onDestroy();
	}
}
