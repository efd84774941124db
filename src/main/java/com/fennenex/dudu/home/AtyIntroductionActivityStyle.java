/*
 * Shows a full-window introduction overlay and sets the right margin of its in_favorite view from
 * a static flag: 80 px when the flag is true and 8 px otherwise. A click on the window content
 * goes to DismissClickListener2. The flag must be set before the activity is created to take
 * effect.
 */
package com.fennenex.dudu.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;

public class AtyIntroductionActivityStyle extends BaseActivity {

	 	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.dudu_aty_introduction_style);
			initViews();
		}
		
		private void initViews(){
			
			if(favoriteMarginWide){
				View desTv= findViewById(R.id.in_favorite);
		        // The cast requires in_favorite's parent in the layout to be a RelativeLayout.
		        RelativeLayout.LayoutParams myRParams=(RelativeLayout.LayoutParams)desTv.getLayoutParams();
		        myRParams.setMargins(0, 0, 80, 0);
		        desTv.setLayoutParams(myRParams);
			}else{
				View desTv= findViewById(R.id.in_favorite);
		        RelativeLayout.LayoutParams myRParams=(RelativeLayout.LayoutParams)desTv.getLayoutParams();
		        myRParams.setMargins(0, 0, 8, 0);
		        desTv.setLayoutParams(myRParams);
			}
			findViewById(R.id.win_content).setOnClickListener(new DismissClickListener2(AtyIntroductionActivityStyle.this));
		}

		/**
		 * Read only in initViews, so a change made after the activity is created does not affect
		 * it.
		 */
		public static boolean favoriteMarginWide = false;
	

}
