/*
 * Checks the member card's navigation without signing in. The trade button must start
 * AtyTradeList, which is then built from that same intent to confirm its title; the password
 * button must start AtyPayPassword; cancel must hide the card_more panel.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.view.View;

import com.fennenex.dudu.Host;
import com.fennenex.dudu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The member card opens its trade list and the pay password, and cancel hides the more panel. */
@RunWith(RobolectricTestRunner.class)
public class AtyMemberCardTest {

	@Test
	public void cardOpensTradeListAndPayPasswordAndHidesMore() throws Exception {
		Host.start();
		AtyMemberCard card = Robolectric.buildActivity(AtyMemberCard.class).setup().get();
		card.findViewById(R.id.card_trade).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(AtyTradeList.class.getName(), next.getComponent().getClassName());
		// The list screen is built from the exact intent the card sent, so any extras it needs
		// must come from the card.
		AtyTradeList trades = Robolectric.buildActivity(AtyTradeList.class, next).setup().get();
		assertEquals("交易记录", ((android.widget.TextView) trades.findViewById(R.id.title)).getText().toString());

		card.findViewById(R.id.card_password).performClick();
		// getNextStartedActivity takes intents off a queue, so this reads the one started by the
		// password click, not the earlier trade intent.
		assertEquals(AtyPayPassword.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		card.findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, card.findViewById(R.id.card_more).getVisibility());
	}
}
