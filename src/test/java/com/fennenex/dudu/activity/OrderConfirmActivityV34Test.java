/*
 * Tests booking and payment end to end. The confirm helper reads a service page over HTTP, takes
 * its orderPrepay link, and hands it to NewBaseWebActivity's WebViewClient as a tapped link; that
 * starts OrderConfirmActivityV34, and the server creates the order. withCard registers a user,
 * gives them a card with a chosen balance, and signs in. Tests press pay, follow the started
 * Intent to the result screen, and check what StandInServer's orders, payments and cards stores
 * hold. latestOrder picks the last payments entry with a uid, so each test reads back the order it
 * just placed.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ConsumeConfigBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.utils.PayUtils;

import org.json.JSONObject;
import standin.Orders;
import standin.Payments;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static com.fennenex.dudu.activity.Signed.text;
import static com.fennenex.dudu.activity.Signed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking and paying: an order placed from the confirm screen, paid by member card, WeChat or Alipay. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityV34Test {

	@Test
	public void orderPlacedFromConfirmScreenIsPaidByCardAndOpensResult() throws Exception {
		// The card starts at 320, and after paying it holds 250, so this service's order costs 320
		// − 250 = 70.
		Application app = withCard("13600000001", 320);
		Activity confirm = confirm(app, 1);
		until(() -> text(confirm.getWindow().getDecorView()).contains("卡内余额支付"));
		// The order already exists once the confirm screen shows its pay options; opening the
		// screen created it.
		JSONObject order = latestOrder();
		assertEquals(StandInServer.start().users.byPhone.get("13600000001").getString("uid"), order.getString("uid"));

		confirm.findViewById(R.id.btn_pay).performClick();
		// Pay runs asynchronously, so the test waits until the app has started the next activity.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent result = shadowOf(app).getNextStartedActivity();
		assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
		Activity appointment = Robolectric.buildActivity(AppointmentResultActivity.class, result).setup().get();
		until(() -> text(appointment.getWindow().getDecorView()).contains("预约成功，订单已支付"));
		JSONObject card = StandInServer.start().cards.cardsOf(order.getString("uid"), 1).get(0);
		assertEquals(Double.valueOf(250), Double.valueOf(card.getDouble("balancePrice")));
		// the card-only pay request names the card it pays with
		Field config = OrderConfirmActivityV34.class.getDeclaredField("configBean");
		// configBean is private, so reflection reads the request config. Its cardsInfo must carry
		// this card's accountId as disCardId.
		config.setAccessible(true);
		assertTrue(String.valueOf(((ConsumeConfigBean) config.get(confirm)).getCardsInfo()).contains("\"disCardId\":" + card.getLong("accountId")));
		assertEquals(Orders.BOOKED, StandInServer.start().orders.find(order.getString("uid"), order.getString("orderid")).getInt("state"));
	}

	@Test
	public void cardPaymentTheBalanceDoesNotCoverIsRefused() throws Exception {
		// A balance of 50 cannot cover the 70 order. Pay leads to PayResultActivity's failure
		// text, the order stays UNPAID, and the balance stays 50.
		Application app = withCard("13600000002", 50);
		Activity confirm = confirm(app, 1);
		until(() -> text(confirm.getWindow().getDecorView()).contains("卡内余额支付"));
		confirm.findViewById(R.id.btn_pay).performClick();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent result = shadowOf(app).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		Activity refused = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		assertTrue(text(refused.getWindow().getDecorView()).contains("对不起，支付失败"));
		assertEquals(Orders.UNPAID, StandInServer.start().orders.find(latestOrder().getString("uid"), latestOrder().getString("orderid")).getInt("state"));
		assertEquals(Double.valueOf(50), Double.valueOf(StandInServer.start().cards.cardsOf(latestOrder().getString("uid"), 1).get(0).getDouble("balancePrice")));
	}

	@Test
	public void alipayComesBackUnpaidAndWeChatIsNotInstalled() throws Exception {
		// This user has no card, so only third-party methods are offered, and the test waits for
		// the Alipay row.
		StandInServer.start().users.add("13600000003", "");
		Application app = Signed.in("13600000003");
		Activity confirm = confirm(app, 5);
		until(() -> text(confirm.getWindow().getDecorView()).contains("支付宝安全支付"));

		// method() returns that row's radio button, which selects WeChat before pay is pressed.
		method(confirm, "微信支付").performClick();
		confirm.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付前请安装微信", Signed.toast());

		method(confirm, "支付宝支付").performClick();
		confirm.findViewById(R.id.btn_pay).performClick();
		// Alipay cannot finish under Robolectric, so it ends with a cancel toast and the order
		// stays TO_PAY.
		until(() -> "取消支付".equals(Signed.toast()));
		assertEquals(Payments.TO_PAY, latestOrder().getInt("state"));
	}

	@Test
	public void cardChosenInSelectModeIsTheOneBound() throws Exception {
		Application app = withCard("13600000006", 320);
		// A second card, of type "3" with balance 30, is added. The confirm screen first offers
		// the 320 card and must switch to the 30 one once it is chosen.
		StandInServer.start().cards.addCard(StandInServer.start().users.byPhone.get("13600000006").getString("uid"), "3")
				.put("balancePrice", 30);
		Activity confirm = confirm(app, 1);
		until(() -> text(confirm.getWindow().getDecorView()).contains("余额320.0元"));
		((ViewGroup) confirm.findViewById(R.id.layout_less_member)).getChildAt(0).performClick();
		// Clicking the first member-card row starts MyMemberCardActivity in select mode; the test
		// builds it from that Intent.
		Intent toSelect = shadowOf(app).getNextStartedActivity();
		Activity select = Robolectric.buildActivity(MyMemberCardActivity.class, toSelect).setup().get();
		until(() -> text(select.getWindow().getDecorView()).contains("美甲会员卡"));
		RecyclerView cards = (RecyclerView) select.findViewById(R.id.recyclerView);
		// The loop clicks the row whose text names the card to choose, wherever it sits in the
		// list.
		for (int i = 0; i < cards.getChildCount(); i++) {
			if (text(cards.getChildAt(i)).contains("美甲会员卡")) {
				cards.getChildAt(i).findViewById(R.id.rootView).performClick();
			}
		}
		// Choosing a card finishes the select screen, and its result makes the confirm screen show
		// the 30.0 balance.
		assertTrue(select.isFinishing());
		until(() -> text(confirm.getWindow().getDecorView()).contains("余额30.0元"));
	}

	@Test
	public void pushedOrderIsPaidByCardAndShowsPaidResult() throws Exception {
		Application app = withCard("13600000004", 320);
		// The confirm screen is opened only so the server creates an order, then finished.
		confirm(app, 4).finish();
		OrderBean order = new OrderBean();
		// reduce((a, b) -> b) keeps the last key in the orders map's iteration order; that key is
		// the only field set on the OrderBean.
		order.setOrderId(StandInServer.start().payments.orders.keySet().stream().reduce((a, b) -> b).get());
		// PushOrderActivity gets just the order id, so the service name and card option it shows
		// come from the server.
		Activity push = Robolectric.buildActivity(PushOrderActivity.class, new Intent(app, PushOrderActivity.class)
				.putExtra(OrderBean.OrderBeanTag, order)).setup().get();
		until(() -> text(push.getWindow().getDecorView()).contains("卡内余额支付"));
		assertTrue(text(push.getWindow().getDecorView()).contains("深度保洁"));
		push.findViewById(R.id.btn_pay).performClick();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(text(result.getWindow().getDecorView()).contains("成功支付"));
		assertEquals(Payments.PAID, latestOrder().getInt("state"));
	}

	@Test
	public void checkoutByAlipayStaysUnpaid() throws Exception {
		StandInServer.start().users.add("13600000005", "");
		Application app = Signed.in("13600000005");
		Activity confirm = confirm(app, 1);
		until(() -> text(confirm.getWindow().getDecorView()).contains("支付宝安全支付"));
		OrderBean order = new OrderBean();
		order.setOrderId(latestOrder().getString("orderid"));
		order.setBillId(latestOrder().getString("billid"));
		// The OrderBean carries the ids and creation time of the order just placed. With
		// total_money 70 and from orderDetail, the checkout screen shows "70.00元".
		order.setOrder_careatetime(latestOrder().getString("createTime"));
		Intent open = new Intent(app, CommonPayActivity.class).putExtra("order", order).putExtra("total_money", 70f)
				.putExtra("from", "orderDetail");
		Activity checkout = Robolectric.buildActivity(CommonPayActivity.class, open).setup().get();
		assertTrue(text(checkout.getWindow().getDecorView()).contains("70.00元"));
		checkout.findViewById(R.id.layout_ali).performClick();
		checkout.findViewById(R.id.btn_to_pay).performClick();
		until(() -> Signed.toast().contains("取消"));
		// Even though the payment was cancelled, the order id is in thirdPartyRequests, so the
		// Alipay request was made.
		assertTrue(StandInServer.start().payments.thirdPartyRequests.contains(order.getOrderId()));
		assertEquals(Payments.TO_PAY, latestOrder().getInt("state"));

		// Alipay's answer "paid" (9000) that the server does not confirm: the status is asked, then asked again three times
		int asked = statusQueries();
		Field payUtils = CommonPayActivity.class.getDeclaredField("payUtils");
		payUtils.setAccessible(true);
		Field handler = PayUtils.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(payUtils.get(checkout))).obtainMessage(PayUtils.REQ_PAY, "resultStatus={9000};memo={};result={}").sendToTarget();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// With the server not confirming, the result screen is opened with RESULT_NONE.
		assertEquals(PayUtils.RESULT_NONE, shadowOf(app).getNextStartedActivity().getStringExtra("result"));
		assertEquals(4, statusQueries() - asked);
	}

	/**
	 * Counts every status query the server has seen so far. It holds the list's lock while
	 * streaming, so adds made under the same lock cannot interleave with the count.
	 */
	private static int statusQueries() throws Exception {
		List<String> requests = StandInServer.start().requests;
		synchronized (requests) {
			return (int) requests.stream().filter(request -> request.endsWith("/pay/v34/getpaystatus")).count();
		}
	}

	@Test
	public void pageThatPaysThroughThePaySdkRouteHearsAlipayWasCancelled() throws Exception {
		Application app = Signed.in("13800000000");
		Intent open = new Intent(app, NewBaseWebActivity.class)
				.putExtra("webkey", new WebBundleBean("", "https://www.service.example/help.html"));
		Activity web = Robolectric.buildActivity(NewBaseWebActivity.class, open).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// A paysdk link with type=alipay starts an Alipay payment from a web page. Its
		// cancellation must come back to the page as a javascript:payResult URL with code -1.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "ralsario://paysdk?orderinfo=out_trade_no=A1&type=alipay");
		until(() -> "javascript:payResult('-1','支付宝取消')".equals(shadowOf(view).getLastLoadedUrl()));
	}

	/**
	 * Registers the phone, gives the user a card of type "1" with the given balance, and signs in.
	 * It returns the application so callers can follow the activities it starts.
	 */
	private static Application withCard(String phone, double balance) throws Exception {
		String uid = StandInServer.start().users.add(phone, "").getString("uid");
		StandInServer.start().cards.addCard(uid, "1").put("balancePrice", balance);
		return Signed.in(phone);
	}

	/** Opens the service page, follows its booking link as the web page hands it on, and starts the screen it opens. */
	private static Activity confirm(Application app, int service) throws Exception {
		String page;
		String url = "https://www.service.example/service.html?id=" + service;
		// The service page is fetched as real HTTP text, and the try-with-resources closes the
		// stream.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// The first orderPrepay href is taken; if the page has none, the assertion fails here
		// instead of at a null link.
		Matcher link = Pattern.compile("href=\"(ralsario://orderPrepay[^\"]*)\"").matcher(page);
		assertTrue(link.find());
		Intent open = new Intent(app, NewBaseWebActivity.class).putExtra("webkey", new WebBundleBean("", url));
		Activity web = Robolectric.buildActivity(NewBaseWebActivity.class, open).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_view);
		// The href is HTML-escaped, so &amp; is turned back into & before the link is passed to
		// the client as a tapped URL.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
		// Only the started Intent is checked; the confirm activity is built from it so it gets the
		// link's extras.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderConfirmActivityV34.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OrderConfirmActivityV34.class, next).setup().get();
	}

	/**
	 * Scans every payments entry and keeps the last one that has a uid; entries without a uid are
	 * skipped, and with none it returns null.
	 */
	private static JSONObject latestOrder() throws Exception {
		JSONObject last = null;
		for (JSONObject order : StandInServer.start().payments.orders.values()) {
			last = order.has("uid") ? order : last;
		}
		return last;
	}

	/** The radio button of the pay method with that name. */
	private static View method(Activity activity, String name) {
		// Searches the other-pay-method rows by text and returns that row's check_method view. If
		// no row shows the name, it throws an AssertionError.
		ViewGroup methods = (ViewGroup) activity.findViewById(R.id.layout_other_pay_method);
		for (int i = 0; i < methods.getChildCount(); i++) {
			if (text(methods.getChildAt(i)).contains(name)) {
				return methods.getChildAt(i).findViewById(R.id.check_method);
			}
		}
		throw new AssertionError(name + " not shown");
	}
}
