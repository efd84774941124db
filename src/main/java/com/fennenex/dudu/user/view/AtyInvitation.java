/*
 * Runs the invitation screen: share buttons, a copyable invite link and a list of invited entries.
 * onCreate builds the views, and every onResume sends a GET to the invitationInfo endpoint and
 * hands the reply to InvitationInfoCallback. The share buttons, the SMS button and the title bar's
 * help button all read the shareInfo field and do nothing while it is null. The list view shows
 * invitationList through InvitationAdapter, with an empty view while the adapter has no rows.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.InvitationAdapter;
import com.fennenex.dudu.application.ActivityStack;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.ShareHelper;
import com.fennenex.dudu.model.ShareData;
import com.fennenex.dudu.user.model.InvitationItem;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页
 */
public class AtyInvitation extends BaseActivity implements OnClickListener {

	ImageView shareImageView;
	private TextView timelineView;
	private TextView friendView;
	private TextView weiboView;
	private TextView smsView;

	TextView linkView;

	private ListView listView;

	List<InvitationItem> invitationList;
	InvitationAdapter adapter;

	/**
	 * Nothing in this class assigns it, so it stays null until set from elsewhere; every share and
	 * help action checks it first, and taps made while it is null are ignored.
	 */
	ShareData shareInfo;

	/**
	 * Fetched once when the activity is created and used in onActivityResult; the WeChat share
	 * cases call ShareHelper.getSocialService() again instead of reading this field.
	 */
	final UMSocialService shareService = ShareHelper.getSocialService();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.setupContentView(savedInstanceState, R.layout.dudu_aty_invitation);
		setTitleText(getResources().getString(R.string.home_tab_wode_invitation));
		showLeftButton();
		showRightButton();
		setTitleBarListener(this);
		initViews();

	}

	@Override
	protected void onResume() {
		// The request runs on every resume, not only on first creation, so the data is requested
		// again whenever the user comes back from a share app or the help page.
		super.onResume();
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/invitationInfo");
		task.setMethod("GET");
		task.setCallback(new InvitationInfoCallback(this, context));
		task.execute(new String[] {});
	}

	private void initViews() {
		shareImageView = (ImageView) findViewById(R.id.aty_invitation_share_imageview);
		timelineView = (TextView) findViewById(R.id.aty_invitation_share_timeline);
		friendView = (TextView) findViewById(R.id.aty_invitation_share_friend);
		weiboView = (TextView) findViewById(R.id.aty_invitation_share_weibo);
		smsView = (TextView) findViewById(R.id.aty_invitation_share_sms);
		shareImageView.setOnClickListener(this);
		timelineView.setOnClickListener(this);
		friendView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		smsView.setOnClickListener(this);
		linkView = (TextView) findViewById(R.id.aty_invitation_share_link);
		// Copies whatever text the link view currently shows to the system clipboard.
		linkView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View arg0) {
				ClipboardManager clipboard = (ClipboardManager) AtyInvitation.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				clipboard.setText(linkView.getText().toString());
				Toast.makeText(AtyInvitation.this, "复制成功", Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so other long-click handling
				// on the view can still run.
				return false;
			}
		});

		invitationList = new ArrayList<InvitationItem>();
		listView = (ListView) findViewById(R.id.aty_invitation_share_listview);
		// The adapter is given this same list instance, so its rows come from whatever
		// invitationList holds.
		adapter = new InvitationAdapter(context, invitationList);
		// The list starts with zero items, so this view shows until the adapter has rows.
		listView.setEmptyView(findViewById(R.id.aty_invitation_share_emptyview));
		listView.setAdapter(adapter);
	}

	@Override
	public void rightBtnClick(final View view) {
		super.rightBtnClick(view);
		// 帮助
		if (shareInfo != null) {
			ActivityStack.showWebPage(context, "邀请说明", shareInfo.getDescriptionUrl(), false);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.aty_invitation_share_weibo:
			// 分享到微博
			if (shareInfo != null) {
				ShareHelper.shareToWeibo(this.context, shareInfo);
			}

			break;

		case R.id.aty_invitation_share_timeline:
			// 分享到朋友圈
			if (shareInfo != null) {
				// Timeline and friend shares both pass the image URL, title, content and target
				// URL from the WeChat part of shareInfo, in that order.
				ShareHelper.shareToTimeline(context, ShareHelper.getSocialService(), shareInfo.getWeixinShare().getImageUrl(), shareInfo.getWeixinShare().getTitle(),shareInfo.getWeixinShare().getContent(),shareInfo.getWeixinShare().getTargetUrl());
			}

			break;

		case R.id.aty_invitation_share_friend:
			// 分享给好友
			
			if (shareInfo != null) {
				ShareHelper.shareToFriend(this.context, ShareHelper.getSocialService(), shareInfo.getWeixinShare().getImageUrl(), shareInfo.getWeixinShare().getTitle(),shareInfo.getWeixinShare().getContent(),shareInfo.getWeixinShare().getTargetUrl());
			}
			
			break;

		case R.id.aty_invitation_share_sms:
			// 短信
			if (shareInfo != null) {
				// The smsto: URI carries no number, so the SMS app opens with the recipient for
				// the user to pick and the body filled in from sms_body.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", shareInfo.getSmsContent());
				context.startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

	private void loadInvitationInfo() {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/invitationInfo");
		task.setMethod("GET");
		task.setCallback(new InvitationInfoCallback(this, context));
		task.execute(new String[] {});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The base class handles the result before the sharing SDK calls below.
		super.onActivityResult(requestCode, resultCode, data);
		shareService.a();

		// SSO 授权回调
		com.umeng.socialize.c.d ssoHandler = com.umeng.socialize.bean.l.a(requestCode);
		if ((ssoHandler != null)) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}
}
