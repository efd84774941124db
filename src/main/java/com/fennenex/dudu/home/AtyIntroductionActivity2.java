/*
 * Shows a full-window introduction overlay whose layout names several areas, and fills a
 * horizontal strip from the static banners list. The list must be assigned before the activity
 * starts. The strip holds at most two columns, each with a title below. A click on the window
 * content goes to DismissClickListener.
 */
package com.fennenex.dudu.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.model.BannerInfo;

import java.util.List;

public class AtyIntroductionActivity2 extends BaseActivity
{

	ImageView		inTipView;
	View			discoverView;
	View			wodeView;
	View			manicuristView;
	View			searchView;
	View			specialView;
	/**
	 * Static hand-off read once by initViews; null or empty leaves the strip empty.
	 */
	public static List<BannerInfo> banners;
	private HorizontalScrollView specialsScroll;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dudu_aty_introduction2);
		initViews();
	}

	private void initViews()
	{
		inTipView = (ImageView) findViewById(R.id.in_tip);
		wodeView = findViewById(R.id.in_wode);
		manicuristView = findViewById(R.id.in_manicurist);
		discoverView = findViewById(R.id.in_discover);
		searchView = findViewById(R.id.in_search);
		specialView = findViewById(R.id.in_spcial);
		// The dismiss listener is attached before the banner check, so the overlay can still be
		// closed when there are no banners.
		findViewById(R.id.win_content).setOnClickListener(new DismissClickListener(AtyIntroductionActivity2.this));

		
		specialsScroll = (HorizontalScrollView) findViewById(R.id.home_specials);
		List<BannerInfo> specials = AtyIntroductionActivity2.banners;
			// Old children are removed first, because HorizontalScrollView accepts only one direct
			// child, which is added at the end.
			specialsScroll.removeAllViews();
			if (specials == null || specials.size() == 0)
				return;

			LinearLayout specialContent = new LinearLayout(this);
			specialContent.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams contWp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Raw pixel sizes, applied to the image area of every column.
			int width = 250;
			int height = 254;

			imgParams.width = width;
			imgParams.height = height;
			int idx = 0;
			for (BannerInfo bannerInfo : specials)
			{
				// The index is incremented before the check, so the first banner sees idx 1 and
				// the second sees idx 2. With three banners, the third sees 2 >= 2 and the loop
				// stops, leaving two columns.
				if (idx++ >= 2)
				{
					break;
				}

				LinearLayout lin = new LinearLayout(this);
				lin.setOrientation(LinearLayout.VERTICAL);
				lin.setPadding(12, 10, 12, 16);
				
				// The second column shows the banner image in a circular view, loaded by URL
				// through ImageLoader. The first column shows a right-aligned arrow drawable
				// instead, and its banner image is not used.
				if (idx == 2)
				{
					CircleImageView imageView = new CircleImageView(this);
					imageView.setScaleType(ScaleType.CENTER);
					imageView.setAdjustViewBounds(true);
					ImageLoader.getInstance().displayImage(bannerInfo.getImageUrl(), imageView);
					
					lin.addView(imageView, imgParams);
				}else{
					LinearLayout linImg = new LinearLayout(this);
					linImg.setOrientation(LinearLayout.HORIZONTAL);
					linImg.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					ImageView imageView = new ImageView(this);
					imageView.setImageResource(R.drawable.img_in_arrow);
					linImg.addView(imageView);
					lin.addView(linImg, imgParams);
				}
				// Each column puts its banner title centred below the image area.
				TextView textView = new TextView(this);
				textView.setText(bannerInfo.getTitle());
				textView.setPadding(6, 6, 6, 6);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.black_text1));
				lin.addView(textView, contParams);

				specialContent.addView(lin, contWp);

			}

			// The strip is made visible only after at least one column has been built; empty input
			// returns earlier and leaves it as the layout declares.
			specialsScroll.setVisibility(View.VISIBLE);
			specialsScroll.addView(specialContent);
		
	}

	/** 显示精选 */
	private void showSpecials(List<BannerInfo> specials)
	{
		specialsScroll.removeAllViews();
		if (specials == null || specials.size() == 0)
			return;

		LinearLayout specialContent = new LinearLayout(this);
		specialContent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams contWp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int width = 250;
		int height = 254;

		imgParams.width = width;
		imgParams.height = height;
		int idx = 0;
		for (BannerInfo bannerInfo : specials)
		{
			if (idx++ >= 2)
			{
				break;
			}

			LinearLayout lin = new LinearLayout(this);
			lin.setOrientation(LinearLayout.VERTICAL);
			lin.setPadding(12, 10, 12, 16);
			
			if (idx == 2)
			{
				CircleImageView imageView = new CircleImageView(this);
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setAdjustViewBounds(true);
				ImageLoader.getInstance().displayImage(bannerInfo.getImageUrl(), imageView);
				
				lin.addView(imageView, imgParams);
			}else{
				LinearLayout linImg = new LinearLayout(this);
				linImg.setOrientation(LinearLayout.HORIZONTAL);
				linImg.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.img_in_arrow);
				linImg.addView(imageView);
				lin.addView(linImg, imgParams);
			}
			TextView textView = new TextView(this);
			textView.setText(bannerInfo.getTitle());
			textView.setPadding(6, 6, 6, 6);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.black_text1));
			lin.addView(textView, contParams);

			specialContent.addView(lin, contWp);

		}

		specialsScroll.setVisibility(View.VISIBLE);
		specialsScroll.addView(specialContent);
	}

}
