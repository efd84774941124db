/*
 * Snaps each rating bar to whole stars, with a floor of one star.
 */
package com.fennenex.dudu.order.view;

import android.widget.RatingBar;

/**
 * 星级按整星计，最少一星。
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	final AtyOrderEvaluate activity;

	RatingChangeListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// For example, 2.5 rounds to 3 and 0 becomes 1; setRating fires this listener again with
		// 3.0, which now matches, so the loop stops.
		int stars = Math.max(1, Math.round(rating));
		if (stars != rating) {
			ratingBar.setRating(stars);
		}
	}
}
