/*
 * Base for single-layout list adapters: getView gets the CommonViewHolder of the recycled row or a
 * new one, passes it with the item to the subclass's convert, and returns the holder's root view.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用列表 adapter: one item layout for all rows; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * A reused holder still shows the previous row's values, so convert must set every view it
	 * uses.
	 */
	public abstract void convert(CommonViewHolder holder, T item, int position);
}
