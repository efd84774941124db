/*
 * Back button handler: closes the order list activity and switches the home tab host to the TAB0
 * tab.
 */
package com.fennenex.dudu.home;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final AtyOrderList outer;
	
	BackClickListener(AtyOrderList outer) {
		this.outer = outer;
	}
	@Override
	public void onClick(View v) {
		
		outer.finish();
		AtyHomeTab.mtabhost.setCurrentTabByTag(AtyHomeTab.TAB0);
	}

}
