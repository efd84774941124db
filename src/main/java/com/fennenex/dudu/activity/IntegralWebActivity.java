/*
 * Hosts a full-screen IntegralWebFragment and passes it a Bundle built from the launching Intent.
 * initData prefers the parameter map from JumpManager. When that map has entries, it builds a new
 * WebBundleBean from the type, url, title, style, key and phone values; otherwise it forwards a
 * WebBundleBean sent directly under "webkey". onCreate must run initData before creating the
 * fragment so the arguments are ready, and both onResume and the back key are handed to that
 * fragment.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.IntegralWebFragment;
import com.fennenex.dudu.manager.JumpManager;

import java.util.HashMap;

/**
 * 积分
 */
public class IntegralWebActivity extends RalsarioFragmentActivity {

	public HashMap<String, Object> nativeDataIntent; // 传递的参数
	public HashMap<String, Object> intentParam; // 传递的参数
	Bundle bundle;
	IntegralWebFragment baseWebFragment;

	public void initData() {
		nativeDataIntent = JumpManager.getInstance().getNativeData(this);
		OrderBean order = (OrderBean) this.getIntent().getSerializableExtra(
				"order");
		intentParam = JumpManager.getInstance().getIntentData(this);
		bundle = new Bundle();
		WebBundleBean webBundleBean = (WebBundleBean) getIntent()
				.getSerializableExtra("webkey");
		if (intentParam != null && intentParam.size() > 0) {
			// A missing type becomes 0; a non-numeric value makes parseInt throw
			// NumberFormatException.
			type = Integer.parseInt((intentParam.get("type") == null ? "0"
					: intentParam.get("type").toString()));
			String web_url = intentParam.get("url") == null ? "" : intentParam
					.get("url").toString().trim();
			String title = intentParam.get("title") == null ? "" : intentParam
					.get("title").toString();
			String style = intentParam.get("style") == null ? "" : intentParam
					.get("style").toString().trim();

			String key = intentParam.get("key") == null ? "" : intentParam.get(
					"key").toString();

			String phone = intentParam.get("phone") == null ? "" : intentParam
					.get("phone").toString();
			webBundleBean = new WebBundleBean(title, web_url);
			webBundleBean.setStyle(style);
			webBundleBean.setType(type);
			webBundleBean.setPhone(phone);
			webBundleBean.setKey(key);
			bundle.putSerializable("webkey", webBundleBean);
		} else if (webBundleBean != null) {
			bundle.putSerializable("webkey", webBundleBean);
		}
		if (webBundleBean != null) {
			webBundleBean.setNativeDataIntent(nativeDataIntent); // 将Intent传递到本地App中的参数全部传递出去
		}
		// The order extra is stored even when it is absent, in which case the value put is null.
		bundle.putSerializable(OrderBean.OrderBeanTag, order);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bwfragment);
		initData();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		baseWebFragment = new IntegralWebFragment();
		baseWebFragment.setArguments(bundle);
		ft.replace(R.id.fragmentcontent, baseWebFragment, "price"); // 显示Content
		// Commits while allowing state loss, so the transaction does not throw if the activity
		// state was already saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (baseWebFragment != null) {
			baseWebFragment.resume();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called here; what the back key does is decided by the fragment's back
		// method.
		baseWebFragment.back();
	}

}
