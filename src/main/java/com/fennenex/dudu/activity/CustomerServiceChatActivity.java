/*
 * Hosts a single ChatFragment tagged "chat" and passes the activity's intent extras to it as
 * arguments.
 */
package com.fennenex.dudu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fennenex.dudu.R;
import com.fennenex.dudu.fragment.ChatFragment;

/**
 * 在线客服：承载 ChatFragment（JumpManager 在已登录时打开）
 */
public class CustomerServiceChatActivity extends RalsarioFragmentActivity {

	private ChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bwfragment);
		chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chat");
		// After recreation the fragment manager restores the tagged fragment. The restored one is
		// kept so that a second chat fragment is not stacked on top.
		if (chatFragment != null) {
			return;
		}
		chatFragment = new ChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragmentcontent, chatFragment, "chat");
		// Allows the add to go through even after state has been saved, in which case the addition
		// may be lost on a later restore.
		ft.commitAllowingStateLoss();
	}
}
