/*
 * Lists card entries as one rounded block. Each row's background and divider depend on where it
 * sits in the list, and its text layout depends on whether the card has left-hand text. Clicks are
 * passed on by position to an optional ItemClickListener set through setListener.
 */
package com.fennenex.dudu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CardInfo;
import com.fennenex.dudu.views.JZTextView;

import java.util.List;

public class UseableCardAdapter extends android.widget.BaseAdapter {
    private List<CardInfo> mData;
    /**
     * Whether each row shows the arrow image.
     */
    private boolean showArrow;

    public UseableCardAdapter(List<CardInfo> data, boolean isShow) {
        this.mData = data;
        this.showArrow = isShow;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(List<CardInfo> data) {
        this.mData = data;
    }

    public List<CardInfo> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CardInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_useable_card, parent, false);
        JZTextView tvTitle = (JZTextView) view.findViewById(R.id.tv_title);
        JZTextView tvInfo = (JZTextView) view.findViewById(R.id.tv_info);
        JZTextView tvMoney = (JZTextView) view.findViewById(R.id.tv_money);
        JZTextView tvMoneyCenter = (JZTextView) view.findViewById(R.id.tv_money_center);
        View arrow = view.findViewById(R.id.img_arrow);
        View line = view.findViewById(R.id.line);
        // A single card is rounded on all sides; with several cards, the first gets the top
        // rounding, the last the bottom rounding, and the rest a square background. Example: three
        // cards give top, plain, bottom.
        if (position == 0 && mData.size() == 1) {
            view.setBackgroundResource(R.drawable.item_card_all_radius);
        } else if (position == 0 && mData.size() > 1) {
            view.setBackgroundResource(R.drawable.item_card_top_radius);
        } else if (position == (mData.size() - 1) && mData.size() > 1) {
            view.setBackgroundResource(R.drawable.item_card_bottom_radius);
        } else {
            view.setBackgroundResource(R.drawable.item_card_bg);
        }
        arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        if (mData.size() == 1) {
            line.setVisibility(View.GONE);
        }
        // The divider shows on every row except the first, and never when there is only one card.
        if (mData.size() > 1 && position > 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.cardItemClick(position);
                }
            }
        });
        CardInfo card = mData.get(position);
        // With no left-hand text, the two side views are hidden and the right-hand text moves to
        // the centred view.
        if (TextUtils.isEmpty(card.getCardleftdesc())) {
            tvInfo.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            tvMoneyCenter.setVisibility(View.VISIBLE);
            tvMoneyCenter.setText(card.getCardrightdesc());
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoneyCenter.setVisibility(View.GONE);
            tvInfo.setText(card.getCardleftdesc());
            tvMoney.setText(card.getCardrightdesc());
        }

        tvTitle.setText(card.getCardName());
        return view;
    }

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public interface ItemClickListener {
        void cardItemClick(int position);
    }
}
