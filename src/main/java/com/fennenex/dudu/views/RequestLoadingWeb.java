package com.fennenex.dudu.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.DisplayUtil;

/**
 * Loading / error overlay of a page. The page's layout includes the request loading layout
 * (root R.id.request_loading_web holding R.id.RequestInLoading with R.id.RequestLoadingText, and
 * R.id.RequestError with R.id.requesterror_img, R.id.requesterror_text and the retry button
 * R.id.bt_connect_refresh); this class switches between its states.
 * Status: 0 normal (overlay hidden), 1 loading, 2 error.
 */
public class RequestLoadingWeb extends IRequestLoading {

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_ERROR = 2;

	private static final String DEFAULT_LOADING = "加载中...";
	private static final String DEFAULT_ERROR = "网络不给力，请点击重试";

	private View mRoot;
	private View mLoadingLayout;
	private TextView mLoadingText;
	private View mErrorLayout;
	private ImageView mErrorImg;
	private TextView mErrorText;
	private Button mAgainButton;

	private int mStatus = STATUS_NORMAL;
	private String mTag;

	public RequestLoadingWeb(Window window) {
		this(window.getDecorView());
	}

	public RequestLoadingWeb(View rootView) {
		mRoot = rootView.findViewById(R.id.request_loading_web);
		mLoadingLayout = rootView.findViewById(R.id.RequestInLoading);
		mLoadingText = (TextView) rootView.findViewById(R.id.RequestLoadingText);
		mErrorLayout = rootView.findViewById(R.id.RequestError);
		mErrorImg = (ImageView) rootView.findViewById(R.id.requesterror_img);
		mErrorText = (TextView) rootView.findViewById(R.id.requesterror_text);
		mAgainButton = (Button) rootView.findViewById(R.id.bt_connect_refresh);
	}

	@Override
	public void statuesToNormal() {
		mStatus = STATUS_NORMAL;
		setVisible(mRoot, false);
	}

	@Override
	public void setAgainListener(View.OnClickListener listener) {
		if (mAgainButton != null) {
			mAgainButton.setOnClickListener(listener);
		}
	}

	@Override
	public void statuesToError(String err) {
		mStatus = STATUS_ERROR;
		setVisible(mRoot, true);
		setVisible(mLoadingLayout, false);
		setVisible(mErrorLayout, true);
		if (mErrorText != null) {
			mErrorText.setText(err);
		}
	}

	@Override
	public void statuesToError() {
		statuesToError(DEFAULT_ERROR);
	}

	@Override
	public void statuesToInLoading(String loadingText) {
		mStatus = STATUS_LOADING;
		setVisible(mRoot, true);
		setVisible(mErrorLayout, false);
		setVisible(mLoadingLayout, true);
		if (mLoadingText != null) {
			mLoadingText.setText(loadingText);
		}
	}

	@Override
	public void statuesToInLoading() {
		statuesToInLoading(DEFAULT_LOADING);
	}

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public String getTag() {
		return mTag;
	}

	@Override
	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * Image shown in the error state (e.g. the empty order picture).
	 */
	public void setRequesterrorImg(int resId) {
		if (mErrorImg != null) {
			mErrorImg.setImageResource(resId);
		}
	}

	/**
	 * The page keeps its title bar visible: the overlay starts below a title bar's height.
	 */
	public void setHasTitle() {
		if (mRoot != null && mRoot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRoot.getLayoutParams();
			lp.topMargin = DisplayUtil.dip2px(mRoot.getContext(), 45);
			mRoot.setLayoutParams(lp);
		}
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
