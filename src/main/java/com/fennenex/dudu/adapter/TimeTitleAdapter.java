/*
 * Feeds a grid of appointment start-time slots, padded out to rows of four, and tracks which free
 * slot is selected. The constructor crops a fixed half-hour list into clipTimes according to the
 * service type. setTimeTitles then supplies the date, the bookable times and an optional second
 * list of times, and picks the first selection. getView draws each slot as selected, free or
 * booked, works out its end time from hour plus extra durations, and writes the chosen slot into
 * resultStr as it draws it. Clicking a free slot moves indexPos and redraws the grid.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.order.Bean.AppointmentTimeBean;
import com.fennenex.dudu.order.Bean.ShoesBean;
import com.fennenex.dudu.utils.MyHelp;

import java.util.List;

public class TimeTitleAdapter extends android.widget.BaseAdapter {
    /**
     * Service type code: it decides which times the constructor crops and whether getView shows an
     * end time.
     */
    private int type;//服务类型

    /**
     * Base duration in hours added to each start time; at zero or below, the end time is hidden.
     */
    private float hour;//总时长

    /**
     * When true, getView adds half an hour to the duration.
     */
    private boolean isXiejia;//是否携带鞋子
    /**
     * Times that get a marker while they are not in the bookable list; null when the bean has no
     * such data.
     */
    private List<String> haveTimeInJinPai;

    /**
     * When set, its getDuration() is added to the end-time duration.
     */
    private ShoesBean shoesBean;//鞋子对象

    private int flag = 0;

    public ShoesBean getShoesBean() {
        return shoesBean;
    }

    public void setShoesBean(ShoesBean shoesBean) {
        this.shoesBean = shoesBean;
    }

    //清洗方式
    private int cleanType = 1;

    private String jinpaiprice;//锦排基本服务信息

    private Context context;

    /**
     * Default half-hour slots from 8:00 to 19:00, 23 entries; the 8-argument constructor can
     * replace them before cropping.
     */
    private String[] allTimes = {"8:00", "8:30", "9:00", "9:30", "10:00",
            "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
            "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
            "17:30", "18:00", "18:30", "19:00"};

    /**
     * Slots actually shown; getView positions and indexPos both index into this array.
     */
    private String[] clipTimes;

    private AppointmentTimeBean mAppointmentTimeBean;

    public AppointmentTimeBean getAppointmentTimeBean() {
        return mAppointmentTimeBean;
    }

    public String[] getAllTimes() {
        return allTimes;
    }

    /**
     * Shows the given array as it is, without the type-based cropping the constructor applies; a
     * null array is ignored.
     */
    public void setAllTimes(String[] allTimes) {
        this.allTimes = allTimes;
        if (allTimes != null) {
            clipTimes = allTimes;
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the value; cells keep their old end times until a notify method redraws them.
     */
    public void setHour(float _hour) {
        hour = _hour;
    }

    public float getHour() {
        return hour;
    }

    private List<String> timeTitles;

    //选中时间
    public int indexPos = -1;

    /**
     * While this is empty, getView leaves every cell as it is, so nothing is drawn until
     * setTimeTitles supplies a date.
     */
    private String date = "";
    //选择的时间（字符串）
    public String resultStr = "";

    /**
     * Passes flag 0, cleanType 0, no price text and the default times.
     */
    public TimeTitleAdapter(Context _context, int _type, float _hour, boolean _isXiejia) {
        this(_context, _type, _hour, _isXiejia, 0, 0, null, null);
    }

    public TimeTitleAdapter(Context _context, int _type, float _hour,
                            boolean _isXiejia, int _flag, int _cleanType, String _jinpaiprice, String[] _allTimes) {
        if (_allTimes != null) {
            this.allTimes = _allTimes;
        }
        this.context = _context;
        this.type = _type;
        this.hour = _hour;
        this.isXiejia = _isXiejia;
        this.flag = _flag;
        this.cleanType = _cleanType;
        this.jinpaiprice = _jinpaiprice;

        // Types 1, 19, 38 and any type not listed drop the last two slots, so the 23 default times
        // become 8:00 to 18:00, 21 entries. Types 26, 28, 29 and 34 skip the first four, giving
        // 10:00 to 19:00, 19 entries. A replacement array needs at least four entries, or two, for
        // this to work.
        if (type == 1 || type == 19 || type == 38) {
            clipTimes = new String[allTimes.length - 2];
            System.arraycopy(allTimes, 0, clipTimes, 0, clipTimes.length);
        } else if (type == 26 || type == 28 || type == 29 || type == 34) {
            clipTimes = new String[allTimes.length - 4];
            System.arraycopy(allTimes, 4, clipTimes, 0, clipTimes.length);
        } else {
            clipTimes = new String[allTimes.length - 2];
            System.arraycopy(allTimes, 0, clipTimes, 0, clipTimes.length);
        }

        // Selects the first slot before any availability is known.
        indexPos = 0;
    }

    public void setTimeTitles(AppointmentTimeBean appointmentTimeBean) {
        setTimeTitles(appointmentTimeBean, this.hour);
    }

    /**
     * Clears resultStr; getView rebuilds it when it draws the selected slot.
     */
    public void setTimeTitles(AppointmentTimeBean appointmentTimeBean, float _hour) {
        mAppointmentTimeBean = appointmentTimeBean;
        resultStr = "";

        if (appointmentTimeBean != null && appointmentTimeBean.hasData()) {
            date = appointmentTimeBean.getResultDate();
            timeTitles = appointmentTimeBean.getList();

            indexPos = 0;
            String startTime = mAppointmentTimeBean.getStartTime();
            boolean hasStartTime = false;
            // The bean's start time is only used when it is itself bookable; otherwise the first
            // bookable slot in clipTimes is chosen, and if nothing matches, indexPos stays 0.
            // Example: with the bookable list [9:00, 9:30] and start time 9:30, a grid starting at
            // 8:00 selects index 3.
            if (!StringUtils.isEmpty(startTime) && timeTitles.contains(startTime)) {
                hasStartTime = true;
            }

            for (int i = 0; i < clipTimes.length; i++) {
                if (hasStartTime) {
                    if (startTime.equals(clipTimes[i])) {
                        indexPos = i;
                        break;
                    }
                } else {
                    if (timeTitles.contains(clipTimes[i])) {
                        indexPos = i;
                        break;
                    }
                }
            }

        } else {
            // Without data, nothing can be selected, since -1 never equals a position.
            date = appointmentTimeBean.getDate();
            timeTitles = null;
            indexPos = -1;
        }

        if (appointmentTimeBean.getJPData() != null) {
            haveTimeInJinPai = appointmentTimeBean.getJPList();
        } else {
            haveTimeInJinPai = null;
        }

        // Replaces the stored hour, so the end times drawn next use the new value.
        this.hour = _hour;

        notifyDataSetInvalidated();
    }

    public void setClearnType(int _clearnType) {
        cleanType = _clearnType;
    }

    @Override
    public int getCount() {
        if (clipTimes == null) {
            return 0;
        } else if (clipTimes.length % 4 == 0) {
            return clipTimes.length;
        } else {
            return (clipTimes.length / 4 + 1) * 4;
        }
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below clipTimes.length, not for the padding cells that getCount
        // adds.
        return clipTimes[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Row view last drawn as selected or last clicked.
     */
    private View index = null;

    /**
     * Holds a row's child views in the view tag, so a recycled row skips findViewById.
     */
    public class ViewHolder1 {
        public TextView book_time1;
        public TextView book_time2;
        public TextView booking_time_to_image;
        public View server_time_state;//预约状态
        public View server_time_selecte;//已选中
        public View server_time_have_jinpai;//锦排服务

        public View time_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;

        final ViewHolder1 viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_booking_time, null);
            viewholder.book_time1 = (TextView) convertView.findViewById(R.id.booking_time1);
            viewholder.book_time2 = (TextView) convertView.findViewById(R.id.booking_time2);
            viewholder.booking_time_to_image = (TextView) convertView.findViewById(R.id.booking_time_to_image);
            viewholder.server_time_state = convertView.findViewById(R.id.server_time_state);
            viewholder.server_time_selecte = convertView.findViewById(R.id.server_time_select);
            viewholder.server_time_have_jinpai = convertView.findViewById(R.id.server_time_have_jinpai);
            viewholder.time_layout = convertView.findViewById(R.id.time_layout);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder1) convertView.getTag();
        }

        if (!StringUtils.isEmpty(date)) {
            // Cells past the real slots are emptied, greyed and made unclickable.
            if (position >= clipTimes.length) {
                // 补齐一行的空白格子
                viewholder.book_time1.setVisibility(View.GONE);
                viewholder.book_time2.setVisibility(View.GONE);
                viewholder.booking_time_to_image.setVisibility(View.GONE);
                viewholder.server_time_state.setVisibility(View.GONE);
                viewholder.server_time_selecte.setVisibility(View.GONE);
                viewholder.server_time_have_jinpai.setVisibility(View.GONE);

                viewholder.time_layout.setBackgroundColor(context.getResources().getColor(R.color.bg_mark));
                convertView.setOnClickListener(null);

            } else {
                viewholder.book_time1.setVisibility(View.VISIBLE);
                viewholder.book_time2.setVisibility(View.VISIBLE);
                viewholder.booking_time_to_image.setVisibility(View.VISIBLE);

                // These types, or an hour of zero or less, show only the start time.
                if (type == 26 || type == 29 || type == 28 || type == 19 || type == 38 || type == 34 || hour <= 0.0f) {
                    viewholder.book_time2.setVisibility(View.GONE);
                    viewholder.booking_time_to_image.setVisibility(View.GONE);
                } else {
                    viewholder.book_time2.setVisibility(View.VISIBLE);
                    viewholder.booking_time_to_image.setVisibility(View.VISIBLE);
                }

                viewholder.book_time1.setText(clipTimes[position]);
                // Example: hour 1.5, with isXiejia set and a shoes duration of 0.5, gives 2.5, so
                // a 9:00 start is passed as 9:00:00 plus 2.5 hours and the seconds are then
                // trimmed.
                float duration = hour;//时长
                if (isXiejia) {
                    duration += 0.5f;
                }
                if (shoesBean != null) {
                    duration += shoesBean.getDuration();
                }
                String endTimeStr = MyHelp.addTime(clipTimes[position] + ":00", duration);
                endTimeStr = MyHelp.DelDateSeconds(endTimeStr);
                viewholder.book_time2.setText(endTimeStr);

                // 是否已经被预约过了，true=预约过了， false=没有预约
                boolean isBooked = true;
                //timeTitles：后台所有可以下单的时间列表
                if (timeTitles != null && timeTitles.size() > 0) {
                    // A slot counts as booked unless the bookable list is non-empty and contains
                    // it, so a null or empty list marks every slot booked.
                    if (!timeTitles.contains(clipTimes[position])) {
                        isBooked = true;
                    } else {
                        isBooked = false;
                    }
                } else {
                    isBooked = true;
                }


                //haveTimeInJinPai:后台所有关于锦排可以下单的列表
                boolean hasJinPai = false;
                if (haveTimeInJinPai != null) {
                    // Matches on the exact time string.
                    hasJinPai = haveTimeInJinPai.contains(clipTimes[position]);
                } else {
                    hasJinPai = false;
                }
                (((ViewHolder1) convertView.getTag()).server_time_have_jinpai).setVisibility(View.GONE);

                // The selected free slot is drawn highlighted, and this is the only place
                // resultStr is built, as date + " " + start + "-" + end; it stays empty until this
                // cell is drawn.
                if (!isBooked && indexPos == position) {
                    convertView.setEnabled(true);
                    viewholder.time_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    index = convertView;
                    (((ViewHolder1) convertView.getTag()).book_time1).setTextColor(context.getResources().getColor(R.color.time_choose_price_dark));
                    (((ViewHolder1) convertView.getTag()).book_time2).setTextColor(context.getResources().getColor(R.color.time_choose_price_dark));
                    (((ViewHolder1) convertView.getTag()).booking_time_to_image).setTextColor(context.getResources().getColor(R.color.time_choose_price_dark));

                    viewholder.server_time_selecte.setVisibility(View.VISIBLE);
                    viewholder.server_time_state.setVisibility(View.GONE);

                    String time = viewholder.book_time1.getText().toString();
                    resultStr = date + " " + time + "-" + endTimeStr;
                } else if (!isBooked && indexPos != position) {
                    convertView.setEnabled(true);
                    viewholder.time_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    (((ViewHolder1) convertView.getTag()).book_time1).setTextColor(context.getResources().getColor(R.color.public_title_color));
                    (((ViewHolder1) convertView.getTag()).book_time2).setTextColor(context.getResources().getColor(R.color.public_title_color));
                    (((ViewHolder1) convertView.getTag()).booking_time_to_image).setTextColor(context.getResources().getColor(R.color.public_title_color));
                    (((ViewHolder1) convertView.getTag()).server_time_state).setVisibility(View.GONE);

                    viewholder.server_time_selecte.setVisibility(View.GONE);
                    viewholder.server_time_state.setVisibility(View.GONE);

                } else if (isBooked) {
                    viewholder.time_layout.setBackgroundColor(context.getResources().getColor(R.color.bg_mark));
                    (((ViewHolder1) convertView.getTag()).book_time1).setTextColor(context.getResources().getColor(R.color.add_address_text_hint));
                    (((ViewHolder1) convertView.getTag()).book_time2).setTextColor(context.getResources().getColor(R.color.add_address_text_hint));
                    (((ViewHolder1) convertView.getTag()).booking_time_to_image).setTextColor(context.getResources().getColor(R.color.add_address_text_hint));
                    (((ViewHolder1) convertView.getTag()).server_time_state).setVisibility(View.VISIBLE);
                    (((ViewHolder1) convertView.getTag()).server_time_selecte).setVisibility(View.GONE);

                    //被预约时显示锦排信息
                    if (hasJinPai || cleanType == 2) // 看看这个时候是否有锦排有显示锦排的logo
                    {
                        // A booked slot that is in the second list gets its marker and other
                        // colours unless cleanType is 2, where no extra styling applies. Only the
                        // enabled state changes; the click listener is still removed below.
                        if (cleanType != 2)
                        {
                            convertView.setEnabled(true);
                            (((ViewHolder1) convertView.getTag()).server_time_have_jinpai).setVisibility(View.VISIBLE);
                            (((ViewHolder1) convertView.getTag()).book_time1).setTextColor(context.getResources().getColor(R.color.text_phone_message));
                            (((ViewHolder1) convertView.getTag()).book_time2).setTextColor(context.getResources().getColor(R.color.service_color));
                            (((ViewHolder1) convertView.getTag()).booking_time_to_image).setTextColor(context.getResources().getColor(R.color.service_color));

                            (((ViewHolder1) convertView.getTag()).server_time_state).setVisibility(View.GONE);

                        }

                    } else {
                        // Booked slots with no marker are disabled.
                        convertView.setEnabled(false);
                        (((ViewHolder1) convertView.getTag()).server_time_have_jinpai).setVisibility(View.GONE);

                    }
                }

                // Only free slots get a listener. Clicking the slot already selected does nothing;
                // any other free slot moves indexPos and redraws, so the highlight and resultStr
                // follow the new choice.
                if (!isBooked) {
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (pos != indexPos) {
                                index = v;
                                indexPos = pos;
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                }
            }
        }

        return convertView;
    }

}
