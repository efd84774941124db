/*
 * Runs the member-card screens under Robolectric against StandInServer. Each test signs the device
 * in with Signed.in, builds the screen, and polls with Signed.until until the asynchronous server
 * answer is drawn. Screen content is read as the joined visible texts that Signed.text collects,
 * so assertions match any visible TextView in the window. Card data is seeded or changed directly
 * in StandInServer's card store and read back after clicks to see what the server recorded.
 * Navigation is followed by taking the next started Intent from the shadow application and
 * building its target activity with it.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.fennenex.dudu.activity.Signed.text;
import static com.fennenex.dudu.activity.Signed.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member cards: the signed-in user's cards, exchange codes, the payments made with a card, buying a card. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

	@Test
	public void memberTabShowsUsersCardsAndACardsRecordsListItsPayments() throws Exception {
		Application app = Signed.in("13800000000");
		// The user's first card gets parPrice 550.5 before the tab loads, so the later check for
		// "550.50" shows the screen draws the price the server sent, with two decimals.
		JSONObject card = StandInServer.start().cards.cardsOf(UserUtils.getInstance().getUserid(), 1).get(0).put("parPrice", 550.5);
		// setup() drives the tab pager through create, start and resume before the member tab is
		// clicked.
		FragmentTabPager tabs = Robolectric.buildActivity(FragmentTabPager.class).setup().get();
		tabs.findViewById(R.id.tab_member).performClick();
		until(() -> text(tabs.getWindow().getDecorView()).contains("保洁季卡"));
		// Resetting parPrice after the list has rendered, while the next check still finds
		// "550.50", shows the screen keeps the copy it fetched and does not reread the store.
		card.put("parPrice", 550);
		assertTrue(text(tabs.getWindow().getDecorView()).contains("卡内余额: 370.00元"));
		assertTrue(text(tabs.getWindow().getDecorView()).contains("550.50"));

		RecyclerView list = (RecyclerView) tabs.findViewById(R.id.recyclerView);
		// Clicking the records button of the first row only starts an activity; the test takes
		// that Intent and builds CardPayRecordActivity from it, so the records screen gets
		// whatever extras name the card.
		list.getChildAt(0).findViewById(R.id.toCardRecordBtn).performClick();
		Intent toRecords = shadowOf(app).getNextStartedActivity();
		Activity records = Robolectric.buildActivity(CardPayRecordActivity.class, toRecords).setup().get();
		// Waiting for one payment line, then asserting the second, checks that the records screen
		// lists every payment of this card.
		until(() -> text(records.getWindow().getDecorView()).contains("小时工 2小时"));
		assertTrue(text(records.getWindow().getDecorView()).contains("日常保洁 2小时"));
	}

	@Test
	public void consumeRecordsListAllCardPaymentsOrSayThereAreNone() throws Exception {
		Signed.in("13800000000");
		Activity records = Robolectric.buildActivity(MemberPayRecordsActivity.class).setup().get();
		// The header counts the user's card payments; the next line checks a single payment's fee
		// line.
		until(() -> text(records.getWindow().getDecorView()).contains("一共消费2笔"));
		assertTrue(text(records.getWindow().getDecorView()).contains("服务费用：80.00元"));

		// Signing in as a second phone switches the current user in the same process. A fresh
		// activity is built so it loads that user's records, and with none its empty view must
		// show.
		Signed.in("13900000000");
		Activity none = Robolectric.buildActivity(MemberPayRecordsActivity.class).setup().get();
		until(() -> none.findViewById(R.id.noorder_view).isShown());
	}

	@Test
	public void aUserWithoutCardsReachesTheHistoryFromTheEmptyView() throws Exception {
		// The user is registered with no cards before Signed.in, which signs in only users the
		// server already knows.
		StandInServer.start().users.add("13600000031", "");
		Signed.in("13600000031");
		Activity cards = Robolectric.buildActivity(MyMemberCardActivity.class).setup().get();
		until(() -> cards.findViewById(R.id.nocardRootView).isShown());
		cards.findViewById(R.id.noCardToHistoryBtn).performClick();
		// Both views are checked, because the empty view must hide as well as the list appear.
		until(() -> !cards.findViewById(R.id.nocardRootView).isShown() && cards.findViewById(R.id.recyclerView).isShown());
	}

	@Test
	public void exchangeCodeAddsCardOnceAndWrongOrEmptyCodeIsRefused() throws Exception {
		Signed.in("13900000000");
		Activity exchange = Robolectric.buildActivity(ExchangeCardActivity.class).setup().get();
		EditText code = (EditText) exchange.findViewById(R.id.exchangeCodeEt);

		// A code of only spaces must be treated as empty and get the "enter a code" dialog.
		code.setText("  ");
		exchange.findViewById(R.id.exchangeBtn).performClick();
		until(() -> Signed.dialog().contains("请输入兑换码"));

		code.setText("NOSUCH");
		exchange.findViewById(R.id.exchangeBtn).performClick();
		until(() -> Signed.dialog().contains("兑换码不存在"));

		// A code the server knows succeeds. The screen then opens NewBaseWebActivity, and the
		// user's card list gains the card the code grants.
		code.setText("VIP300");
		exchange.findViewById(R.id.exchangeBtn).performClick();
		until(() -> shadowOf(exchange).peekNextStartedActivity() != null);
		assertEquals(NewBaseWebActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
		String uid = StandInServer.start().users.byPhone.get("13900000000").getString("uid");
		assertEquals("美甲会员卡", StandInServer.start().cards.cardsOf(uid, 1).get(0).getString("cardName"));

		// The field still holds the same code, so this click submits it again. The server must
		// refuse it, and the unfiltered card count must stay at 1.
		exchange.findViewById(R.id.exchangeBtn).performClick();
		until(() -> Signed.dialog().contains("该兑换码已被使用"));
		assertEquals(1, StandInServer.start().cards.cardsOf(uid, 0).size());
	}

	@Test
	public void buyingACardByAlipayEndsUnpaidAndByWeChatNeedsWeChat() throws Exception {
		Application app = Signed.in("13800000000");
		// JumpManager turns the paycard link into the Intent for PurchaseCardActivity. The batchId
		// 2 in it is later checked on the purchase the server records.
		Intent link = JumpManager.getInstance().getIntent(app, "ralsario://paycard?batchId=2");
		Activity buy = Robolectric.buildActivity(PurchaseCardActivity.class, link).setup().get();
		until(() -> text(buy.getWindow().getDecorView()).contains("保洁年卡"));

		((CheckBox) buy.findViewById(R.id.ck_agreement)).setChecked(false);
		// With the agreement unchecked, pay is refused at once with a toast, so no wait is needed.
		buy.findViewById(R.id.btn_to_pay).performClick();
		assertEquals("请选中《示例会员协议》", Signed.toast());
		((CheckBox) buy.findViewById(R.id.ck_agreement)).setChecked(true);

		// WeChat is chosen; the test device does not have it, so pay stops with a toast asking the
		// user to install it.
		buy.findViewById(R.id.layout_wx).performClick();
		buy.findViewById(R.id.btn_to_pay).performClick();
		assertEquals("支付前请安装微信", Signed.toast());

		// Alipay cannot complete under Robolectric, so the flow ends with a cancel toast. The
		// server has already recorded the purchase by then.
		buy.findViewById(R.id.layout_ali).performClick();
		buy.findViewById(R.id.btn_to_pay).performClick();
		until(() -> "支付取消".equals(Signed.toast()));
		// This takes the first recorded purchase; the test relies on this being the only purchase
		// made.
		JSONObject purchase = StandInServer.start().cards.purchases.values().iterator().next();
		assertEquals("2", purchase.getString("batchid"));
		assertFalse(purchase.getBoolean("paid"));
		// No card with batchId 2 may appear, because the purchase stayed unpaid.
		assertTrue(StandInServer.start().cards.cardsOf(purchase.getString("uid"), 0).stream()
				.noneMatch(card -> card.optString("batchId").equals("2")));
	}
}
