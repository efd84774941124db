/*
 * Hosts a single BaseWebFragment and fills its arguments from the launching intent. initData
 * prefers the parameter map from JumpManager and builds a WebBundleBean from its type, url, title,
 * style, key and phone. Without that map it passes on a WebBundleBean extra under webkey. The
 * order extra and the native data are added as well. creat adds the fragment under the tag base
 * only when the fragment manager does not already hold one, and back presses and resumes are
 * forwarded to it.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.BaseWebFragment;
import com.fennenex.dudu.manager.JumpManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NewBaseWebActivity extends RalsarioFragmentActivity {
	BaseWebFragment baseWebFragment;
	Bundle bundle;
	public HashMap<String, Object> intentParam;
	public HashMap<String, Object> nativeDataIntent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		creat();
	}

	public void creat() {
		setContentView(R.layout.activity_bwfragment);
		initData();
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores the earlier fragment
		// under the same tag. The method returns here so a second fragment is not stacked, and the
		// restored fragment keeps its saved arguments.
		baseWebFragment = (BaseWebFragment) fm.findFragmentByTag("base");
		if (baseWebFragment != null)
			return;
		FragmentTransaction ft = fm.beginTransaction();
		baseWebFragment = new BaseWebFragment();
		baseWebFragment.setArguments(bundle);
		ft.add(R.id.fragmentcontent, baseWebFragment, "base");
		// commitAllowingStateLoss lets the add go through even after state has been saved, but
		// then the add is not recorded in that state.
		ft.commitAllowingStateLoss();
	}
	public void setItemList(ArrayList<NewMenuBean> itemList) {
	}

	public void initData() {
		nativeDataIntent = JumpManager.getInstance().getNativeData(this);
		OrderBean order = (OrderBean) getIntent().getSerializableExtra("order");
		intentParam = JumpManager.getInstance().getIntentData(this);
		bundle = new Bundle();
		WebBundleBean webBundleBean = (WebBundleBean) getIntent()
				.getSerializableExtra("webkey");
		if (intentParam != null && intentParam.size() > 0) {
			// type defaults to 0 when absent. A value that is not an integer makes parseInt throw
			// NumberFormatException.
			type = Integer
					.parseInt(intentParam.get("type") == null ? "0" : intentParam
							.get("type").toString());
			// Each string parameter defaults to an empty string when missing, and url and style
			// are also trimmed.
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
		// Native data is attached on both paths. With neither parameters nor an extra, no webkey
		// entry is put.
		if (webBundleBean != null)
			webBundleBean.setNativeDataIntent(nativeDataIntent);
		// The order extra is always put, as null when the intent carries none.
		bundle.putSerializable(OrderBean.OrderBeanTag, order);
	}

	@Override
	public void onBackPressed() {
		// Back is handed entirely to the fragment, and the activity does not finish itself here.
		baseWebFragment.back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (baseWebFragment != null)
			baseWebFragment.resume();
	}
}
