/*
 * Shows a list of beans as rows, each holding one rounded network image. The image is loaded from
 * the bean's picture URL through a shared Volley ImageLoader. The list may start out null: getList
 * and addData create an empty one when needed, so adding works from the start. addItem and
 * clearList redraw by themselves, while addData only changes the list and leaves notifying to the
 * caller.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.YuesaoerBean;
import com.fennenex.dudu.views.RoundCornerNetImageView;

import java.util.ArrayList;
import java.util.List;

public class SelecedYueSaoAdapter extends android.widget.BaseAdapter {

	private LayoutInflater mInflater;
	private List<YuesaoerBean> mList;
	
	ImageLoader mImageLoader;

	public SelecedYueSaoAdapter(Context context,ImageLoader mImageLoader, List<YuesaoerBean> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		
		this.mImageLoader=mImageLoader;
	}

	/**
	 * Creates the list on first need so the add and clear methods never act on null.
	 */
	private List<YuesaoerBean> getList() {
		if (mList == null) {
			mList = new ArrayList<YuesaoerBean>();
		}
		return mList;
	}

	public void addData(List<YuesaoerBean> list, boolean isReplace) {
		if (mList == null) {
			mList = new ArrayList<YuesaoerBean>();
		}
		// Replace mode empties the list before adding, so passing an empty list with true removes
		// every item. Append mode keeps the existing items.
		if (isReplace) {
			mList.clear();
			mList.addAll(list);
		} else {
			mList.addAll(list);
		}
	}

	public void addItem(YuesaoerBean address) {
		getList().add(address);
		notifyDataSetChanged();
	}

	/**
	 * The position must lie between 0 and the current size, or the list's add throws.
	 */
	public void addItem(int position, YuesaoerBean address) {
		getList().add(position, address);
		notifyDataSetChanged();
	}

	public void clearList() {
		getList().clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public YuesaoerBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder mViewHolder;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_yuesao, null);
			mViewHolder.imageView=(RoundCornerNetImageView) convertView.findViewById(R.id.yuesaoer_image);
			// The placeholder is set once when the row is inflated and shows until the network
			// image arrives.
			mViewHolder.imageView.setDefaultImageResId(R.drawable.workhourloading);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		
		YuesaoerBean bean = mList.get(position);
		
		// Set on every bind so that a recycled row switches to this bean's picture URL.
		mViewHolder.imageView.setImageUrl(bean.getPic(), mImageLoader);
		
		return convertView;
	}

 
	static class ViewHolder {
		RoundCornerNetImageView imageView;
	}

}
