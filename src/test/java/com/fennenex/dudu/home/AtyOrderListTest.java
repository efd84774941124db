/*
 * Signs a user in through UserService with the code the server stores for that phone, adds salon
 * orders for the phone to the server, and drives AtyOrderList. The order helper builds one
 * appointment for 13700000020 with price 108, one style and one manicurist; tests change the phone
 * or add an address with put. The checks are the unpaid row's style, the review from the 待评价
 * filter up to a GRADED record, the cancel of an order whose address is out of range, and that
 * loading further and coming back lists no order twice.
 */
package com.fennenex.dudu.home;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.user.service.UserService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A user's orders in the list, an unpaid one waiting for payment; a finished one is reviewed from the 待评价 tab; one out of range is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AtyOrderListTest {

	/**
	 * created_at is the current time in milliseconds as a string; only _id, status and the style
	 * name vary between calls.
	 */
	private static JSONObject order(String id, String status, String style) throws Exception {
		return new JSONObject().put("_id", id).put("cellphone", "13700000020").put("status", status).put("type", "appointment")
				.put("created_at", String.valueOf(System.currentTimeMillis())).put("price", 108).put("real_price", 108)
				.put("styles", new JSONArray().put(new JSONObject().put("_id", "st1").put("name", style).put("image", "styles/1.png")))
				.put("manicurist", "m1").put("manicuristInfo", new JSONObject().put("_id", "m1").put("username", "王芳"));
	}

	@Test
	public void ordersAreListedAndFinishedOneIsReviewed() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000020");
		// getVerifyCode comes first, because the code passed to login is read from the server's
		// codes map for that phone.
		UserService.getInstance().login("13700000020", server.salonUsers.codes.get("13700000020"));
		server.salonOrders.orders.add(order("o1", "ORDERED", "樱花粉渐变"));
		server.salonOrders.orders.add(order("o2", "DONE_CONFIRMED", "法式红"));

		AtyOrderList list = Robolectric.buildActivity(AtyOrderList.class).setup().get();
		Host.next(app, 2000);
		ListView rows = (ListView) list.findViewById(R.id.dudu_aty_orderlist_listview);
		// Header and footer views are subtracted from the adapter count, so 2 means exactly the
		// two added orders; the first data row sits at index getHeaderViewsCount().
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		View unpaid = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("樱花粉渐变", ((TextView) unpaid.findViewById(R.id.dudu_aty_dingdan_item_topay_style_name)).getText().toString());

		// the only row of 待评价 is the finished order
		list.findViewById(R.id.order_list_ll_sort_toevaluate).performClick();
		View done = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		done.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_btn).performClick();
		// The review button must start AtyOrderEvaluate; after a positive rating and the button,
		// the popup's submit sends the review.
		Intent review = Host.next(app, 1000);
		AtyOrderEvaluate evaluate = Robolectric.buildActivity(AtyOrderEvaluate.class, review).setup().get();
		evaluate.findViewById(R.id.order_evaluate_overall_positive).performClick();
		evaluate.findViewById(R.id.dudu_aty_order_evaluate_btn).performClick();
		org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_evalute_submit).performClick();
		Host.next(app, 2000);
		// Index 1 must read GRADED and index 0 ORDERED, matching o2 and o1 as they were added.
		assertEquals("GRADED", server.salonOrders.mine("13700000020").get(1).getString("status"));
		assertEquals("ORDERED", server.salonOrders.mine("13700000020").get(0).getString("status"));
	}

	@Test
	public void outOfRangeOrderIsCancelledFromItsPayButton() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000021");
		UserService.getInstance().login("13700000021", server.salonUsers.codes.get("13700000021"));
		server.salonOrders.orders.add(order("o3", "ORDERED", "海盐蓝").put("cellphone", "13700000021").put("address", "当前地址超出服务范围"));

		AtyOrderList list = Robolectric.buildActivity(AtyOrderList.class).setup().get();
		Host.next(app, 2000);
		ListView rows = (ListView) list.findViewById(R.id.dudu_aty_orderlist_listview);
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.dudu_aty_dingdan_item_topay_btn).performClick();
		// The pay button's first dialog is answered with its negative button, which must lead to a
		// second dialog asking 确定取消订单吗？; its positive button confirms the cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.next(app, 2000);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消订单吗？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.next(app, 2000);
		assertEquals("CANCELLED", server.salonOrders.mine("13700000021").get(0).getString("status"));
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// After the cancel the first row no longer has a pay button, so findViewById returns null.
		assertEquals(null, row.findViewById(R.id.dudu_aty_dingdan_item_topay_btn));
	}

	@Test
	public void listLoadedFurtherShowsEachOrderOnceOnReturn() throws Exception {
		Application app = Host.start();
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode("13700000022");
		UserService.getInstance().login("13700000022", server.salonUsers.codes.get("13700000022"));
		// 31 orders for one phone, so the list can be loaded further with onLoadMore.
		for (int i = 0; i < 31; i++) {
			server.salonOrders.orders.add(order("p" + i, "ORDERED", "樱花粉渐变").put("cellphone", "13700000022"));
		}

		ActivityController<AtyOrderList> screen = Robolectric.buildActivity(AtyOrderList.class).setup();
		Host.next(app, 2000);
		screen.get().onLoadMore();
		Host.next(app, 4000);
		// Pausing and resuming after the extra load plays out a return to the screen; each listed
		// id must be new to the set, so add returns false, and the assertion fails, on the first
		// order listed twice.
		screen.pause().resume();
		Host.next(app, 2000);
		ListView rows = (ListView) screen.get().findViewById(R.id.dudu_aty_orderlist_listview);
		Set<String> ids = new HashSet<String>();
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			assertTrue(ids.add(((Order) rows.getAdapter().getItem(i)).getId()));
		}
	}
}
