/*
 * Fills a list of saved addresses. Each row takes the AddressVo carried by a MessageItem, splits
 * its name info into a name and a detail line with StringSplit.favouriteAddress, and shows both
 * beside the address number. A recycled row view is reused as it is, and its labels are looked up
 * again on each call.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.user.model.AddressVo;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private List<MessageItem> myListData;
	private LayoutInflater mInflater;
	private AddressVo addressVo;

	public AddressAdapter(Context ctx, List<MessageItem> listData) {
		this.mInflater = LayoutInflater.from(ctx);
		this.myListData = listData;
	}

	@Override
	public int getCount() {
		return myListData == null ? 0 : myListData.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return myListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// Each item must carry an AddressVo as its serializable payload, or the cast throws.
		addressVo = (AddressVo) myListData.get(position).getSerializable();

		if (view == null) {
			view = mInflater.inflate(R.layout.dudu_aty_server_address_item,
					null);
		}

		// 收货地址区分
		String name = "";
		String detail = "";
		// Blank info, or a split that is null or empty, leaves both labels empty. Otherwise the
		// first piece is the name, the second is the detail, and any further pieces are dropped.
		if (!StringUtil.isEmpty(addressVo.getAddressNameInfo())) {
			String[] split = StringSplit.favouriteAddress(addressVo
					.getAddressNameInfo());
			if (split != null) {
				if (split.length > 0) {
					name = split[0];
					if (split.length > 1) {
						detail = split[1];
					}
				}
			}
		}

		((TextView) view.findViewById(R.id.address_name)).setText(name);
		((TextView) view.findViewById(R.id.address_detail)).setText(detail);
		((TextView) view.findViewById(R.id.address_no)).setText(addressVo
				.getAddressNO());

		return view;
	}

}
