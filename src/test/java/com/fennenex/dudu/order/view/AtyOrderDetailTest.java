/*
 * Tests the order detail screen against StandInServer. signIn logs a phone in and stores the given
 * orders, order builds one order for that phone, and stored reads an order back from the server.
 * One test opens an ONROAD order from the order list, then cancels a PAYED order through its
 * dialog. The other shows a graded order's review, sends a follow-up note, and opens an id the
 * server lacks, which shows a toast.
 */
package com.fennenex.dudu.order.view;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.home.AtyOrderList;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.user.service.UserService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** The order detail that the list opens: the order as the server has it, cancel, and the follow-up review; an order the server does not have. */
@RunWith(RobolectricTestRunner.class)
public class AtyOrderDetailTest {

	/**
	 * Each stored order and the login use this phone, and stored searches only this phone's
	 * orders.
	 */
	private static final String PHONE = "13700000030";

	/**
	 * Requests the code before logging in, because login reads the code the server recorded for
	 * PHONE; orders are added after login.
	 */
	private static StandInServer signIn(JSONObject... orders) throws Exception {
		StandInServer server = StandInServer.start();
		UserService.getInstance().getVerifyCode(PHONE);
		UserService.getInstance().login(PHONE, server.salonUsers.codes.get(PHONE));
		for (JSONObject order : orders) {
			server.salonOrders.orders.add(order);
		}
		return server;
	}

	/**
	 * Builds an appointment order priced 108 with one style and manicurist m1 named 王芳; only the
	 * id and status change between tests.
	 */
	private static JSONObject order(String id, String status) throws Exception {
		return new JSONObject().put("_id", id).put("cellphone", PHONE).put("status", status).put("type", "appointment")
				.put("created_at", String.valueOf(System.currentTimeMillis())).put("price", 108).put("real_price", 108)
				.put("styles", new JSONArray().put(new JSONObject().put("_id", "st1").put("name", "樱花粉渐变").put("image", "styles/1.png")))
				.put("manicurist", "m1").put("manicuristInfo", new JSONObject().put("_id", "m1").put("username", "王芳"));
	}

	/**
	 * Returns the server's current copy of the order, or null, so the assertions see changes the
	 * screens sent.
	 */
	private static JSONObject stored(StandInServer server, String id) throws Exception {
		for (JSONObject order : server.salonOrders.mine(PHONE)) {
			if (order.getString("_id").equals(id)) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Host.settle runs after setup so the detail screen's load has finished before its views are
	 * read.
	 */
	private static AtyOrderDetail open(Application app, Intent intent) throws Exception {
		AtyOrderDetail detail = Robolectric.buildActivity(AtyOrderDetail.class, intent).setup().get();
		Host.settle(app, 3000);
		return detail;
	}

	private static String text(AtyOrderDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * An ONROAD order opened from the list hides the right-hand button. A PAYED order offers 取消订单,
	 * and confirming it must set the server status to CANCELLED and update the status text.
	 */
	@Test
	public void listOpensTheOrderAndAPaidOneIsCancelled() throws Exception {
		Application app = Host.start();
		StandInServer server = signIn(order("d1", "ONROAD"));
		AtyOrderList list = Robolectric.buildActivity(AtyOrderList.class).setup().get();
		Host.next(app, 2000);
		ListView rows = (ListView) list.findViewById(R.id.dudu_aty_orderlist_listview);
		// Position getHeaderViewsCount() is the first data row after any list headers, which is
		// the single ONROAD order.
		View onroad = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		onroad.findViewById(R.id.dudu_aty_dingdan_item_main_common).performClick();
		Intent intent = Host.next(app, 1000);
		assertEquals(AtyOrderDetail.class.getName(), intent.getComponent().getClassName());
		AtyOrderDetail detail = open(app, intent);
		assertEquals("美甲师在路上", text(detail, R.id.dudu_aty_order_detail_order_status));
		assertEquals("王芳", text(detail, R.id.dudu_aty_order_detail_order_manicurit_name));
		assertEquals(View.GONE, detail.findViewById(R.id.dudu_aty_order_detail_btn_ll_right).getVisibility());

		server.salonOrders.orders.add(order("d2", "PAYED"));
		// Opened only with the orderId extra, so the screen has to load the order from the server
		// by id.
		detail = open(app, new Intent().putExtra("orderId", "d2"));
		assertEquals("取消订单", text(detail, R.id.dudu_aty_order_detail_btn_right));
		detail.findViewById(R.id.dudu_aty_order_detail_btn_ll_right).performClick();
		Host.settle(app, 3000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The cancel request is sent only after the dialog's positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(app, 3000);
		assertEquals("CANCELLED", stored(server, "d2").getString("status"));
		assertEquals("已取消", text(detail, R.id.dudu_aty_order_detail_order_status));
	}

	@Test
	public void gradedOrderShowsItsReviewAndOffersTheFollowUp() throws Exception {
		Application app = Host.start();
		JSONObject graded = order("d3", "GRADED").put("canSupplement", true).put("commentInfo",
				new JSONObject().put("stars", 1).put("ontime", 5).put("level", 4).put("attitude", 5).put("others", "很满意"));
		StandInServer server = signIn(graded);
		AtyOrderDetail detail = open(app, new Intent().putExtra("orderId", "d3"));
		assertEquals("好评", text(detail, R.id.order_detail_evalute_overall_star));
		assertEquals("很满意", text(detail, R.id.order_detail_evalute_note));
		detail.findViewById(R.id.order_evaluate_add_ll).performClick();
		Intent intent = Host.next(app, 1000);
		assertEquals(AtyOrderEvaluateAdditional.class.getName(), intent.getComponent().getClassName());
		// The follow-up screen gets the whole Order as a serializable extra, not only its id.
		assertEquals("d3", ((Order) intent.getSerializableExtra("order")).getId());
		AtyOrderEvaluateAdditional additional = Robolectric.buildActivity(AtyOrderEvaluateAdditional.class, intent).setup().get();
		((TextView) additional.findViewById(R.id.aty_order_evaluate_additional_notes)).setText("颜色保持很久");
		additional.findViewById(R.id.dudu_aty_order_evaluate_additional_btn).performClick();
		Host.settle(app, 3000);
		// The follow-up note is stored on the server under commentInfo.additional_others.
		assertEquals("颜色保持很久", stored(server, "d3").getJSONObject("commentInfo").getString("additional_others"));

		// The server has no order with id "gone"; the screen shows a toast instead of the detail.
		open(app, new Intent().putExtra("orderId", "gone"));
		assertEquals("网络出现异常", ShadowToast.getTextOfLatestToast());
	}
}
