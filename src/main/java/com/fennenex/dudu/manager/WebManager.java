package com.fennenex.dudu.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.SetUnreadNumBean;
import com.fennenex.dudu.bean.ThirdPayBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.helper.JsloadHelper;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.views.JzWebView;
import com.fennenex.dudu.views.RequestLoadingWeb;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * h5 页面管理：标题栏、WebView、与页面的 js 通讯（JsloadHelper）以及 ralsario:// 链接的分发。
 * 布局 basewebfragment 中的控件由 setView 找到。
 */
public class WebManager {

	private Activity mActivity;
	private View mRootView;
	private View layoutTitle;
	private View layoutBack;
	private TextView mTitleText;
	private Button btnRightTip;
	private TextView txtPriceCity;
	private JzWebView urlWeb;
	private RequestLoadingWeb mRequestLoading;
	private JsloadHelper jsloadHelper;

	private String web_url = "";
	private String title = "";
	private int type = 0;
	private boolean isThirdOrder = false;
	private boolean isPageFinished = false;
	private ArrayList<NewMenuBean> itemList;

	private onCityClickListener cityClickListener;
	private backCallBack mBackCallBack;
	private DealShouldOverrideUrl dealShouldOverrideUrl;
	private onOverUrl mOverUrl;
	private rightTitleSetListener mRightTitleSetListener;

	/** 价格表城市点击 */
	public interface onCityClickListener {
		void click();
	}

	/** 页面无法后退时的返回处理 */
	public interface backCallBack {
		void back();
	}

	/** 由调用方处理 ralsario 链接 */
	public interface DealShouldOverrideUrl {
		void finish(String url);
	}

	/** 普通链接是否拦截 */
	public interface onOverUrl {
		boolean overUrl(boolean isOverUrl);
	}

	/** 右上角按钮标题 */
	public interface rightTitleSetListener {
		void setTitle(String title);
	}

	public WebManager(Activity activity) {
		this.mActivity = activity;
	}

	public void setView(View rootView) {
		mRootView = rootView;
		layoutTitle = rootView.findViewById(R.id.layout_title);
		layoutBack = rootView.findViewById(R.id.layout_back);
		mTitleText = (TextView) rootView.findViewById(R.id.title_text);
		btnRightTip = (Button) rootView.findViewById(R.id.btn_right_tip);
		txtPriceCity = (TextView) rootView.findViewById(R.id.txt_price_city);
		urlWeb = (JzWebView) rootView.findViewById(R.id.web_view);
		if (layoutBack != null) {
			layoutBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		if (btnRightTip != null) {
			btnRightTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRightButton();
				}
			});
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public void initwebManager(Bundle bundle) {
		WebBundleBean webBundleBean = null;
		if (bundle != null) {
			webBundleBean = (WebBundleBean) bundle.getSerializable(WebBundleBean.WEB_SERIALIZABLE_KEY);
		}
		if (webBundleBean != null) {
			web_url = webBundleBean.getWeb_url();
			title = webBundleBean.getActivity_title();
			type = webBundleBean.getType();
		}
		setTitle(title);
		mRequestLoading = new RequestLoadingWeb(mRootView);
		mRequestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
					loadUrl(web_url);
				}
			}
		});
		if (urlWeb == null) {
			return;
		}
		jsloadHelper = new JsloadHelper(urlWeb);
		urlWeb.addJavascriptInterface(new JsInterface(), "ralsario");
		EventBus.getDefault().register(this);
		urlWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return dealUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isPageFinished = false;
				urlWeb.startLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isPageFinished = true;
				urlWeb.setProgressbarSize();
				mRequestLoading.statuesToNormal();
				// 没有传入标题时取网页标题
				if (TextUtils.isEmpty(title)) {
					jsloadHelper.webJsGetTitle();
				}
				jsloadHelper.webJsRightTitle();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mRequestLoading.statuesToError();
			}
		});
		loadUrl(web_url);
	}

	/**
	 * 链接分发：调用方处理、第三方订单详情、ralsario 协议、电话；其余在本页打开
	 */
	private boolean dealUrl(String url) {
		if (url == null) {
			return false;
		}
		if (dealShouldOverrideUrl != null && url.startsWith("ralsario")) {
			dealShouldOverrideUrl.finish(url);
			return true;
		}
		if (isThirdOrder && url.startsWith("ralsario://orderdetail?")) {
			PageJumpClass.getInstance().jumpPagetoWebOrderAvtivity(mActivity, UrlUtils.getUrlParam(url, "url"), type);
			return true;
		}
		if (UrlUtils.isRalsarioUrl(url)) {
			JumpManager.getInstance().jump(mActivity, url);
			return true;
		}
		if (url.startsWith("tel:")) {
			mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			return true;
		}
		if (mOverUrl != null) {
			return mOverUrl.overUrl(false);
		}
		return false;
	}

	/**
	 * 页面通过 window.ralsario 调用的方法
	 */
	class JsInterface {
		@JavascriptInterface
		public void onGetTitle(final String webTitle) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle(webTitle);
				}
			});
		}

		/** titleForRightButton() 的回传 */
		@JavascriptInterface
		public void onGetRightTitle(final String rightTitle) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRightTitleSetListener != null) {
						mRightTitleSetListener.setTitle(rightTitle);
					}
				}
			});
		}
	}

	private void setTitle(String text) {
		if (mTitleText != null && text != null) {
			mTitleText.setText(text);
		}
	}

	public void loadUrl(String url) {
		if (urlWeb == null || jsloadHelper == null || TextUtils.isEmpty(url)) {
			return;
		}
		mRequestLoading.statuesToInLoading();
		jsloadHelper.loadUrl(url);
	}

	public void back() {
		if (urlWeb != null && urlWeb.canGoBack()) {
			urlWeb.goBack();
		} else if (mBackCallBack != null) {
			mBackCallBack.back();
		} else {
			mActivity.finish();
		}
	}

	public void resume() {
		if (jsloadHelper != null && isPageFinished) {
			jsloadHelper.webJsDidAppear();
		}
	}

	/**
	 * paysdk 调起的支付结果回传页面
	 */
	public void onEventMainThread(ThirdPayBean bean) {
		if (jsloadHelper != null) {
			jsloadHelper.webJsPaySdkresult(bean);
		}
	}

	/**
	 * 客服未读数回传页面
	 */
	public void onEventMainThread(SetUnreadNumBean bean) {
		if (jsloadHelper != null) {
			jsloadHelper.webJssetUnReadNum(bean.getNum());
		}
	}

	public void recycle() {
		EventBus.getDefault().unregister(this);
		if (urlWeb != null) {
			urlWeb.stopLoading();
			urlWeb.removeAllViews();
			urlWeb.destroy();
			urlWeb = null;
		}
	}

	public void clickRightButton() {
		if (jsloadHelper != null) {
			jsloadHelper.webJsClickRightButton();
		}
	}

	public void hideTitle() {
		if (layoutTitle != null) {
			layoutTitle.setVisibility(View.GONE);
		}
	}

	public void setWideView() {
		if (urlWeb != null) {
			urlWeb.getSettings().setUseWideViewPort(true);
			urlWeb.getSettings().setLoadWithOverviewMode(true);
		}
	}

	public void setPriceVisible(boolean visible) {
		if (txtPriceCity != null) {
			txtPriceCity.setVisibility(visible ? View.VISIBLE : View.GONE);
			txtPriceCity.setText(com.fennenex.dudu.utils.UserUtils.getInstance().getCurrentCity());
		}
	}

	public void setCityClick(onCityClickListener listener) {
		cityClickListener = listener;
		if (txtPriceCity != null) {
			txtPriceCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cityClickListener != null) {
						cityClickListener.click();
					}
				}
			});
		}
	}

	/**
	 * 城市选择返回后，换成所选城市的价格表
	 */
	public void setPriceTitle(Intent data) {
		if (data == null) {
			return;
		}
		String cityName = data.getStringExtra("cityName");
		String cityId = data.getStringExtra("cityId");
		if (txtPriceCity != null && cityName != null) {
			txtPriceCity.setText(cityName);
		}
		if (!TextUtils.isEmpty(cityId)) {
			web_url = UrlUtils.addReplaceParam(web_url, "cityId=" + cityId, "cityid=" + cityId);
			loadUrl(web_url);
		}
	}

	public void setBackCallBack(backCallBack callBack) {
		mBackCallBack = callBack;
	}

	public void setDealShouldOverrideUrl(DealShouldOverrideUrl deal) {
		dealShouldOverrideUrl = deal;
	}

	public void setOverUrl(onOverUrl overUrl) {
		mOverUrl = overUrl;
	}

	public void setThirdOrder(boolean thirdOrder) {
		isThirdOrder = thirdOrder;
	}

	public void setItemList(ArrayList<NewMenuBean> itemList) {
		this.itemList = itemList;
	}

	public void setRightTitle(rightTitleSetListener listener) {
		mRightTitleSetListener = listener;
	}

	public String getWeb_url() {
		return web_url;
	}
}
