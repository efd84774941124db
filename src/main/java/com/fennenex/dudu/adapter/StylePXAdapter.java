/*
 * Shows one style per item in a two-column layout. Each image is scaled to half the screen width,
 * with a height taken from the style's stored image dimensions when it has them. Tapping an item
 * opens AtyWorkDetail, passing the style id and the order context set through the setters. The
 * adapter works directly on the caller's list, and clearData and addAll change that same list.
 */
package com.fennenex.dudu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.view.AtyWorkDetail;
import com.fennenex.dudu.user.model.AddressVo;

import java.util.Collection;
import java.util.List;

public class StylePXAdapter extends BaseAdapter{

	Context mContext;
	private int mWidth;
	private List<StyleVo> svList;
	private String likeCount;
	private LayoutInflater mInflater;
	
	String instant_code;
	String order_type;
	String ce_id;
	ManicuristVo manicurist;
	AddressVo addressVo;
	
	/**
	 * Neither this nor addAll refreshes the view. The caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void clearData(){
		svList.clear();
	}
	
	public boolean addAll(Collection data){
		return svList.addAll(data);
	}
	
	public void setOrderParams(String instant_code,String order_type,String ce_id){
		this.instant_code = instant_code;
		this.order_type = order_type;
		this.ce_id = ce_id;
	}
	public void setManicursit(ManicuristVo manicurist){
		this.manicurist = manicurist;
	}
	public void setAddressVo(AddressVo addressVo){
		this.addressVo = addressVo;
	}
	
	/**
	 * Takes an Activity because its window manager supplies the screen width.
	 */
	public StylePXAdapter(Activity context,List<StyleVo> ilist ) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.svList = ilist;
		likeCount = mContext.getResources()
				.getString(R.string.likeCount);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		// The width of one column. For example, a 1080-pixel screen gives (1080-30)/2 = 525.
		mWidth = (screenWidth-30)/2;
	}
	
	public List<StyleVo> getList(){
		return this.svList;
	}
	
	/**
	 * Always reports non-empty, whatever the list size.
	 */
	@Override
	public boolean isEmpty(){
		return false;
	}

	@Override
	public int getCount() {
		return svList.size();
	}

	@Override
	public StyleVo getItem(int position) {
		return svList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dudu_aty_style_px_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.style_img);
		TextView name = (TextView) convertView.findViewById(R.id.style_name);
		TextView likeC = (TextView) convertView.findViewById(R.id.style_love_count);
		TextView price = (TextView) convertView.findViewById(R.id.style_price);
		
		StyleVo style = getItem(position);
		// keep the image's aspect ratio at the column width
		double height_width = 1.0;
		if(style.getExif() != null){
			// Multiplying by 1.0 forces floating-point division. A 600-high by 800-wide image
			// gives 0.75, so a 525 column makes it 393 pixels tall. Without exif data the image is
			// square.
			height_width = style.getExif().getHeight()/(style.getExif().getWidth()*1.0);
		}

		img.setLayoutParams( new RelativeLayout.LayoutParams( mWidth, ((int)(height_width*mWidth)) ));
	
		name.setText(style.getName());
		likeC.setText(String.valueOf(style.getLike_number()) + likeCount);
		
	
		// The stored image path is relative, so the base URL is prefixed.
		MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_URL+style.getImageUrl(),
				img, MyApplication.imageOptions, MyApplication.animateFirstListener);
		
		
		price.setText(style.getPrice());
		price.setTypeface(MyApplication.TP_HelveticaNeueLight);
		// The tag lets the shared click handler find the style for whichever position this
		// recycled view now shows.
		convertView.setTag(position);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AtyWorkDetail.class);
				intent.putExtra("sid",getItem((Integer) v.getTag()).getId());
				intent.putExtra("instant_code", instant_code);
				intent.putExtra("order_type", order_type);
				intent.putExtra("ce_id", ce_id);
				intent.putExtra("ManicuristVo", manicurist);
				intent.putExtra("AddressVo", addressVo);
				// SINGLE_TOP reuses a detail screen that is already on top instead of stacking
				// another.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
