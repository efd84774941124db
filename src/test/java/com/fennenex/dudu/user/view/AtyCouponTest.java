/*
 * Redeems coupon codes on AtyCoupon for a user signed in through UserService with the code
 * StandInServer stored for the phone. redeem types a code, taps the confirm button and waits
 * through Host.next. After each redeem, the server's coupon list for the phone and the screen's
 * list are checked.
 */
package com.fennenex.dudu.user.view;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.view.AtyOrder;
import com.fennenex.dudu.user.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.SalonUsers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** A signed-in user redeems a coupon code; a code redeemed twice is refused with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class AtyCouponTest {

	private Application app;
	private AtyCoupon screen;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000003");
		UserService.getInstance().login("13700000003", server.salonUsers.codes.get("13700000003"));
		screen = Robolectric.buildActivity(AtyCoupon.class).setup().get();
		Host.next(app, 2000);
	}

	private void redeem(String code) throws Exception {
		((EditText) screen.findViewById(R.id.coupon_text)).setText(code);
		screen.findViewById(R.id.dudu_coupon_popupwindow_verifycode_sure).performClick();
		Host.next(app, 2000);
	}

	@Test
	public void redeemsACodeOnce() throws Exception {
		redeem("DUDU20");
		// The server records the coupon by name, and the screen's list then has one row.
		assertEquals("新人立减券", SalonUsers.listOf(StandInServer.start().salonUsers.coupons, "13700000003").get(0).getString("name"));
		ListView list = (ListView) screen.findViewById(R.id.aty_coupon_listview);
		assertEquals(1, list.getAdapter().getCount());

		redeem("DUDU20");
		// A code already used is refused with the server's message as a toast, and the list stays
		// at one row.
		assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void pickingForAnOrderWithoutCouponsShowsAVerifiedCodeAlsoAfterARecreate() throws Exception {
		// AtyOrder.couponList is static, so it is cleared here to make this an order without
		// coupons regardless of earlier tests.
		AtyOrder.couponList = null;
		// The requestCode extra R.id.order_coupon opens the screen for picking a coupon for an
		// order, here with empty style and addition ids.
		ActivityController<AtyCoupon> pick = Robolectric.buildActivity(AtyCoupon.class, new Intent()
				.putExtra("requestCode", R.id.order_coupon).putExtra("StyleIds", "").putExtra("AdditionIds", "")).setup();
		screen = pick.get();
		redeem("NAIL50");
		assertEquals(1, ((ListView) screen.findViewById(R.id.aty_coupon_listview)).getAdapter().getCount());

		// recreate rebuilds the activity as on a configuration change, and the verified code must
		// still be listed.
		screen = pick.recreate().get();
		assertEquals(1, ((ListView) screen.findViewById(R.id.aty_coupon_listview)).getAdapter().getCount());
	}
}
