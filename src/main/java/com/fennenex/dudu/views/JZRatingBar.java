/*
 * Draws a rating as a row of five equal-width star images, rebuilt by Init from the rating and
 * right padding passed to setviews. Whole ratings get full and grey stars, and fractional ones get
 * a half star in the last lit slot. setviews must run before Init, because Init builds the images
 * with the context that setviews stores.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.dudu.R;

/**
 * 星星项目 num星星个数
 * 
 * 
 */
public class JZRatingBar extends LinearLayout {
	private Context mcontext;
	private double numstarts;
	private int paddingRight;
	public JZRatingBar(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public JZRatingBar(Context context) {
		super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.views_jzratingbar, this);
	}
	
	public void setviews(Context context,int padding,double num){
		mcontext=context;
		paddingRight=padding;
		numstarts=num;
		Init();
	}

	public void Init() {
		// Clears earlier stars and anything the constructor inflated, so repeated setviews calls
		// never stack rows.
		removeAllViews();
		LayoutParams imgParams = new LinearLayout.LayoutParams(
				0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 splits the row evenly, and this one params object is shared by all
		// five images.
		imgParams.weight=1;
		// Tests the first decimal only: 3.0 gives 30 % 10 == 0 and takes this branch, while 3.5
		// gives 5 and takes the half-star branch.
		if(numstarts*10%10==0){
			for (int i = 0; i < 5; i++) {
				ImageView tempimg = new ImageView(mcontext);
				tempimg.setLayoutParams(imgParams);
				// Slots past the rating turn grey; with a rating of 3.0 that is slots 3 and 4.
				if (i > numstarts - 1) {
					tempimg.setImageDrawable(getResources().getDrawable(
							R.drawable.rategrey));
				} else {
					tempimg.setImageDrawable(getResources().getDrawable(
							R.drawable.rate));
				}
				tempimg.setTag(i);
				tempimg.setPadding(0, 0, paddingRight, 0);
				addView(tempimg);
			}
		}else{
			// Rounds the rating up to the next whole star so that slot becomes the half star. 3.3
			// and 3.5 become 4.0, giving full stars at 0-2, a half star at 3 and a grey star at 4.
			double shown = Math.ceil(numstarts);
			for (int i = 0; i < 5; i++) {
				ImageView tempimg = new ImageView(mcontext);
				tempimg.setLayoutParams(imgParams);
				if (i > shown - 1) {
					tempimg.setImageDrawable(getResources().getDrawable(
							R.drawable.rategrey));
				} else if((i > shown - 2) ){
					tempimg.setImageDrawable(getResources().getDrawable(R.drawable.ratehalf));
				}else {
					tempimg.setImageDrawable(getResources().getDrawable(
							R.drawable.rate));
				}
				tempimg.setTag(i);
				tempimg.setPadding(0, 0, paddingRight, 0);
				addView(tempimg);
			}
		}
		
	}
	
	public double getNum(){
		return numstarts;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
