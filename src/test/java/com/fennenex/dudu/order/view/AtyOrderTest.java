/*
 * Books a style from start to finish against StandInServer. A logged-in user has one saved address
 * and one cash coupon, and the booking screen comes from the style detail's confirm button. The
 * booking screen fills in the address, takes a coupon and then drops it, and gets an address, a
 * time and a manicurist from their pickers. It then submits with Alipay and the payment comes back
 * unpaid. A second test opens the time sheet directly and checks that choosing a new day clears
 * the time chosen for another day.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.user.service.UserService;
import com.fennenex.dudu.user.view.AtyCoupon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.SalonUsers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A style booked with an address (the first saved one filled in), a time and a manicurist, a coupon tried and left; the payment comes back unpaid. The older steps' time sheet asks again for the time of another day. */
@RunWith(RobolectricTestRunner.class)
public class AtyOrderTest {

	@Test
	public void styleIsBookedAndUnpaidPaymentFails() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000019");
		UserService.getInstance().login("13700000019", server.salonUsers.codes.get("13700000019"));
		// lastUpdated is set on the one saved address, which the booking screen fills in as
		// "国贸A座1001".
		SalonUsers.listOf(server.salonUsers.addresses, "13700000019").add(new JSONObject().put("addressInfo", "国贸")
				.put("detailedAddressInfo", "A座1001").put("latitude", "39.91").put("longitude", "116.46").put("lastUpdated", 1));
		// The overdue time is one day (86400000 ms) from now, so the coupon is still valid when
		// the screen lists it.
		SalonUsers.listOf(server.salonUsers.coupons, "13700000019").add(new JSONObject().put("_id", "c1").put("name", "立减券")
				.put("amount", "95.5").put("status", 1).put("overdue", System.currentTimeMillis() + 86400000L).put("type", "cash"));

		AtyWorkDetail detail = Robolectric.buildActivity(AtyWorkDetail.class,
				new Intent(app, AtyWorkDetail.class).putExtra("sid", "st1")).setup().get();
		Host.next(app, 2000);
		// Confirming the style starts the booking screen, and its intent is taken from the
		// detail's shadow.
		detail.findViewById(R.id.aty_works_detail_ok).performClick();
		Intent booking = shadowOf(detail).getNextStartedActivity();
		AtyOrder order = Robolectric.buildActivity(AtyOrder.class, booking).setup().get();
		Host.next(app, 2000);
		// the first saved address is filled in
		assertEquals("国贸A座1001", ((TextView) order.findViewById(R.id.order_address_sel)).getText().toString());

		// the coupon leaves 12.5 of 108 to pay; not using it after all leaves the whole price
		assertEquals("¥12.5", pickCoupon(order, 0).getText().toString());
		assertEquals("¥108", pickCoupon(order, -1).getText().toString());

		// The address picker returns by activity result; the "add" extra holds the name and street
		// separated by a tab.
		order.findViewById(R.id.style_address).performClick();
		ShadowActivity.IntentForResult address = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AtyServiceAddress.class.getName(), address.intent.getComponent().getClassName());
		shadowOf(order).receiveResult(address.intent, Activity.RESULT_OK, new Intent().putExtra("add", "国贸\t建国路88号")
				.putExtra("addNO", "A座1001").putExtra("lat", "39.91").putExtra("lng", "116.46"));
		Host.next(app, 2000);

		// tomorrow, the first time
		order.findViewById(R.id.style_time).performClick();
		AdapterView<?> days = (AdapterView<?>) order.findViewById(R.id.dudu_aty_order_timesheet_listview);
		// The listener is called directly with position 1, the second day in the list.
		days.getOnItemClickListener().onItemClick(days, null, 1, 1);
		AdapterView<?> times = (AdapterView<?>) order.findViewById(R.id.dudu_aty_order_timesheet_gridview);
		times.performItemClick(null, 0, 0);

		order.findViewById(R.id.style_manicurist).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		AtyOrderManicurist2 picker = Robolectric.buildActivity(AtyOrderManicurist2.class, pick.intent).setup().get();
		Host.next(app, 2000);
		ListView nearby = (ListView) picker.findViewById(R.id.listview1);
		// Two nearby manicurists are listed for the chosen address and time, and the first is
		// picked.
		assertEquals(2, nearby.getAdapter().getCount());
		nearby.performItemClick(null, 0, 0);
		// The picker's own result code and intent are passed back, as the framework would pass
		// them.
		shadowOf(order).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Alipay is chosen before submitting, so the submit goes on to the payment.
		order.findViewById(R.id.order_alipay_pay).performClick();
		// the screens started for a result above are done with; only what the submit starts counts
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		order.findViewById(R.id.order_submit).performClick();
		// Host.next returns the activity started once the submit and payment finish, which is
		// AtyPayFaild.
		Intent failed = Host.next(app, 5000);
		List<JSONObject> orders = server.salonOrders.mine("13700000019");
		assertEquals(1, orders.size());
		// The order is saved with status ORDERED before the payment fails.
		assertEquals("ORDERED", orders.get(0).getString("status"));
		assertEquals("st1", orders.get(0).getJSONArray("style_ids").getString(0));
		// The coupon was dropped earlier, so the full 108 is charged.
		assertEquals(108, orders.get(0).getDouble("real_price"), 0);
		assertEquals(AtyPayFaild.class.getName(), failed.getComponent().getClassName());
	}

	/** Picks the coupon in that row of the coupon screen, or 不使用 for -1; returns the booking's total. */
	private static TextView pickCoupon(AtyOrder order, int row) {
		// Each call opens a new coupon screen, so a later pick replaces the earlier one.
		order.findViewById(R.id.order_coupon).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		AtyCoupon coupons = Robolectric.buildActivity(AtyCoupon.class, pick.intent).setup().get();
		if (row < 0) {
			coupons.findViewById(R.id.coupon_not_use).performClick();
		} else {
			((ListView) coupons.findViewById(R.id.aty_coupon_listview)).performItemClick(null, row, row);
		}
		// The coupon screen's result code and intent go back to the booking screen, which updates
		// works_order_confirm_price.
		shadowOf(order).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		return (TextView) order.findViewById(R.id.works_order_confirm_price);
	}

	/**
	 * Picking a time on one day, then picking another day and confirming, must start nothing,
	 * because the new day has no time chosen yet.
	 */
	@Test
	public void anotherDayOfTheTimeSheetAsksForItsTime() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000019");
		UserService.getInstance().login("13700000019", server.salonUsers.codes.get("13700000019"));
		// The order has an empty style list and only a position; queryTimeSheet uses these to
		// fetch the sheet before the screen is built.
		OrderParamsVo params = new OrderParamsVo();
		params.setStyleVoList(new ArrayList<StyleVo>());
		params.setLatitude("31.23");
		params.setLongitude("121.47");
		AtyOrderTimeSheet sheet = Robolectric.buildActivity(AtyOrderTimeSheet.class, new Intent(app, AtyOrderTimeSheet.class)
				.putExtra("order", params).putExtra("timeSheetData", OrderService.getInstance().queryTimeSheet(params))).setup().get();

		// tomorrow's first time, then the day after: its grid shows no time chosen
		AdapterView<?> days = (AdapterView<?>) sheet.findViewById(R.id.dudu_aty_order_timesheet_listview);
		AdapterView<?> times = (AdapterView<?>) sheet.findViewById(R.id.dudu_aty_order_timesheet_gridview);
		days.getOnItemClickListener().onItemClick(days, null, 1, 1);
		times.performItemClick(null, 0, 0);
		// Position 2 is a different day from the one whose time was picked.
		days.getOnItemClickListener().onItemClick(days, null, 2, 2);
		sheet.findViewById(R.id.aty_order_timesheet_btn_ll).performClick();
		// A null here means the confirm button stopped because no time was chosen.
		assertNull(shadowOf(sheet).getNextStartedActivity());
	}
}
