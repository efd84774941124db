/*
 * Drives the app's push handling end to end under Robolectric. Device.push and Device.miPush
 * deliver a payload, and each test reads the resulting activity start through Host.next. Where a
 * screen follows, the test builds that activity from the captured intent to see what it starts
 * next. setUp sets a user id through UserUtils before every test so a push is acted on, and
 * signedOutDeviceIgnoresPush clears it to check the opposite. The two bill tests differ only in
 * which task is on top: with the app's tab screen in front a dialog activity opens, and with
 * another task in front a notification is posted instead.
 */
package com.fennenex.dudu.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennenex.dudu.Device;
import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.DialogActivity;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes to a signed-in device: the app's own push (an order, a bill awaiting payment) and a tapped Xiaomi notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	/**
	 * billContent is the text expected as the body of the notification posted while another app is
	 * in front.
	 */
	private static final String BILL = "{\"s\":7,\"billId\":\"55\",\"content\":\"\",\"title\":\"待支付\",\"billContent\":\"您有一笔订单待支付\"}";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		// A set user id lets pushes through; signedOutDeviceIgnoresPush overwrites it with an
		// empty string and expects nothing to open.
		UserUtils.getInstance().SetUerid("10001");
	}

	@Test
	public void orderPushOpensOrderTabAndTheOrder() throws Exception {
		Device.push(app, "{\"s\":2,\"id\":\"88\"}");
		// The order push goes first to the tab screen, carrying the order id as the orderid extra,
		// rather than straight to the order.
		Intent toTabs = Host.next(app, 3000);
		assertEquals(FragmentTabPager.class.getName(), toTabs.getComponent().getClassName());
		assertEquals("88", toTabs.getStringExtra("orderid"));
		// Building the tab screen with that intent is what starts OrderDetailActivity, so that
		// start can only be read after setup.
		Robolectric.buildActivity(FragmentTabPager.class, toTabs).setup();
		assertEquals(OrderDetailActivity.class.getName(), Host.next(app, 3000).getComponent().getClassName());
	}

	@Test
	public void billPushShowsDialogWhoseButtonOpensTheOrder() throws Exception {
		Device.inFront(Robolectric.buildActivity(FragmentTabPager.class).setup().get());
		// The start the tab screen itself makes is consumed here, so the next read sees only what
		// the bill push starts.
		Host.next(app, 500);
		Device.push(app, BILL);
		Intent toDialog = Host.next(app, 3000);
		assertEquals(DialogActivity.class.getName(), toDialog.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DialogActivity.class, toDialog).setup().get();
		// Tapping OK must both open the order and finish the dialog; both are checked below.
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		Intent toOrder = Host.next(app, 3000);
		assertEquals(OrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
		assertEquals(true, dialog.isFinishing());
	}

	@Test
	public void billPushIsANotificationWhileAnotherAppIsInFront() throws Exception {
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("launcher", "launcher.Home");
		// Only a launcher task is reported as running, so the app counts as not in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		Device.push(app, BILL);
		// No activity may start within a second; the bill goes to the notification manager
		// instead, read back under id 1.
		assertNull(Host.next(app, 1000));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("您有一笔订单待支付", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
	}

	@Test
	public void signedOutDeviceIgnoresPush() throws Exception {
		UserUtils.getInstance().SetUerid("");
		Device.push(app, "{\"s\":2,\"id\":\"88\"}");
		assertNull(Host.next(app, 1000));
	}

	@Test
	public void tappedXiaomiNotificationOpensItsLink() throws Exception {
		// The link is checked only through the activity it starts, the tab screen.
		Device.miPush(app, "{\"url\":\"ralsario://mainActivity?from=2\"}");
		Intent toTabs = Host.next(app, 3000);
		assertEquals(FragmentTabPager.class.getName(), toTabs.getComponent().getClassName());
	}
}
