/*
 * Fills one ListView row for each ConsumeBean service record. getView builds a new row or reuses
 * one through the ViewHolder kept in the view's tag, then writes the type, date, service person,
 * addresses and fees. The record's numeric type selects the label put before the service person's
 * name, and whether the row shows one service address or a start and destination pair. Rows are
 * recycled, so every bind resets the address views before the switch changes them. setData must
 * supply the list before rows appear, since getCount reports zero while it is null.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ConsumeBean;

import java.util.List;

/**
 * 服务记录适配器
 */
public class MemberConsumeRecordAdapter extends BaseAdapter {

    /**
     * Null until setData; getCount treats null as an empty list.
     */
    private List<ConsumeBean> mList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Layout inflated for each new row; it must contain the txt_record_* ids that getView changes,
     * or those lookups return null.
     */
    private int resId;

    public MemberConsumeRecordAdapter(Context context, int resource) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        resId = resource;
    }

    public void setData(List<ConsumeBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the ListView does not apply the root layout's params
            // from the XML.
            convertView = inflater.inflate(resId, null);
            holder = new ViewHolder();
            holder.tvRecordType = (TextView) convertView.findViewById(R.id.txt_record_type);
            holder.tvRecordDate = (TextView) convertView.findViewById(R.id.txt_record_date);
            holder.tvRecordAddress = (TextView) convertView.findViewById(R.id.txt_record_address);
            holder.tvRecordStart = (TextView) convertView.findViewById(R.id.txt_record_start);
            holder.tvRecordEnd = (TextView) convertView.findViewById(R.id.txt_record_end);
            holder.tvRecordPeople = (TextView) convertView.findViewById(R.id.txt_record_people);
            holder.tvRecordPay = (TextView) convertView.findViewById(R.id.txt_record_pay);
            holder.tvRecordRemain = (TextView) convertView.findViewById(R.id.txt_record_remain);
            holder.tvCouponCount = (TextView) convertView.findViewById(R.id.txt_coupon_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumeBean item = mList.get(position);
        // Restores the single-address layout, because a recycled row may come from a moving record
        // that hid the address and showed start and destination.
        holder.tvRecordStart.setVisibility(View.GONE);
        holder.tvRecordEnd.setVisibility(View.GONE);
        holder.tvRecordAddress.setVisibility(View.VISIBLE);
        holder.tvRecordAddress.setText("");
        // Stays empty for any type the switch does not list, which leaves the person line blank.
        String servicePeople = "";

        switch (item.getType()) {
            case 1:
                servicePeople = "保  洁  师：" + item.getServicePerson();
                break;
            // Types 2, 16 and 20 share the moving layout, where start and destination replace the
            // single address.
            case 2:
            case 16:
            case 20:
                servicePeople = "搬家师傅：" + item.getServicePerson();
                holder.tvRecordStart.setVisibility(View.VISIBLE);
                holder.tvRecordEnd.setVisibility(View.VISIBLE);
                holder.tvRecordAddress.setVisibility(View.GONE);
                holder.tvRecordStart.setText("出  发  地：" + item.getStartAddress());
                holder.tvRecordEnd.setText("目  的  地：" + item.getServiceAddress());
                break;
            case 3:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 4:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 5:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 6:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 7:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 8:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 9:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 10:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 11:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 12:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 13:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 14:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 15:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 17:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 18:
                servicePeople = "保  洁  师：" + item.getServicePerson();
                break;
            case 19:
                servicePeople = "保  洁  师：" + item.getServicePerson();
                break;
            case 21:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 22:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 25:
                servicePeople = "维修师傅：" + item.getServicePerson();
                break;
            case 26:
            case 34:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            // Type 27 uses the same two-address layout as the moving types, with a different
            // label.
            case 27:
                holder.tvRecordStart.setVisibility(View.VISIBLE);
                holder.tvRecordEnd.setVisibility(View.VISIBLE);
                holder.tvRecordAddress.setVisibility(View.GONE);
                holder.tvRecordStart.setText("出  发  地：" + item.getStartAddress());
                holder.tvRecordEnd.setText("目  的  地：" + item.getServiceAddress());
                servicePeople = "货运师傅：" + item.getServicePerson();
                break;
            case 28:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
            case 29:
                servicePeople = "服务人员：" + item.getServicePerson();
                break;
        }
        holder.tvRecordType.setText(item.getTypeValue());
        holder.tvRecordPeople.setText(servicePeople);
        // Skips only the three moving types; type 27 still gets address text even though its
        // address view was hidden above.
        if (item.getType() != 2 && item.getType() != 16 && item.getType() != 20) {
            holder.tvRecordAddress.setText("服务地点：" + item.getServiceAddress());
        }
        holder.tvRecordDate.setText(item.getRecordDate());
        // Fees arrive as strings parsed with Float.parseFloat, so a null or non-numeric value
        // throws out of getView. With totalFee "12.5" and couponsFee "3" the line shows 12.50元
        // with a 3.00元 voucher note; a coupon fee of "0" shows only the total.
        if (Float.parseFloat(item.getCouponsFee()) > 0) {
            holder.tvRecordPay.setText("服务费用：" + String.format("%.2f", Float.parseFloat(item.getTotalFee()))
                    + "元（代金券抵" + String.format("%.2f", Float.parseFloat(item.getCouponsFee())) + "元）");
        } else {
            holder.tvRecordPay.setText("服务费用：" + String.format("%.2f", Float.parseFloat(item.getTotalFee())) + "元");
        }
        // The balance is formatted to two decimals the same way; for example, "7" shows as 7.00元.
        holder.tvRecordRemain.setText("余额支付：" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())) + "元");
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvRecordType; // 服务子类型
        TextView tvRecordDate; // 完成日期
        TextView tvRecordAddress; // 服务地点
        TextView tvRecordStart; // 搬家出发地
        TextView tvRecordEnd; // 搬家目的地
        TextView tvRecordPeople; // 服务人员
        TextView tvRecordPay; // 服务费用
        TextView tvRecordRemain; // 余额支付
        TextView tvCouponCount; // 可用代金券张数
    }
}
