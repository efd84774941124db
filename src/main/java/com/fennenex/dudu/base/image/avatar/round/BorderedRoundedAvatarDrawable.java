/*
 * Draws a round avatar with a ring around it, using the border's width and color for a stroked
 * circle and then the parent's paint for a filled circle inside it.
 */
package com.fennenex.dudu.base.image.avatar.round;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fennenex.dudu.base.image.avatar.AvatarBorder;

public class BorderedRoundedAvatarDrawable extends RoundedAvatarDrawable {
	private final AvatarBorder mAvatarBorder;
	public BorderedRoundedAvatarDrawable(AvatarBorder avatarBorder, Bitmap bitmap) {
		super(bitmap);
		mAvatarBorder = avatarBorder;
	}
	@Override
	public void draw(Canvas canvas) {
		float strokeWidth = mAvatarBorder.getRoundWidth();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAvatarBorder.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		// Example: a 100 px intrinsic side with stroke 3 gives w = 94 / 2 = 47, a centre at 50, a
		// ring radius of 46 and an image radius of 47; the image circle is painted after the ring.
		int w = getIntrinsicWidth() >= getIntrinsicHeight() 
				? (getIntrinsicWidth() - (int)strokeWidth * 2) 
				: (getIntrinsicHeight() - (int)strokeWidth * 2);
		w = w / 2;
		canvas.drawCircle(strokeWidth + w, strokeWidth + w, strokeWidth + w - 4, paint);
		canvas.drawCircle(strokeWidth + w, strokeWidth + w, w, getPaint());
	}
}
