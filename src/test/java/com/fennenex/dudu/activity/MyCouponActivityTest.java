/*
 * Tests the coupon screen against StandInServer: exchanging codes, each refused case, and the
 * pick-for-order mode. Each case sets the code field, clicks exchange, and waits with Signed.until
 * for the toast or dialog the server's answer produces.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennenex.dudu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fennenex.dudu.activity.Signed.text;
import static com.fennenex.dudu.activity.Signed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons: the signed-in user's coupons and exchange codes. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

	@Test
	public void exchangeCodeAddsCouponOnceAndWrongOrEmptyCodeIsRefused() throws Exception {
		Signed.in("13800000000");
		Activity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		until(() -> text(coupons.getWindow().getDecorView()).contains("15元代金券"));
		EditText code = (EditText) coupons.findViewById(R.id.cou_msgcode);

		// The field starts empty, so this click is refused with a toast before any answer is
		// awaited.
		coupons.findViewById(R.id.btn_exchange).performClick();
		assertTrue(Signed.toast().contains("请输入兑换码!"));

		code.setText("NOSUCH");
		coupons.findViewById(R.id.btn_exchange).performClick();
		until(() -> Signed.toast().contains("兑换码或邀请码输入错误"));

		code.setText("YHQ20");
		coupons.findViewById(R.id.btn_exchange).performClick();
		// A valid code opens a success dialog. Its confirm button must be pressed before the list
		// reloads and shows the new coupon.
		until(() -> Signed.dialog().contains("兑换成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure1).performClick();
		until(() -> text(coupons.getWindow().getDecorView()).contains("20元代金券"));

		// Resubmitting the same code checks that a used code is refused with a dialog, not a
		// toast.
		code.setText("YHQ20");
		coupons.findViewById(R.id.btn_exchange).performClick();
		until(() -> Signed.dialog().contains("您输入的兑换码已经被使用!"));
	}

	@Test
	public void pickingForAnOrderWithoutCouponsOffersTheShareWithItsInviteAd() throws Exception {
		Signed.in("13900000000");
		// The isOrder extra opens the screen in pick-for-order mode. This user has no coupons, so
		// the screen offers the invite list instead.
		Activity coupons = Robolectric.buildActivity(MyCouponActivity.class, new Intent().putExtra("isOrder", true)).setup().get();
		ListView ads = (ListView) coupons.findViewById(R.id.invite_list);
		// The invite list's adapter is only set once the server answers, so the test waits for it
		// before asking the adapter for its first row.
		until(() -> ads.getAdapter() != null);
		assertEquals("邀请好友得优惠券", text(ads.getAdapter().getView(0, null, ads)).trim());
	}
}
