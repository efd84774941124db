/*
 * Hosts a WideViewPortFragment: creat() sets the layout, calls initData, and places the fragment
 * in the content container with the inherited bundle as its arguments. Back presses and resumes
 * are forwarded to that fragment.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.fragment.WideViewPortFragment;

public class WideViewPortWebActivity extends NewBaseWebActivity{
	
	WideViewPortFragment baseWebFragment;  
	
	@Override  
    protected void onCreate(Bundle arg0) {  
        super.onCreate(arg0);  
    }  
  
    @Override  
    public void creat() {  
    	setContentView(R.layout.activity_bwfragment); 
    	
    	// Called before the fragment is built, since its arguments come from bundle.
    	initData();
        FragmentManager fm = getSupportFragmentManager();  
        FragmentTransaction ft = fm.beginTransaction();  
        
        baseWebFragment = new WideViewPortFragment();  
        baseWebFragment.setArguments(bundle);
        ft.replace(R.id.fragmentcontent, baseWebFragment, "price");  
        ft.commitAllowingStateLoss();  
    }  
  
    @Override  
    public void onBackPressed() {  
        baseWebFragment.back();  
    }

    @Override  
    protected void onResume() {  
        super.onResume();  
        // Skips forwarding while creat() has not yet created the fragment.
        if (null != baseWebFragment)  
        	baseWebFragment.resume();  
    }  
      
}
