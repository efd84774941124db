/*
 * Hosts a BaseWebFragment that loads a native page URL built from the current user's phone and
 * city id.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.BaseWebFragment;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

public class BuyMemberCardActivity extends  RalsarioFragmentActivity{

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_membercard);

        String cityID =  UserUtils.getInstance().getCurrentCityID();
        String phone =  UserUtils.getInstance().getUserPhone();


        // Null values become empty strings, so with a null phone and city id "1" the query is
        // "?phone=&cityId=1" rather than containing "null".
        if(phone==null){
           phone ="";
        }
        if(cityID==null){
           cityID ="";
        }
        String url = MyHelp.getNativeUrl(this, "disCardType")
                + "?phone=" + phone
                + "&cityId=" + cityID;


        BaseWebFragment webFragment = new BaseWebFragment();

        WebBundleBean webBundleBean = new WebBundleBean("", url);
        Bundle bundle =  new Bundle();
        // The page title and URL are passed to the fragment under the key "webkey".
        bundle.putSerializable("webkey",webBundleBean);
        webFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier fragment, so adding another one
        // here would duplicate it.
        if (savedInstanceState != null)
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container,webFragment);
        ft.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
