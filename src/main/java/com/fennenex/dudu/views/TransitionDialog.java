/*
 * Dialog that plays an in-animation on its content after showing and an out-animation before it is
 * dismissed, using the animations from setBackgroundTransition. The animated view is the first
 * child of the window's content frame. The listener gets showAfterAnimation when the in-animation
 * ends, or at once when there is no animation or content, and can consume back presses.
 * mDismissing stops a second dismissOut from restarting an out-animation that is already running.
 */
package com.fennenex.dudu.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Dialog whose content slides in when shown and out before it is dismissed. The listener may
 * handle back itself and hears when the in-animation has ended.
 */
public class TransitionDialog extends Dialog {

	public interface TransitionDialogListener {
		/**
		 * @return true when back was handled
		 */
		boolean onTransitionDialogBack();

		void showAfterAnimation();
	}

	private Animation mAnimationIn;
	private Animation mAnimationOut;
	private TransitionDialogListener mListener;
	/**
	 * True only from the start of the out-animation until it ends; show clears it again.
	 */
	private boolean mDismissing;

	public TransitionDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setBackgroundTransition(Animation in, Animation out) {
		mAnimationIn = in;
		mAnimationOut = out;
	}

	public void setTransitionDialogListener(TransitionDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		// super.show runs first so that the content view exists before it is animated.
		super.show();
		mDismissing = false;
		View content = getContent();
		if (content != null && mAnimationIn != null) {
			// The listener is set again on every show and replaces any earlier listener on the
			// same Animation object.
			mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mListener != null) {
						mListener.showAfterAnimation();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			content.startAnimation(mAnimationIn);
		} else if (mListener != null) {
			mListener.showAfterAnimation();
		}
	}

	/**
	 * Plays the out-animation, then dismisses.
	 */
	public void dismissOut() {
		// Returns when the dialog is hidden or already animating out, so a double tap does not
		// restart the animation.
		if (!isShowing() || mDismissing) {
			return;
		}
		View content = getContent();
		if (content == null || mAnimationOut == null) {
			// With nothing to animate, the dialog is dismissed at once.
			dismiss();
			return;
		}
		mDismissing = true;
		mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDismissing = false;
				// The dialog may already have been closed another way during the animation; the
				// check avoids a second dismiss.
				if (isShowing()) {
					dismiss();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		content.startAnimation(mAnimationOut);
	}

	@Override
	public void onBackPressed() {
		// If the listener returns true, the back press is consumed. Otherwise the default handling
		// closes the dialog without playing the out-animation.
		if (mListener != null && mListener.onTransitionDialogBack()) {
			return;
		}
		super.onBackPressed();
	}

	private View getContent() {
		View root = findViewById(android.R.id.content);
		// Falls back to the content frame itself when it has no child, and returns null when the
		// frame is not found.
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
			return ((ViewGroup) root).getChildAt(0);
		}
		return root;
	}
}
