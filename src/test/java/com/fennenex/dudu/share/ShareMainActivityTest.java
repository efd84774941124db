/*
 * Checks sharing from the invite screen and an order's detail screen against StandInServer and the
 * share SDK classes, whose SHARED lists are read for the last request sent. setUp adds one user on
 * the server and signs that user's id and phone in through UserUtils, so the invite links and red
 * bag carry this uid. Shares complete asynchronously, so each step waits with until, which
 * advances the main looper between checks, instead of asserting right away. Each share screen is
 * built from the intent its opener started, and the share app's own start is then read from that
 * same opener's shadow.
 */
package com.fennenex.dudu.share;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.InviteActivity;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.utils.UserUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from the invite screen and an order's red bag, with WeChat, QQ and Weibo on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

	private Application app;
	private StandInServer server;
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		server = StandInServer.start();
		user = server.users.add("13800000000", "小王");
		UserUtils.getInstance().SetUerid(user.getString("uid"));
		UserUtils.getInstance().SetUerPhone("13800000000");
	}

	/**
	 * Polls done for up to five seconds. Between calls it idles the main looper by 100 ms and
	 * sleeps 50 ms of real time, so both posted UI work and background threads can progress. The
	 * final assert fails the test if done never turned true.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/**
	 * Taps the platform in the invite screen's grid and runs the share screen it starts; the share app comes to the
	 * front and the user comes back: the share screen closes, back to the invite screen.
	 */
	private void share(InviteActivity invite, GridView grid, int position, final List<?> received) throws Exception {
		// The size is taken before the tap so the wait below ends only on a new request, not one
		// left from an earlier share.
		final int before = received.size();
		// The position also serves as the item id, and the item view is built fresh from the
		// adapter at that position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent intent = shadowOf(invite).getNextStartedActivity();
		assertEquals(ShareMainActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ShareMainActivity> share = Robolectric.buildActivity(ShareMainActivity.class, intent).setup();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return received.size() > before;
			}
		});
		// The share app's start is read only after the SDK request has been recorded.
		Intent shareApp = shadowOf(invite).getNextStartedActivity();
		// Device.toShareApp returns the pending result request. The share screen may already have
		// finished on its own; the return from the share app is played only if it has not. Either
		// way it must be finishing afterwards.
		ShadowActivity.IntentForResult request = Device.toShareApp(share, shareApp);
		if (!share.get().isFinishing()) {
			Device.backFromShareApp(share, shareApp, request);
		}
		assertTrue(share.get().isFinishing());
	}

	@Test
	public void eachPlatformReceivesTheInvite() throws Exception {
		Device.install(app, "com.tencent.mm");
		Device.install(app, "com.tencent.mobileqq");
		Device.install(app, "com.sina.weibo");
		final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		final GridView grid = (GridView) invite.findViewById(R.id.share_gridview);
		// The invite list getting an adapter marks the screen's data as loaded, so sharing starts
		// only after that.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return invite.findViewById(R.id.invite_list) != null
						&& ((android.widget.ListView) invite.findViewById(R.id.invite_list)).getAdapter() != null;
			}
		});
		// Every platform's link is this prefix plus a channel suffix: weibo, friends, weixin and
		// qq below.
		String link = "https://www.service.example/invite.html?from=" + user.getString("uid") + "&channel=";

		// Grid positions 0 to 3 lead to Weibo, WeChat moments, WeChat chat and QQ, as the
		// assertions after each share show.
		share(invite, grid, 0, WeiboShareSDK.SHARED);
		WebpageObject weibo = (WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.SHARED
				.get(WeiboShareSDK.SHARED.size() - 1)).multiMessage.mediaObject;
		assertEquals("好友下单，你我各得一张优惠券", weibo.title);
		assertEquals(link + "weibo", weibo.actionUrl);
		assertNotNull(weibo.thumbData);

		share(invite, grid, 1, WXAPIFactory.SHARED);
		SendMessageToWX.Req moments = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1);
		// Moments and chat both land in WXAPIFactory.SHARED and are told apart only by scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("邀请好友，一起领红包", moments.message.title);
		assertEquals(link + "friends", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		assertNotNull(moments.message.thumbData);

		share(invite, grid, 2, WXAPIFactory.SHARED);
		SendMessageToWX.Req chat = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("好友下单，你我各得一张优惠券", chat.message.description);
		assertEquals(link + "weixin", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);

		share(invite, grid, 3, Tencent.SHARED);
		Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
		assertEquals("邀请好友，一起领红包", qq.getString("title"));
		assertEquals(link + "qq", qq.getString("targetUrl"));
		// QQ is checked for an image URL, where the Weibo and moments shares are checked for
		// thumbnail bytes.
		assertEquals("http://static.example/img/invite.png", qq.getString("imageUrl"));
	}

	@Test
	public void orderRedBagIsSharedAndHandedOutOnce() throws Exception {
		Device.install(app, "com.tencent.mm");
		String uid = user.getString("uid");
		final String order = server.orders.add(uid, 1, "日常保洁", standin.Orders.FINISHED, "北京市朝阳区",
				System.currentTimeMillis(), "70").getString("orderid");
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				OrderDetailActivity.getIntent(app, order)).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.layout_share_btn).getVisibility() == View.VISIBLE;
			}
		});
		// The user may have no share count on the server yet, so it starts from zero; the two
		// shares below must add exactly two.
		int shares = server.shares.byUser.containsKey(uid) ? server.shares.byUser.get(uid) : 0;
		// Moments goes first and chat second, so after the loop the last WeChat request is chat
		// and the one before it is moments.
		for (int platform : new int[] {R.id.iv_wechat_circle, R.id.iv_wechat}) {
			final int reports = server.shares.reported.size();
			detail.findViewById(R.id.layout_share_btn).performClick();
			until(new Callable<Boolean>() {
				public Boolean call() {
					// The dialog counts as ready only once it is showing and holds the WeChat
					// button, which both passes tap or need.
					return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
							&& ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat) != null;
				}
			});
			ShadowDialog.getLatestDialog().findViewById(platform).performClick();
			Intent intent = shadowOf(detail).getNextStartedActivity();
			final int shared = WXAPIFactory.SHARED.size();
			Robolectric.buildActivity(ShareMainActivity.class, intent).setup();
			until(new Callable<Boolean>() {
				public Boolean call() {
					// Waits for both the server's share report and the WeChat request, since
					// either may arrive first.
					return server.shares.reported.size() > reports && WXAPIFactory.SHARED.size() > shared;
				}
			});
			assertEquals("com.tencent.mm", shadowOf(detail).getNextStartedActivity().getPackage());
		}
		SendMessageToWX.Req chat = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1);
		SendMessageToWX.Req moments = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("送你一个红包", chat.message.title);
		assertEquals("https://www.service.example/redbag.html?orderid=" + order,
				((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		assertNotNull(chat.message.thumbData);
		assertEquals(Integer.valueOf(shares + 2), server.shares.byUser.get(uid));
		// The order's red bag goes to this uid, and the last report, from the second share, is
		// marked refused, so the bag is handed out once though shared twice.
		assertEquals(uid, server.shares.redBags.get(order));
		assertTrue(server.shares.reported.get(server.shares.reported.size() - 1).optBoolean("refused"));
	}

	@Test
	public void platformNotInstalledIsNamed() throws Exception {
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		GridView grid = (GridView) invite.findViewById(R.id.share_gridview);
		// Position 3 is QQ, which this test never installs: a toast names it and no share screen
		// starts.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertEquals("您尚未安装手机QQ!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(invite).getNextStartedActivity());
	}
}
