/*
 * Lays styles out two per list row, left and right, and starts a style lookup task when either
 * half is tapped. Row position p maps to list items 2p and 2p+1. The allRowsFull flag records
 * whether the list has an odd count, and that decides whether the last row hides its right half.
 * Order parameters, manicurist and address are set through setters and read only when a click
 * happens. This means they must be set before the user taps, not before binding.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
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
import com.fennenex.dudu.styles.util.GetStyleByIdTask;
import com.fennenex.dudu.user.model.AddressVo;

import java.util.ArrayList;

public class StyleAdapter extends BaseAdapter{
	/**
	 * True while the list count is even or zero. The constructor and notifyDataSetChanged set it
	 * to false on an odd count. No shown code sets it back to true.
	 */
	private boolean allRowsFull = true;
	private LayoutInflater mInflater;
	Context mContext;
	ArrayList<StyleVo> svList;
	/**
	 * A localized suffix appended after each like count.
	 */
	private String likeCount; 
	
	/**
	 * These five values are only passed on to GetStyleByIdTask in the click handlers. They stay
	 * null until the setters run.
	 */
	String instant_code;
	String order_type;
	String ce_id;
	ManicuristVo manicurist;
	AddressVo addressVo;

	/**
	 * The listeners read these fields when the click happens, so calling this after rows are bound
	 * still affects later taps.
	 */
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
	 * The list is held by reference. Its parity is checked here once so getView knows whether a
	 * half-filled last row can occur.
	 */
	public StyleAdapter(Context context, ArrayList<StyleVo> ilist) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.svList = ilist;
		if(svList!=null&&svList.size() > 0 &&svList.size()%2 != 0){//奇数
			allRowsFull = false;
		}
		likeCount = mContext.getResources()
				.getString(R.string.likeCount);
	}

	/**
	 * The int argument is ignored. This behaves exactly like the two-argument constructor.
	 */
	public StyleAdapter(Context context, ArrayList<StyleVo> ilist, int i) {
		this(context, ilist);
	}

	// each row shows two styles
	@Override
	public int getCount() {
		// A null or empty list gives no rows. Otherwise the count rounds up: 4 styles make 2 rows
		// and 5 make 3.
		if( svList == null || svList.size() <= 0 ){
			return 0;
		}
		if( svList.size() % 2 == 0 ){
			return svList.size()/2;
		} else {
			return svList.size()/2+1;
		}
	}
	
	/**
	 * After the list changes, this only re-checks for an odd count. It can turn allRowsFull false
	 * but never true.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		if(svList!=null&&svList.size() > 0 &&svList.size()%2 != 0){//奇数
			allRowsFull = false;
		}
	}


	/**
	 * Returns the row position itself, not a StyleVo. Style data must be read from svList at
	 * position*2 and position*2+1.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated. The
	 * holder is stored as the tag of the row root.
	 */
	public class ViewHolder{
		public TextView left_title;
		public TextView right_title;
		
		public TextView left_price;
		public TextView left_real_price;
		public TextView left_love_count;
		public TextView right_price;
		public TextView right_real_price;
		public TextView right_love_count;
		
		public ImageView left_img;
		public ImageView right_img;
		
		public RelativeLayout item_left;
		public RelativeLayout item_right;
		public View item_right_co;
		public RelativeLayout item_left_plus;
		public RelativeLayout item_right_plus;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// On a fresh inflate every child is looked up once and the holder is attached. A recycled
		// view reuses its holder from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dudu_aty_style_item, null);
			
			mHolder.left_title = (TextView) convertView.findViewById(R.id.dudu_aty_style_item_left_xin_name);
			mHolder.right_title = (TextView) convertView.findViewById(R.id.dudu_aty_style_item_right_xin_name);
			
			mHolder.left_love_count = (TextView) convertView.findViewById(R.id.style_item_left_love_count);
			mHolder.right_love_count = (TextView) convertView.findViewById(R.id.style_item_right_love_count);
			
			mHolder.left_price = (TextView) convertView.findViewById(R.id.dudu_aty_style_item_left_xin_price);
			mHolder.right_price = (TextView) convertView.findViewById(R.id.dudu_aty_style_item_right_xin_price);
			
			mHolder.left_img = (ImageView) convertView.findViewById(R.id.dudu_aty_style_item_left_img);
			mHolder.right_img = (ImageView) convertView.findViewById(R.id.dudu_aty_style_item_right_img);
			
			mHolder.item_left = (RelativeLayout) convertView.findViewById(R.id.dudu_aty_style_item_left);
			mHolder.item_right = (RelativeLayout) convertView.findViewById(R.id.dudu_aty_style_item_right);
			mHolder.item_right_co = convertView.findViewById(R.id.dudu_aty_style_item_right_co);
			
			mHolder.item_left_plus = (RelativeLayout) convertView
					.findViewById(R.id.dudu_aty_style_item_left_plus);
			mHolder.item_right_plus = (RelativeLayout) convertView
					.findViewById(R.id.dudu_aty_style_item_right_plus);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows carry the position of their old row, so all four clickable views are
		// re-tagged on every bind. The listeners multiply this tag by 2 to find the left item and
		// add 1 for the right.
		mHolder.item_left.setTag(position);
		mHolder.item_right.setTag(position);		
		mHolder.item_left_plus.setTag(position);
		mHolder.item_right_plus.setTag(position);	
		
		// With an even count every row has both items. For example, position 2 binds items 4 and
		// 5.
		if (allRowsFull) {
				mHolder.item_left.setVisibility(View.VISIBLE);
				mHolder.item_right.setVisibility(View.VISIBLE);
				mHolder.item_right_co.setVisibility(View.VISIBLE);
				mHolder.item_left_plus.setVisibility(View.VISIBLE);
				mHolder.item_right_plus.setVisibility(View.VISIBLE);
			
				
				String leftUrl = svList.get(position*2).getImageUrlMid();
				String rightUrl = svList.get(position*2+1).getImageUrlMid();			
				
				MyApplication.imageLoader.displayImage(leftUrl,
						mHolder.left_img, MyApplication.imageOptions, MyApplication.animateFirstListener);
				MyApplication.imageLoader.displayImage(rightUrl,
						mHolder.right_img, MyApplication.imageOptions, MyApplication.animateFirstListener);
				
				mHolder.left_price.setText(String.valueOf(svList.get(position*2).getPrice()));
				mHolder.right_price.setText(String.valueOf(svList.get(position*2+1).getPrice()));
				mHolder.left_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
				mHolder.right_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
				
				mHolder.left_title.setText(svList.get(position*2).getName());
				mHolder.left_love_count.setText(String.valueOf(svList.get(position*2).getLike_number()) + likeCount);
				
				mHolder.right_title.setText(svList.get(position*2+1).getName());
				mHolder.right_love_count.setText(String.valueOf(svList.get(position*2+1).getLike_number()) + likeCount);
				
		} else {
			// On an odd list, only the last row makes this true. With 5 styles, position 2 gives
			// 2*2+1 = 5, so only item 4 is shown. The right half is set INVISIBLE rather than
			// GONE, so the left half keeps its width.
			if(position*2+1 == svList.size()){
				// last row of an odd-sized list: only the left item
				String leftUrl = svList.get(position*2).getImageUrlMid();
				MyApplication.imageLoader.displayImage(leftUrl,
						mHolder.left_img, MyApplication.imageOptions, MyApplication.animateFirstListener);
				mHolder.left_price.setText(String.valueOf(svList.get(position*2).getPrice()));
				mHolder.left_title.setText(svList.get(position*2).getName());
				mHolder.left_love_count.setText(String.valueOf(svList.get(position*2).getLike_number()) + likeCount);
				
				mHolder.item_left.setVisibility(View.VISIBLE);
				mHolder.item_right.setVisibility(View.INVISIBLE);
				mHolder.item_right_co.setVisibility(View.INVISIBLE);
				mHolder.item_left_plus.setVisibility(View.VISIBLE);
				mHolder.item_right_plus.setVisibility(View.INVISIBLE);
				
				mHolder.left_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
				mHolder.right_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
				
			} else {
				// On an odd list, the rows before the last hold two items. Every view is made
				// visible again because a recycled view may have been the half-filled last row.
				mHolder.item_left.setVisibility(View.VISIBLE);
				mHolder.item_right.setVisibility(View.VISIBLE);
				mHolder.item_right_co.setVisibility(View.VISIBLE);
				mHolder.item_left_plus.setVisibility(View.VISIBLE);
				mHolder.item_right_plus.setVisibility(View.VISIBLE);
				
				String leftUrl = svList.get(position*2).getImageUrlMid();
				String rightUrl = svList.get(position*2+1).getImageUrlMid();			
				
				MyApplication.imageLoader.displayImage(leftUrl,
						mHolder.left_img, MyApplication.imageOptions, MyApplication.animateFirstListener);
				MyApplication.imageLoader.displayImage(rightUrl,
						mHolder.right_img, MyApplication.imageOptions, MyApplication.animateFirstListener);
				
				mHolder.left_price.setText(String.valueOf(svList.get(position*2).getPrice()));
				mHolder.right_price.setText(String.valueOf(svList.get(position*2+1).getPrice()));
				
				mHolder.left_title.setText(svList.get(position*2).getName());
				mHolder.left_love_count.setText(String.valueOf(svList.get(position*2).getLike_number()) + likeCount);
				
				mHolder.right_title.setText(svList.get(position*2+1).getName());
				mHolder.right_love_count.setText(String.valueOf(svList.get(position*2+1).getLike_number()) + "人喜欢");
				
				mHolder.left_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
				mHolder.right_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
			} 
		}
		
		// Listeners are replaced on every bind. They take the row from the view's tag, not from
		// the captured position, so they match the row currently shown.
		mHolder.item_left_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task gets the tapped style and the order context. The address is set on it
				// before execute, which receives the context and the style id.
				GetStyleByIdTask task = new GetStyleByIdTask(instant_code,order_type,svList.get((Integer) v.getTag()*2),ce_id,manicurist);
				task.setAddressVo(addressVo);
				task.execute(mContext, svList.get((Integer) v.getTag()*2).getId());
			}
		});
		mHolder.item_right_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A right item exists only when 2p+2 <= size. With 5 styles and tag 2, 6 > 5, so a
				// tap on the hidden right half does nothing.
				if((Integer) v.getTag()*2+2 <= svList.size()){
					GetStyleByIdTask task = new GetStyleByIdTask(instant_code,order_type,svList.get((Integer) v.getTag()*2+1),ce_id,manicurist);
					task.setAddressVo(addressVo);
					task.execute(mContext, svList.get((Integer) v.getTag()*2+1).getId());
				}
			}
		});
		
		mHolder.item_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetStyleByIdTask task = new GetStyleByIdTask(instant_code,order_type,svList.get((Integer) v.getTag()*2),ce_id,manicurist);
				task.setAddressVo(addressVo);
				task.execute(mContext, svList.get((Integer) v.getTag()*2).getId());
			}
		});
		// Tapping the whole right card follows the same bounds check as the right plus button.
		mHolder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((Integer) v.getTag()*2+2 <= svList.size()){
					GetStyleByIdTask task = new GetStyleByIdTask(instant_code,order_type,svList.get((Integer) v.getTag()*2+1),ce_id,manicurist);
					task.setAddressVo(addressVo);
					task.execute(mContext, svList.get((Integer) v.getTag()*2+1).getId());
				}
			}
		});
		return convertView;
	}

}
