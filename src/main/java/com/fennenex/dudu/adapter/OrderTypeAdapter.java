/*
 * Shows a list of order-type beans as ListView rows. A selected type gets a visible check mark and
 * one text color, and every other type gets a hidden check and another color. changeList rewrites
 * the selected flag on each bean in place from a key, then redraws. getOrderList returns that same
 * list, so callers read the updated flags. Rows are recycled through a holder stored as the view's
 * tag.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.OrderTypeBean;

import java.util.ArrayList;

public class OrderTypeAdapter extends android.widget.BaseAdapter {

	private LayoutInflater mInflater;
	private Context mcontext;
	
	/**
	 * Kept as the reference the constructor received, so changeList and claerList change the
	 * caller's list directly.
	 */
	private ArrayList<OrderTypeBean> orderTypelist;
	
	public OrderTypeAdapter(Context context, ArrayList<OrderTypeBean> orderTypelist) {  
        this.mInflater = LayoutInflater.from(context);
        this.mcontext = context;
        this.orderTypelist = orderTypelist;
    }
	
	public ArrayList<OrderTypeBean> getOrderList() {
		return orderTypelist;
	}
	
	@Override
	public int getCount() {
		return orderTypelist.size();
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null instead of failing, but any other out-of-range position
		// still throws from get.
		if (orderTypelist == null || orderTypelist.size() == 0) {
			return null;
		} else {
			return orderTypelist.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OrderTypeBean tmpOrder = orderTypelist.get(position);
		
		ViewHolder viewHolder = null;
		// On first use the row is inflated and its three child views are cached in a holder set as
		// the tag. A recycled view reuses that holder and skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ordertypelist, null);
			viewHolder.orderTypeName = (TextView) convertView.findViewById(R.id.orderTypeName);
			viewHolder.redCheck = (ImageView) convertView.findViewById(R.id.red_check);
			viewHolder.lineBottom = convertView.findViewById(R.id.line_bottom);
			convertView.setTag(viewHolder);
		} else {  
            viewHolder = (ViewHolder) convertView.getTag();
        }
		
		// The divider is set both ways because a recycled view may last have been the final row.
		// With five types, only position 4 hides it.
		if (position == orderTypelist.size() - 1) {
			viewHolder.lineBottom.setVisibility(View.GONE);
		} else {
			viewHolder.lineBottom.setVisibility(View.VISIBLE);
		}
		viewHolder.orderTypeName.setText(tmpOrder.getOrderTypeName());
		// Both the check and the color are reset on every bind so that a recycled row never keeps
		// another type's selected look.
		if (tmpOrder.isOrderTypeState()) {
			viewHolder.redCheck.setVisibility(View.VISIBLE);
			viewHolder.orderTypeName.setTextColor(mcontext.getResources().getColor(R.color.coupon_explain_text));
		} else {
			viewHolder.redCheck.setVisibility(View.GONE);
			viewHolder.orderTypeName.setTextColor(mcontext.getResources().getColor(R.color.list_ordertype));
		}
		return convertView;
	}
	
	public class ViewHolder {
		TextView orderTypeName;
		ImageView redCheck;
		View lineBottom;
	}
	
	public void changeList(String key) {
		for (OrderTypeBean ot : orderTypelist) {
			// equals is called on each bean's id, so a key that matches nothing leaves every type
			// unselected.
			if (ot.getOrderTypeId().equals(key)) {
				ot.setOrderTypeState(true);
			} else {
				ot.setOrderTypeState(false);
			}
		}
		notifyDataSetChanged();
	}
	
	public void claerList() {
		orderTypelist.clear();
	}
}
