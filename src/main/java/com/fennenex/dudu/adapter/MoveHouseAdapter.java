/*
 * Binds WorkerBean rows to recycled list cells, and the type passed to the constructor decides
 * what the secondary number line shows. The constructor keeps the caller's list by reference, so
 * addjson appends to that same list. getView takes its holder from getConvertView and sets the
 * rating bar, the service count, the name, the type-dependent number, the origin, the distance,
 * the star indicator and the avatar, in that order.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.WorkerBean;
import com.fennenex.dudu.utils.MyHelp;

import java.util.ArrayList;

public class MoveHouseAdapter extends AyiListAdapter {

    /**
     * Held by reference. getCount treats null as empty, but getItem and getView read it directly,
     * so they need a non-null list.
     */
    private ArrayList<WorkerBean> mList;
    private int cx;
    /**
     * Starts as an empty string, so getYoumeng returns null only after setYoumeng(null).
     */
    private String youmeng = "";

    public void setCx(int cx) {
        this.cx = cx;
    }

    @Override
    public String getYoumeng() {
        return youmeng;
    }

    @Override
    public void setYoumeng(String youmeng) {
        this.youmeng = youmeng;
    }

    public MoveHouseAdapter(Context context, ArrayList<WorkerBean> list, int ty, ListView absListView) {
        // mContext, type and mInflater are inherited fields, and they are assigned here directly
        // after the superclass constructor call.
        super(context, ty, absListView);
        mContext = context;
        type = ty;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void addjson(ArrayList<WorkerBean> list) {
        // Appends items without calling notifyDataSetChanged, so the caller must refresh the list
        // view afterwards to show the new rows.
        for (WorkerBean worker : list) {
            mList.add(worker);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast on the next line depends on getConvertView returning a view whose tag is a
        // ViewHolder.
        convertView = getConvertView(convertView);
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        // With a count above zero, the bar shows and the text hides. With 0, the bar becomes
        // INVISIBLE, so it still takes its space, and the text shows in its place.
        mViewHolder.bar.setviews(mContext, 6, mList.get(position).getStart_num());
        if (mList.get(position).getStart_num() > 0) {
            mViewHolder.bar_text.setVisibility(View.GONE);
            mViewHolder.bar.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bar.setVisibility(View.INVISIBLE);
            mViewHolder.bar_text.setVisibility(View.VISIBLE);
        }

        mViewHolder.service_num.setText("最近服务：" + mList.get(position).getCommnet_num() + "次");

        // Records which row this recycled cell now shows.
        mViewHolder.position = position;
        mViewHolder.User_name.setText(mList.get(position).getName());
        // Type 1 shows the age. Types 2, 16 and 20 show the masked vin. Types 3 to 7 show working
        // years. Any other type leaves User_num as it was.
        switch (type) {
            case 1:
                mViewHolder.User_num.setText(mList.get(position).getAge() + "岁");
                break;
            case 2:
            case 16:
            case 20:
                // Only the first five characters of the id are shown
                String vin = mList.get(position).getVin();
                // For example, "ABCDEFG" becomes "ABCDE**". Values of five characters or fewer are
                // shown unchanged.
                if (vin != null && vin.length() > 5) {
                    vin = vin.substring(0, 5) + "**";
                }
                mViewHolder.User_num.setText(vin);
                break;
            case 3:
                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 4:
                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 5:
                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 6:
                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            case 7:
                mViewHolder.User_num.setText("工龄：" + mList.get(position).getWorkage() + "年");
                break;
            default:
                break;
        }
        mViewHolder.User_origin.setText(mList.get(position).getProvince() + "人");
        mViewHolder.User_distance.setText(mList.get(position).getDistance_with_unit());
        // changeLineColor is called only when the indicator is shown. The hidden branch changes
        // only the visibility.
        if(mList.get(position).isStartIndicator()){
            mViewHolder.starIndicator.setVisibility(View.VISIBLE);
            mViewHolder.mInfoImage.changeLineColor(R.color.starindicatorline);
        }else{
            mViewHolder.starIndicator.setVisibility(View.GONE);
        }
        WorkerBean bean = mList.get(position);
        // The placeholder image is chosen from type and sex before the network picture is
        // requested through the inherited mImageLoader.
        MyHelp.setInitNetImage(type, mViewHolder.mInfoImage, bean.getSex());
        mViewHolder.mInfoImage.setImageUrl(bean.getPic(), mImageLoader);
        return convertView;
    }

}
