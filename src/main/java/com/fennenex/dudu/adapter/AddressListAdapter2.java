/*
 * Adapter over a caller-owned list of AddressItem rows. It reuses the recycled view when there is
 * one and fills its two text views from the AddressVo stored in each item's data.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.common.util.SeparatorUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.listview.slideview.AddressItem;
import com.fennenex.dudu.model.AddressVo;

import java.util.List;

/**
 * 选择服务地址的列表：每行的 AddressItem.data 为 model.AddressVo，
 * 显示地址详情（各级连在一起）和门牌号
 */
public class AddressListAdapter2 extends BaseAdapter {

	private List<AddressItem> myListData;
	private LayoutInflater mInflater;

	public AddressListAdapter2(Context ctx, List<AddressItem> listData) {
		this.mInflater = LayoutInflater.from(ctx);
		this.myListData = listData;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so getItem is never reached in that case.
		return myListData == null ? 0 : myListData.size();
	}

	@Override
	public AddressItem getItem(int position) {
		return myListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.dudu_aty_manicurist_address_item, null);
		}
		// Every item's data must be an AddressVo, or the cast throws.
		AddressVo addressVo = (AddressVo) myListData.get(position).data;

		StringBuilder name = new StringBuilder();
		// The split parts are joined with nothing between them, so parts A and B show as AB; a
		// null split leaves the name empty.
		String[] parts = SeparatorUtils.split(addressVo.getDetail());
		if (parts != null) {
			for (String part : parts) {
				name.append(part);
			}
		}
		((TextView) view.findViewById(R.id.address_name)).setText(name.toString());
		((TextView) view.findViewById(R.id.address_no)).setText(
				StringUtils.isEmpty(addressVo.getAddressNo()) ? "" : addressVo.getAddressNo());
		return view;
	}
}
