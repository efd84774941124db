/*
 * Renders service-menu entries as rows with an icon, a name with an optional tag, a note and a
 * price. Each row's width is set to the hosting activity's screenWidth plus a 15dp margin. Because
 * that width comes from the activity, the context must be a SubClassActivity. The icon comes from
 * the bean's URL when one is set, and otherwise from a bundled drawable looked up by logic id in a
 * map filled once in the constructor. setData swaps the list and redraws, and getView recycles
 * rows through a tag-stored holder.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.SubClassActivity;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.utils.MyHelp;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SubClassAdapter extends android.widget.BaseAdapter{

	private List<NewMenuBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Both maps take a logic id as key and give a drawable resource id as value.
	 */
	private SparseIntArray enableMap = new SparseIntArray();
	private SparseIntArray disableMap = new SparseIntArray();
	/**
	 * The row layout resource, chosen by the caller and inflated for every new row.
	 */
	private int resId;
	/**
	 * 15dp converted to pixels once, using the context's density, and added to every row's width.
	 */
	private int margin;

	public SubClassAdapter(Context ctx, int resId){
		mContext = ctx;	   
		this.resId = resId;
		inflater = LayoutInflater.from(mContext);
		initMap();
		margin = MyHelp.dip2px(mContext, 15);
	}
	
	/**
	 * Filled once from the constructor. An id with no entry gets 0 from SparseIntArray.get.
	 */
	private void initMap(){
		//正常icon
		enableMap.put(1, R.drawable.daily_clean); //日常保洁
		enableMap.put(19, R.drawable.deep_clean);
		enableMap.put(9, R.drawable.dust);
		enableMap.put(8, R.drawable.floor); //地面
		enableMap.put(17, R.drawable.home_cook); //家常菜
		enableMap.put(105, R.drawable.home_maintain);
		enableMap.put(104, R.drawable.move); //搬家
		enableMap.put(12, R.drawable.sofa); //沙发
		enableMap.put(20, R.drawable.xiaomian);
		enableMap.put(2, R.drawable.jinbei);
		enableMap.put(16, R.drawable.truck);
		enableMap.put(27, R.drawable.freight); //货运
		enableMap.put(28, R.drawable.eyelashes_sub); //美睫
		enableMap.put(29, R.drawable.manicure_xiuhu_sub); //修护
		enableMap.put(26, R.drawable.manicure_sub); //美甲
		enableMap.put(30, R.drawable.yuesao); //月嫂
		enableMap.put(31, R.drawable.liren);
		enableMap.put(32, R.drawable.diandao);
		enableMap.put(34, R.drawable.foot); //足部护理
		enableMap.put(33, R.drawable.peilian); //陪练
		enableMap.put(38, R.drawable.glass_clean); //玻璃清洁
		enableMap.put(41, R.drawable.air_clean); //空调清洁
		enableMap.put(40, R.drawable.fridge_clean); //冰箱清洁
		enableMap.put(42, R.drawable.wb_clean);
		//不可用icon
		disableMap.put(1, R.drawable.daily_clean_disable);
		disableMap.put(19, R.drawable.deep_clean_disable);
		disableMap.put(9, R.drawable.dust_disable);
		disableMap.put(8, R.drawable.floor_disable);
		disableMap.put(17, R.drawable.home_cook_disable);
		disableMap.put(105, R.drawable.home_maintain_disable);
		disableMap.put(104, R.drawable.move_disable);
		disableMap.put(12, R.drawable.home_maintain_disable);
		disableMap.put(20, R.drawable.xiaominagry);
		disableMap.put(16, R.drawable.move_disable);
		disableMap.put(27, R.drawable.freight_disable);
		disableMap.put(26, R.drawable.manicure_sub_unusable);
		disableMap.put(28, R.drawable.eyelashes_sub_unusable);
		disableMap.put(29, R.drawable.manicure_xiuhu_sub_unusable);
		disableMap.put(31, R.drawable.liren_disable);
		disableMap.put(32, R.drawable.diandao_disable);
		disableMap.put(30, R.drawable.yuesao_disable);
		disableMap.put(34, R.drawable.foot_disable);
		disableMap.put(33, R.drawable.peilian_disable);
		disableMap.put(38, R.drawable.glass_clean_disable);
		disableMap.put(41, R.drawable.air_clean_disable);
		disableMap.put(40, R.drawable.fridge_clean_disable);
		disableMap.put(42, R.drawable.wb_clean_disable);
		
	}

	public void setData(List<NewMenuBean> list){
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount(){
		return mList == null ? 0 : mList.size();
	}

	@Override
	public NewMenuBean getItem(int position){
		return mList.get(position);
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent gives the view layout params, which the next lines read
			// and widen. The cast throws ClassCastException if the context is not a
			// SubClassActivity.
			convertView = inflater.inflate(resId, parent, false);
			ViewGroup.LayoutParams params=convertView.getLayoutParams();
			params.width=((SubClassActivity)mContext).screenWidth + margin;
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			holder.menuImg = (SimpleDraweeView) convertView.findViewById(R.id.img_class);
			holder.menuName = (TextView) convertView.findViewById(R.id.txt_class_name);
			holder.menuInfo = (TextView) convertView.findViewById(R.id.txt_class_info);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.tvRed=(TextView) convertView.findViewById(R.id.tv_chartered);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		NewMenuBean item=mList.get(position);
		
		// Fresco loads a bundled drawable from a res:/ URI followed by its resource id. An id
		// missing from enableMap produces res:/0.
		if (TextUtils.isEmpty(item.getIconUrl())){
			holder.menuImg.setImageURI(Uri.parse("res:/"+enableMap.get(item.getLogicId())));
		} else {
			holder.menuImg.setImageURI(Uri.parse(item.getIconUrl()));
		}
			
		// A comma splits the name into a title and a tag, so Clean,Hot shows Clean with the tag
		// Hot. The -1 limit keeps trailing empty parts, so Clean, gives an empty tag instead of
		// failing at index 1. Text after a second comma is dropped.
		if(item.getName().contains(",")){
			holder.tvRed.setVisibility(View.VISIBLE);
			holder.menuName.setText(item.getName().split(",", -1)[0]);
			holder.tvRed.setText(item.getName().split(",", -1)[1]);
		}else{
			holder.tvRed.setVisibility(View.GONE);
			holder.menuName.setText(item.getName());
		}
		
		
		holder.menuInfo.setText(item.getNote());
		
		// Whole prices lose their decimal part, so 25.0 shows as 25, while 25.5 is shown as given.
		// The number is bold in a fixed color and the unit follows unstyled. parseFloat throws
		// NumberFormatException on text that is not a number.
		if(Float.parseFloat(item.getPrice())%1==0){
			holder.price.setText(Html.fromHtml("<b><font color='#e6454a'>" + (int)Float.parseFloat(item.getPrice()) + "</font></b>" + item.getPriceUnion()));
		}else{
			holder.price.setText(Html.fromHtml("<b><font color='#e6454a'>" + item.getPrice() + "</font></b>" + item.getPriceUnion()));
		}

		return convertView;
	}

	static class ViewHolder{
		SimpleDraweeView menuImg;
		TextView menuName;
		TextView menuInfo;
		TextView price;
		TextView tvRed;
	}
}
