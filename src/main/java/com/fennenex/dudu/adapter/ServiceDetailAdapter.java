/*
 * Renders service line items as two-column rows, with each row inflated fresh in getView. The left
 * text starts with the service name and may add the unit price, unit and count. The right text
 * shows the total price followed by 元.
 */
package com.fennenex.dudu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ServiceDetailBean;
import com.fennenex.dudu.views.JZTextView;

import java.util.List;

public class ServiceDetailAdapter extends android.widget.BaseAdapter {
    private List<ServiceDetailBean> data;

    public ServiceDetailAdapter(List<ServiceDetailBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_detail, parent, false);
        ServiceDetailBean item = data.get(position);
        JZTextView tvLeft = (JZTextView) view.findViewById(R.id.tv_left);
        JZTextView tvRight = (JZTextView) view.findViewById(R.id.tv_right);

        String left = item.getServicename();

        // The bracket part is added when there is a unit or a positive unit price, and any literal
        // null text in the unit is removed. For example, name Sofa, unit /seat and count 2 give
        // Sofa ( price/seat ) X 2.
        if (!TextUtils.isEmpty(item.getUnit()) || item.getUnitprice() > 0) {
            String unit = TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit().replace("null", "");
            left = left + " ( " + item.getUnitprice() + unit + " )";
        }

        // A count of zero or less leaves out the multiplier.
        if (item.getCount() > 0) {
            left = left + " X " + item.getCount();
        }

        tvLeft.setText(left);
        tvRight.setText(item.getTotalPrice() + "元");
        return view;
    }
}
