/*
 * Adapter for a strip of appointment days, each row showing a weekday label and a date from an
 * AppointmentTimeBean. A single index, curDate, marks the selected day: it is drawn with white
 * 14sp text on a blue background plus a marker image, and other days with 12sp text on a plain
 * background. Days whose hasData() is false are labelled fully booked with a [约满] tag. setCurDate
 * only records the index; it does not call notifyDataSetChanged.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.order.Bean.AppointmentTimeBean;

import java.util.ArrayList;
import java.util.List;

public class DateTitleAdpter extends android.widget.BaseAdapter {
    public int getCurDate() {
        return curDate;
    }

    /**
     * Returns false when the index is unchanged and true after storing a new one, so a caller can
     * tell whether a redraw is needed.
     */
    public boolean setCurDate(int curDate) {
        if (this.curDate == curDate)
            return false;
        this.curDate = curDate;
        return true;
    }

    /**
     * Position of the selected day. As an int field it starts at 0, so the first day counts as
     * selected until it is set otherwise.
     */
    private int curDate;
    private List<AppointmentTimeBean> list;
    private Context context;

    public List<AppointmentTimeBean> getList() {
        return list;
    }

    /**
     * A null list is replaced by an empty one so getCount has a list to size; setList stores its
     * argument as given.
     */
    public DateTitleAdpter(List<AppointmentTimeBean> list, Context _context) {
        if (null != list)
            this.list = list;
        else
            this.list = new ArrayList<>();
        context = _context;
    }

    public void setList(List<AppointmentTimeBean> _list) {
        list = _list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != list && list.size() > 0) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
                viewHolder.time_date1 = (TextView) convertView.findViewById(R.id.time_date1);
                viewHolder.time_date2 = (TextView) convertView.findViewById(R.id.time_date2);
                viewHolder.selected_time_image = (ImageView) convertView.findViewById(R.id.selected_time_image);
                viewHolder.date_layout = (ViewGroup) convertView.findViewById(R.id.layout_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AppointmentTimeBean day = list.get(position);
            // Text size, colour and background are set in both branches because a recycled view
            // may come from a row in the other state.
            if (curDate == position) {
                // For the selected day, hasData decides only whether the plain [约满] suffix is
                // appended; the colours are white either way.
                viewHolder.time_date1.setText(day.getWeek() + (day.hasData() ? "" : "[约满]"));
                viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.time_date1.setTextSize(14);
                viewHolder.time_date2.setTextSize(14);
                viewHolder.date_layout.setBackgroundColor(context.getResources().getColor(R.color.time_choose_select_blue));
                viewHolder.selected_time_image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.date_layout.setBackgroundColor(context.getResources().getColor(R.color.bg_mark));
                viewHolder.time_date1.setTextSize(12);
                viewHolder.time_date2.setTextSize(12);
                viewHolder.selected_time_image.setVisibility(View.GONE);
                // Unselected days with data use the title colour and the bare weekday. Fully
                // booked days use the hint colour, and their suffix is built as HTML so the [约满]
                // tag shows in blue.
                if (day.hasData()) {
                    viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.public_title_color));
                    viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.public_title_color));
                    viewHolder.time_date1.setText(day.getWeek());
                } else {
                    viewHolder.time_date1.setText(Html.fromHtml(day.getWeek() + (day.hasData() ? "" : "<font color='#5689d6'>[约满]</font>")));
                    viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.address_text_hint));
                    viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.address_text_hint));
                }
            }
            // The date line is set for every row, whatever the selection.
            viewHolder.time_date2.setText(day.getDate());

        }
        return convertView;
    }


    public class ViewHolder {
        public TextView time_date1;
        public TextView time_date2;
        public ImageView selected_time_image;
        public ViewGroup date_layout;
    }


}
