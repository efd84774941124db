/*
 * Static helpers that start one-shot entrance animations on a view: slide in from a side, grow
 * from nothing, rise up, or shift sideways. Most of them end with a shorter bounce. In the
 * set-based helpers the bounce child starts once the main move's duration has passed and runs for
 * a quarter of it, or a fifth for scaling. Both children sit in one AnimationSet built with false,
 * so each keeps its own interpolator, and fillAfter holds the end state. startOffset delays the
 * whole set, which lets callers stagger several views.
 */
package com.fennenex.dudu.adapter;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	
	/**
	 * The view starts one parent width to the right and overshoots to 0.32 of the parent width
	 * left of its place. It then eases 0.16 back to the right, so it rests 0.16 of the parent
	 * width left of its own spot. With a duration of 800, the slide takes 800 ms and the bounce
	 * takes 200 ms more.
	 */
	public static void translateRightIn(View view, long startOffset, int duration) {
		
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translate1;
		translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.32f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		
		translate1.setInterpolator(new AccelerateDecelerateInterpolator());
		translate1.setDuration(duration);
		animationSet.addAnimation(translate1);
		
		TranslateAnimation translate2;
		translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.16f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		translate2.setInterpolator(new DecelerateInterpolator());
		translate2.setDuration(duration/4);
		translate2.setStartOffset(duration);
		animationSet.addAnimation(translate2);

		
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(startOffset);
		view.startAnimation(animationSet);
		
	}
	
	
	/**
	 * Mirrors translateRightIn with other figures. The view goes from one parent width to the left
	 * to 0.34 to the right, then moves back 0.26, so it rests 0.08 of the parent width to the
	 * right of its place.
	 */
	public static void translateLeftIn(View view, long startOffset, int duration) {
		
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translate1;
		translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.34f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);

		translate1.setInterpolator(new AccelerateDecelerateInterpolator());
		translate1.setDuration(duration);
		animationSet.addAnimation(translate1);
		
		TranslateAnimation translate2;
		translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.26f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f);
		translate2.setInterpolator(new DecelerateInterpolator());
		translate2.setDuration(duration/4);
		translate2.setStartOffset(duration);
		animationSet.addAnimation(translate2);

		
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(startOffset);
		view.startAnimation(animationSet);
		
	}

	

	public static void scalAnimation(View view, long startOffset, int duration) {
		
		AnimationSet animationSet = new AnimationSet(false);
		
		
		//先从无放大到1.14,再缩小到0.86倍回弹
		ScaleAnimation scale1;
		// Both scales pivot at the view's centre and compose, so the view settles at 1.14 × 0.86 ≈
		// 0.98 of its size. With a duration of 500, the shrink lasts 500/5 = 100 ms.
		scale1 = new ScaleAnimation(0f, 1.14f, 0f, 1.14f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		scale1.setInterpolator(new AccelerateDecelerateInterpolator());
		scale1.setDuration(duration);
		animationSet.addAnimation(scale1);
		
		ScaleAnimation scale2;
		scale2 = new ScaleAnimation(1f, 0.86f, 1f, 0.86f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setInterpolator(new DecelerateInterpolator());
		scale2.setDuration(duration/5);
		scale2.setStartOffset(duration);
		animationSet.addAnimation(scale2);

		
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(startOffset);
		view.startAnimation(animationSet);
		
	}

	
	/**
	 * Rises from one own height below its place to toYFraction, a fraction of the parent height,
	 * speeding up. It stays there afterwards.
	 */
	public static void roketAnimation(View view, long startOffset, float toYFraction, int duration) {
		
		//要飞的多高
		Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																Animation.RELATIVE_TO_SELF, 0.0f,
																Animation.RELATIVE_TO_SELF, 1.0f,
																Animation.RELATIVE_TO_PARENT, toYFraction);
        
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		translateAnimation.setDuration(duration);
		translateAnimation.setStartOffset(startOffset);
		translateAnimation.setFillAfter(true);
		
		view.startAnimation(translateAnimation);
	}
	
	
	public static void diamondAnimation(View view, long startOffset, float distanceX, int duration) {
		
		AnimationSet animationSet = new AnimationSet(false);
		
		//先水平移动指定距离
		TranslateAnimation translate1;
		// Offsets are in pixels.
		translate1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distanceX, 
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		translate1.setInterpolator(new AccelerateDecelerateInterpolator());
		translate1.setDuration(duration);
		animationSet.addAnimation(translate1);
		
		//再从移动的结束点回弹一下
		TranslateAnimation translate2;
		// The view ends at 0.75 × distanceX. For example, it goes 200 px out, then 50 px back,
		// resting at 150.
		translate2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -distanceX/4, 
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0);
		translate2.setInterpolator(new DecelerateInterpolator());
		// This is integer division: a duration of 1000 gives a 250 ms bounce.
		translate2.setDuration(duration/4);
		translate2.setStartOffset(duration);
		animationSet.addAnimation(translate2);
		
		animationSet.setFillAfter(true);
		animationSet.setStartOffset(startOffset);
		view.startAnimation(animationSet);
		
	}

	
	
	
	
}
