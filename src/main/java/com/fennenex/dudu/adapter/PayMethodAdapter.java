/*
 * Lists payment methods as rows. Each row has an icon chosen from the pay type, a name, a
 * description, an optional corner tag and a radio button. The button's checked state comes from
 * the bean's selected flag. Every getView call inflates a fresh row with no recycling, so each row
 * is rebuilt entirely from its bean. Tapping a row only checks its radio button on the view. The
 * bean is not updated, so the next redraw restores the state from getSelected.
 */
package com.fennenex.dudu.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.PayMethodBean;
import com.fennenex.dudu.views.JZRadioButton;
import com.fennenex.dudu.views.JZTextView;

import java.util.List;

/**
 * 支付方式适配器
 */
public class PayMethodAdapter extends android.widget.BaseAdapter{
    private List<PayMethodBean> mData;

    /**
     * Pay type codes compared with getPayType. Any code other than TYPE_ALI or TYPE_WX,
     * TYPE_OFFLINE included, falls through to the offline icon.
     */
    public static final int TYPE_ALI=1;
    public static final int TYPE_WX=2;
    public static final int TYPE_OFFLINE=4;

    private SparseIntArray imgMap;


    /**
     * Leaves the data null, which getCount reports as zero rows until setData supplies a list.
     */
    public PayMethodAdapter(){}

    public PayMethodAdapter(List<PayMethodBean> data){
        mData = data;
        imgMap = new SparseIntArray();
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * list view to redraw.
     */
    public void setData(List<PayMethodBean> data){
        mData = data;
    }

    @Override
    public int getCount() {
        return mData==null ? 0:mData.size();
    }

    @Override
    public PayMethodBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_pay_layout,parent,false);

        ImageView icon = (ImageView)view.findViewById(R.id.image_icon);
        JZTextView tvMethodName = (JZTextView)view.findViewById(R.id.tv_method_name);
        JZTextView tvMethodInfo = (JZTextView)view.findViewById(R.id.tv_method_info);
        JZTextView tvFavor = (JZTextView)view.findViewById(R.id.tv_method_favor);
        View line = view.findViewById(R.id.line);
        // The separator is hidden on the first row only, so lines appear only between rows.
        line.setVisibility(position==0?View.GONE:View.VISIBLE);
        // Declared final so the anonymous click listener below can reach it.
        final JZRadioButton rdMethod = (JZRadioButton)view.findViewById(R.id.check_method);

        PayMethodBean item = mData.get(position);

        tvMethodName.setText(item.getPayName());//支付名称
        tvMethodInfo.setText(item.getPayDesc());//支付描述
        // The corner tag is shown only for non-empty text and is hidden otherwise, so rows without
        // a tag take no space for it.
        if (!TextUtils.isEmpty(item.getCornerDesc())){
            tvFavor.setVisibility(View.VISIBLE);
            tvFavor.setText(item.getCornerDesc());
        } else {
            tvFavor.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdMethod.setChecked(true);
            }
        });

        if (item.getPayType()==TYPE_ALI){
            icon.setImageResource(R.drawable.alipay_icon);
        } else if (item.getPayType()==TYPE_WX){
            icon.setImageResource(R.drawable.wxpay_icon);
        } else {
            icon.setImageResource(R.drawable.offline_pay_icon);
        }

        //设置字体颜色
        if (!TextUtils.isEmpty(item.getWordColor())){
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // on text it cannot parse. With no color given, the description keeps the layout's own
            // color.
            tvMethodInfo.setTextColor(Color.parseColor(item.getWordColor()));
        }

        //选中状态
        rdMethod.setChecked(item.getSelected()==1);

        return view;
    }

    private OnItemCheckedListener listener;

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckedListener{
        void itemChecked();
    }
}
