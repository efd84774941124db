/*
 * Lists invited friends from a fixed list. The row layout is inflated only when no view is
 * recycled, and each row shows the item's phone, creation time and reward state.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.user.model.InvitationItem;

import java.util.List;

/**
 * 邀请页：已邀请的好友
 */
public class InvitationAdapter extends BaseAdapter {

	private final Context context;
	private final List<InvitationItem> list;

	public InvitationAdapter(Context context, List<InvitationItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false keeps the row's layout params without attaching the row;
			// the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.dudu_aty_invitation_item, parent, false);
		}
		InvitationItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.invitation_item_phone)).setText(item.getCellphone());
		((TextView) convertView.findViewById(R.id.invitation_item_date)).setText(item.getCreatedAt());
		((TextView) convertView.findViewById(R.id.invitation_item_state)).setText(item.isRewarded() ? "已得奖励" : "未下单");
		return convertView;
	}
}
