/*
 * One listener serves every click on the evaluation page and dispatches on the view id. The three
 * overall buttons record the level and mark only the tapped one as selected. The submit button
 * opens the confirmation dialog, and that dialog's confirm button builds an OrderEvaluation from
 * the page's state and starts SubmitEvaluateTask.
 */
package com.fennenex.dudu.order.view;

import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.order.model.OrderEvaluation;

/**
 * 评价页的点击：选总体评价（好评 1、中评 2、差评 3），提交按钮弹出确认框，确认框里提交评价。
 */
class ClickListener implements View.OnClickListener {

	final AtyOrderEvaluate activity;

	ClickListener(AtyOrderEvaluate activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_evaluate_overall_positive:
				selectLevel(1, v);
				break;
			case R.id.order_evaluate_overall_moderate:
				selectLevel(2, v);
				break;
			case R.id.order_evaluate_overall_negative:
				selectLevel(3, v);
				break;
			case R.id.dudu_aty_order_evaluate_btn:
				activity.showEvaluateDialog();
				break;
			case R.id.dialog_evalute_submit:
				// Rating floats are cast to int, which truncates; RatingChangeListener already
				// snaps the bars to whole stars, so for example 4.0 gives 4.
				activity.evaluation = new OrderEvaluation(activity.order.getId(),
						activity.evaluateLevel,
						(int) activity.onTimeRatingBar.getRating(),
						(int) activity.skillRatingBar.getRating(),
						(int) activity.attitudeRatingBar.getRating(),
						activity.notesInput.getText().toString().trim());
				// SubmitEvaluateTask is an inner class of the activity, so it is created through
				// activity.new.
				activity.new SubmitEvaluateTask().execute();
				break;
			default:
				break;
		}
	}

	private void selectLevel(int level, View selected) {
		activity.evaluateLevel = level;
		// Each view is compared with the tapped one, so exactly one of the three stays selected:
		// whichever was tapped last.
		activity.positiveView.setSelected(selected == activity.positiveView);
		activity.moderateView.setSelected(selected == activity.moderateView);
		activity.negativeView.setSelected(selected == activity.negativeView);
	}
}
