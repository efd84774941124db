/*
 * Drives the orders tab of FragmentTabPager, OrderDetailActivity, CycleOrderDetailActivity and
 * MyOrderActivity for a signed-in user. It checks both what the screens show and the order records
 * the server holds. Each test starts the host in setUp, signs in by phone number, and then picks
 * an existing order of uid 10001 by state through order(int, boolean) or adds one to the server.
 * Screen steps go through the OrderWalk helpers, and list sizes come from orders(ListView), which
 * counts OrderBean rows alone.
 */
package com.fennenex.dudu.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.CycleOrderDetailActivity;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.MyOrderActivity;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.bean.OrderBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Orders;
import standin.StandInServer;

import static com.fennenex.dudu.OrderWalk.await;
import static com.fennenex.dudu.OrderWalk.idle;
import static com.fennenex.dudu.OrderWalk.next;
import static com.fennenex.dudu.OrderWalk.ordersTab;
import static com.fennenex.dudu.OrderWalk.position;
import static com.fennenex.dudu.OrderWalk.tap;
import static com.fennenex.dudu.OrderWalk.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orders tab, an order's detail and a batch order's detail, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	/**
	 * Set anew before each test; used to take started intents, to build detail intents and to load
	 * drawables for comparison.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
	}

	@Test
	public void userPagesThroughOrdersAndCancelsOneInItsDetail() throws Exception {
		Host.signIn("13800000000");
		ActivityController<FragmentTabPager> tabs = ordersTab();
		ListView list = (ListView) tabs.get().findViewById(R.id.order_list);
		String booked = order(1, false).getString("orderid");
		// position gives -1 for an order that is not listed, as the deletion test checks, so > 0
		// means the booked order appears in the list.
		assertTrue(position(list, booked) > 0);
		tap(await(tabs.get(), "全部"));
		idle(1500);
		int firstPage = orders(list);
		// The 全部 tab's first page must hold exactly 10 orders. The adapter's last row is built
		// fresh and clicked to load the next page, after which more than 10 OrderBean rows must be
		// present.
		assertEquals(10, firstPage);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		idle(1500);
		assertTrue(orders(list) > firstPage);

		// A click on the booked order's row must start OrderDetailActivity, which is then built
		// from that very intent.
		list.performItemClick(null, position(list, booked), 0);
		Intent toDetail = next(app);
		assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup();
		await(detail.get(), "待派单");
		// The tab screen is paused while the detail is in front and resumed once the detail is
		// destroyed, so the final check sees the list as it stands after coming back.
		tabs.pause();
		detail.get().findViewById(R.id.canclebtn).performClick();
		await(detail.get(), "确定要取消订单吗？");
		await(detail.get(), "确认取消").performClick();
		assertEquals("订单取消成功！", toast());
		await(detail.get(), "已取消");

		detail.pause().stop().destroy();
		tabs.resume();
		idle(500);
		assertEquals("已取消", ((OrderBean) list.getItemAtPosition(position(list, booked))).getStateValue());
	}

	@Test
	public void cancelCloseToServiceGetsServersRefusal() throws Exception {
		Host.signIn("13800000000");
		// order(2, false) picks a non-batch order in state 2, which the detail shows as 已派单; after
		// the refusal, the server's record must still be in state 2.
		String soon = order(2, false).getString("orderid");
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				OrderDetailActivity.getIntent(app, soon)).setup().get();
		await(detail, "已派单");
		detail.findViewById(R.id.canclebtn).performClick();
		await(detail, "不足2小时");
		await(detail, "任性取消").performClick();
		assertEquals("订单取消失败！", toast());
		assertEquals(2, order(soon).getInt("state"));
	}

	@Test
	public void finishedOrderIsDeletedFromListAndDetail() throws Exception {
		Host.signIn("13800000000");
		String finished = order(5, false).getString("orderid");
		ActivityController<FragmentTabPager> tabs = ordersTab();
		tap(await(tabs.get(), "已完成"));
		idle(1500);
		ListView list = (ListView) tabs.get().findViewById(R.id.order_list);
		int listed = orders(list);
		// getChildAt takes an index among the visible children, so the first visible position is
		// subtracted: adapter row 7 with row 3 first on screen is child 4.
		View row = list.getChildAt(position(list, finished) - list.getFirstVisiblePosition());
		row.findViewById(R.id.orderDelete).performClick();
		assertEquals("删除成功", toast());
		idle(1000);
		// After the delete the order is no longer listed (-1), the count drops by exactly one, and
		// opening its detail fails.
		assertEquals(-1, position(list, finished));
		assertEquals(listed - 1, orders(list));

		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				OrderDetailActivity.getIntent(app, finished)).setup().get();
		await(detail, "获取订单失败");
	}

	@Test
	public void deletingTheLastOrderShowsTheEmptyState() throws Exception {
		String uid = Host.signIn("13900000000").getString("uid");
		// The finished order is dated one day (86400000 ms) back and is the only one added for
		// this user, whose list the last test shows empty, so deleting it leaves no orders.
		String only = StandInServer.start().orders.add(uid, 1, "日常保洁", Orders.FINISHED, "朝阳区建国路 88 号",
				System.currentTimeMillis() - 86400000L, "70").getString("orderid");
		ActivityController<FragmentTabPager> tabs = ordersTab();
		tap(await(tabs.get(), "已完成"));
		idle(1500);
		ListView list = (ListView) tabs.get().findViewById(R.id.order_list);
		list.getChildAt(position(list, only) - list.getFirstVisiblePosition()).findViewById(R.id.orderDelete).performClick();
		idle(1500);
		assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.noorder_view).getVisibility());
	}

	@Test
	public void finishedOrderOffersItsShareRedBag() throws Exception {
		Host.signIn("13800000000");
		String finished = order(5, false).getString("orderid");
		ActivityController<FragmentTabPager> tabs = ordersTab();
		tap(await(tabs.get(), "已完成"));
		idle(1500);
		ListView list = (ListView) tabs.get().findViewById(R.id.order_list);
		// The row is built straight from the adapter, so it need not be on screen for its share
		// button to be checked and clicked.
		View row = list.getAdapter().getView(position(list, finished), null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_share).getVisibility());
		row.findViewById(R.id.btn_share).performClick();
		// Waits up to 50 rounds of 100 ms for the latest dialog to hold the share target, then
		// requires that dialog to be showing.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_circle) == null; i++) {
			idle(100);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat_circle) != null);
	}

	@Test
	public void footCareOrderShowsTheManicureWorkersPicture() throws Exception {
		Host.signIn("13800000000");
		// A service with id 34 named 足部护理 is booked a day ahead; its row's picture is compared
		// with weman_meijia by constant state, since the two drawables are separate instances of
		// the same resource.
		String footCare = StandInServer.start().orders.add("10001", 34, "足部护理", Orders.BOOKED, "朝阳区建国路 88 号",
				System.currentTimeMillis() + 86400000L, "120").getString("orderid");
		ListView list = (ListView) ordersTab().get().findViewById(R.id.order_list);
		ImageView picture = (ImageView) list.getAdapter().getView(position(list, footCare), null, list).findViewById(R.id.shifu_image);
		assertEquals(app.getDrawable(R.drawable.weman_meijia).getConstantState(), picture.getDrawable().getConstantState());
	}

	@Test
	public void batchOrderOpensItsOwnDetailAndIsCancelled() throws Exception {
		Host.signIn("13800000000");
		// batch true picks an order that has a batchorderid; tapping it must open
		// CycleOrderDetailActivity, which shows the batch's dateperiod.
		JSONObject batch = order(2, true);
		ActivityController<FragmentTabPager> tabs = ordersTab();
		ListView list = (ListView) tabs.get().findViewById(R.id.order_list);
		list.performItemClick(null, position(list, batch.getString("orderid")), 0);
		Intent toDetail = next(app);
		assertEquals(CycleOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(CycleOrderDetailActivity.class, toDetail).setup().get();
		await(detail, batch.getString("dateperiod"));
		detail.findViewById(R.id.cancelCycOrderBtn).performClick();
		await(detail, "您确定要取消周期订单吗？");
		await(detail, "确认取消").performClick();
		idle(1500);
		// After the cancel and 1500 ms of idling, the batch must read batchorderstate 4 and the
		// detail must show 已取消.
		assertEquals(4, batch.getInt("batchorderstate"));
		await(detail, "已取消");
	}

	@Test
	public void userWithNoOrdersSeesEmptyState() throws Exception {
		Host.signIn("13900000000");
		ActivityController<FragmentTabPager> tabs = ordersTab();
		await(tabs.get(), "还没有未完成订单");
		assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.noorder_view).getVisibility());
	}

	@Test
	public void myOrdersScreenListsTheOrders() throws Exception {
		Host.signIn("13800000000");
		String booked = StandInServer.start().orders.add("10001", 1, "日常保洁", Orders.BOOKED, "海淀区中关村大街 1 号",
				System.currentTimeMillis() + 2 * 86400000L, "70").getString("orderid");
		Activity mine = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		await(mine, "海淀区中关村大街 1 号");
		assertTrue(position((ListView) mine.findViewById(R.id.order_list), booked) > 0);
	}

	/**
	 * Items of any other type are skipped, so the count is of orders alone.
	 */
	private static int orders(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++) {
			n += list.getItemAtPosition(i) instanceof OrderBean ? 1 : 0;
		}
		return n;
	}

	/** The first order of the first user in that state, a batch order or not. */
	private static JSONObject order(int state, boolean batch) throws Exception {
		// Scans the server's orders in list order, so the first match wins; deleted orders are
		// skipped, and if nothing matches, an AssertionError names the state.
		for (JSONObject order : StandInServer.start().orders.orders) {
			if (order.getString("uid").equals("10001") && order.getInt("state") == state
					&& order.has("batchorderid") == batch && !order.getBoolean("deleted")) {
				return order;
			}
		}
		throw new AssertionError("no order in state " + state);
	}

	private static JSONObject order(String id) throws Exception {
		// Looks the order up by id under uid 10001, so a test can check its state after a screen
		// action.
		return StandInServer.start().orders.find("10001", id);
	}
}
