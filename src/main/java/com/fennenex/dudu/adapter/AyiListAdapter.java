/*
 * Lists WorkerBean items in a ListView, inflating item_list rows, caching their views in a
 * ViewHolder tag and loading avatars through a Volley ImageLoader backed by a static request
 * queue. Items can be grouped: resetClassIndex sets up a table of first positions and a ClassIndex
 * callback, addjson records where each class value from 2 upward first appears, and getView shows
 * a tip header above the first item of class 2 or 3 and hides the divider of the row just above
 * it. The type field picks the labels and fields shown for each worker category. Each row is 160dp
 * wider than the screen, and the row at mSelectedPosition is scrolled by that amount to reveal the
 * extra part.
 */
package com.fennenex.dudu.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.WorkerBean;
import com.fennenex.dudu.toolbox.BitmapLruCache;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.RoundCornerImageView;
import com.fennenex.dudu.views.RoundImageNetView;

import java.util.ArrayList;

public class AyiListAdapter extends android.widget.BaseAdapter {

    protected Context mContext;
    /**
     * List category code passed in by the caller; setViewText, getUsernumTextByType and getView
     * branch on values such as 1, 2, 26, 28, 29 and 34.
     */
    protected int type;
    private ArrayList<WorkerBean> mList;
    protected LayoutInflater mInflater;
    /**
     * Index of the row that getView shifts left by 160dp; the default of -1 matches no row, so
     * every row stays unshifted.
     */
    public int mSelectedPosition=-1;
    private String youmeng = "";

    public String getYoumeng() {
        return youmeng;
    }

    public void setYoumeng(String youmeng) {
        this.youmeng = youmeng;
    }

    protected ImageLoader mImageLoader;

    /**
     * Static, so every adapter instance shares one queue; it is created on the first construction
     * from the application context.
     */
    private static RequestQueue sRequestQueue;

    public AyiListAdapter(Context context, int ty, ListView listview) {
        super();
        mContext = context;
        mList = new ArrayList<WorkerBean>();
        this.type = ty;
        mInflater = LayoutInflater.from(context);


        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        RequestQueue requestQueue = sRequestQueue;

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // Converts the memory class from megabytes to bytes and takes an eighth, e.g. a class of
        // 64 gives 1024*1024*64/8 = 8,388,608 for the cache size.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));


    }


    private int classStartIndex[] = null; //各分类开始索引位置

    /**
     * Fills all num slots with -1, meaning the class has not been seen yet; slot i stands for
     * class value i+2. Existing items are not rescanned, so call this before addjson.
     */
    public void resetClassIndex(int num,ClassIndex cls){//分类的数量，分类的处理类
        classStartIndex = new int[num];
        for(int i = 0; i < num; i++){
            classStartIndex[i] = -1;
        }
        classIndex = cls;
    }

    /**
     * Example: classType 3 checks slot 1 and returns true only when that slot holds pos. It
     * returns false when no table is set or the class falls outside it.
     */
    public boolean isFirstPositionInClassType (int pos, int classType) {//分类从2开始
        classType -= 2;
        if(classStartIndex != null && classType >= 0 && classType < classStartIndex.length){
            return classStartIndex[classType] == pos;
        }
        return false;
    }

    public interface ClassIndex{
        int condition(WorkerBean bean);//返回workbean的类型（分类值）
    }

    public ClassIndex classIndex = null;

    public void addjson(ArrayList<WorkerBean> list) {
        for(WorkerBean item : list){
            mList.add(item);
            if(classIndex != null && classStartIndex != null){
                // The local type hides the field of the same name. Example: condition returning 2
                // maps to slot 0, and the first such item stores its index in mList, which is
                // size-1 right after the add; values below 2 or past the table are ignored.
                int type = classIndex.condition(item) - 2;
                if(type >= 0 && type < classStartIndex.length){
                    if(classStartIndex[type] == -1){
                        //记录该分类第一次出现的位置
                        classStartIndex[type] = mList.size() - 1;
                    }
                }
            }
        }
    }
    /**
     * Only the items are removed; positions recorded in classStartIndex stay until resetClassIndex
     * runs again, and no change is notified here.
     */
    public void cleanList() {
        if (mList != null) {
            mList.clear();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same effect as cleanList: the item list is emptied but the class table and the view are left
     * as they are.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    public static class ViewHolder {
        Button btnAppointment;
        RoundImageNetView mInfoImage;
        ImageView starIndicator;

        RoundCornerImageView touxiang_unenable;
        TextView User_name;
        TextView User_num;
        TextView User_origin;
        TextView User_distance;
        JZRatingBar bar;
        RelativeLayout item_list_all;
        RelativeLayout ayi_item_info_layout;
        TextView bar_text;
        TextView service_num;
        LinearLayout ayi_item_noorder_tip_layout;
        public ImageView invalid;
        public TextView service_tag;
        public ViewGroup ayi_item_detail_layout;
        public ViewGroup ayi_item_choose_layout;
        private TextView ayi_item_choose;
        View ayi_item_fenge;
        private TextView ayi_item_noorder_tip_txt;
        int position;
    }

    /**
     * Type 1 gets the cleaner text, 26, 29 and 34 the manicure text, and 28 the eyelash text; any
     * other type leaves the view's text unchanged.
     */
    private void setViewText(TextView textView, String normalText,String manicureText,String eyelashText){
        if (type == 1) {
            textView.setText(normalText);
        }else if (type==26||type==29||type==34){
            textView.setText(manicureText);

        }else if (type==28){
            textView.setText(eyelashText);
        }
    }
    /**
     * 获取不可预约时间tips
     * @param classType
     * @param tipView
     */
    protected void setClassTip (int classType, TextView tipView){
        // Class 2 shows that the following workers are booked at this time, and class 3 that they
        // do not serve the current area; other class values leave the tip text as it was.
        if (classType == 2) {
            setViewText(tipView,"以下保洁师该时段已被预约,点击可选择其他空闲时间","以下美甲师该时段已被预约,点击可选择其他空闲时间","以下美睫师该时段已被预约,点击可选择其他空闲时间");
        } else if (classType == 3) {
            setViewText(tipView,"以下保洁师不在当前区域服务","以下美甲师不在当前区域服务","以下美睫师不在当前区域服务");
        }
    }

    /**
     * Recycled rows carry the previous item's state, so each branch sets the background, the
     * disabled-avatar overlay and the invalid badge again.
     */
    protected void setRightTopImage(WorkerBean item,View view, ViewHolder holder){
        // An unsupported area takes priority over validity: the row is greyed and the overlay
        // shown whatever getValid returns.
        if (item.getIssupportarea() == 0) {//区域不支持
            view.setBackgroundColor(mContext.getResources().getColor(R.color.no_server_bg));// 设置不可服务背景

            holder.touxiang_unenable.setVisibility(View.VISIBLE);
            holder.invalid.setVisibility(View.INVISIBLE);
        } else {// 时间是否可用
            view.setBackgroundColor(mContext.getResources().getColor(R.color.white));// 原始状态

            holder.touxiang_unenable.setVisibility(View.GONE);
            // Any value other than 1 counts as unavailable and shows the invalid drawable.
            if (item.getValid() != 1) {//阿姨不可用
                holder.invalid.setVisibility(View.VISIBLE);
                holder.invalid.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid));
            } else {
                holder.invalid.setVisibility(View.INVISIBLE);
                setViewText(holder.ayi_item_choose,"选择","选择","选择");
            }
        }
    }
    /**
     * Only a new row is inflated and bound to a ViewHolder; a recycled row is returned as is, with
     * its holder already in the tag.
     */
    protected View getConvertView(View convertView){
        if (convertView == null) {
            ViewHolder mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list, null);
            mViewHolder.btnAppointment = (Button) convertView.findViewById(R.id.sure_button);
            mViewHolder.mInfoImage = (RoundImageNetView) convertView.findViewById(R.id.touxiang);
            mViewHolder.starIndicator = (ImageView)convertView.findViewById(R.id.starIndicator);
            mViewHolder.touxiang_unenable = (RoundCornerImageView) convertView.findViewById(R.id.touxiang_unenable);
            mViewHolder.touxiang_unenable.setRadius(MyHelp.dip2px(mContext, 60));

            mViewHolder.User_name = (TextView) convertView.findViewById(R.id.work_name);
            mViewHolder.User_num = (TextView) convertView.findViewById(R.id.work_message);
            mViewHolder.User_origin = (TextView) convertView.findViewById(R.id.work_message1);
            mViewHolder.User_distance = (TextView) convertView.findViewById(R.id.work_metter);
            mViewHolder.bar = (JZRatingBar) convertView.findViewById(R.id.evaluate_ratingshow);
            mViewHolder.service_num = (TextView) convertView.findViewById(R.id.service_num);
            mViewHolder.invalid = (ImageView) convertView.findViewById(R.id.invalid);
            mViewHolder.service_tag = (TextView) convertView.findViewById(R.id.service_tag);
            mViewHolder.bar_text = (TextView) convertView.findViewById(R.id.evaluate_ratingshow_text);
            mViewHolder.item_list_all = (RelativeLayout) convertView.findViewById(R.id.item_list_all);
            mViewHolder.ayi_item_info_layout = (RelativeLayout) convertView.findViewById(R.id.ayi_item_info_layout);
            mViewHolder.ayi_item_detail_layout = (ViewGroup) convertView.findViewById(R.id.ayi_item_detail_layout);
            mViewHolder.ayi_item_choose_layout = (ViewGroup) convertView.findViewById(R.id.ayi_item_choose_layout);
            mViewHolder.ayi_item_choose = (TextView) convertView.findViewById(R.id.ayi_item_choose);
            mViewHolder.ayi_item_noorder_tip_layout = (LinearLayout) convertView.findViewById(R.id.ayi_item_noorder_tip_layout);
            mViewHolder.ayi_item_fenge = convertView.findViewById(R.id.ayi_item_fenge);
            mViewHolder.ayi_item_noorder_tip_txt = (TextView) convertView.findViewById(R.id.ayi_item_noorder_tip_txt);

            // The cast needs an Activity context. The whole row is the screen width plus 160dp
            // while the info part is exactly the screen width, so the extra 160dp stays off-screen
            // until the row is scrolled.
            int  width= MyHelp.getScreehW((Activity)mContext);
            ViewGroup.LayoutParams param = mViewHolder.item_list_all.getLayoutParams();
            ViewGroup.LayoutParams param1 = mViewHolder.ayi_item_info_layout.getLayoutParams();
            param.width = width+ MyHelp.dip2px(mContext,160);
            param1.width = width;
            mViewHolder.item_list_all.setLayoutParams(param);
            mViewHolder.ayi_item_info_layout.setLayoutParams(param1);

            convertView.setTag(mViewHolder);
        }
        return convertView;
    }
    /**
     * Worker types not listed in the switch produce an empty string.
     */
    private String getUsernumTextByType(int workerType,WorkerBean item){
        String text = "";
        switch (workerType){
            case 1:
                text = item.getAge() +  "岁";
                break;
            case 2:
            case 16:
            case 20:
                // For types 2, 16 and 20, a value longer than five characters keeps its first five
                // plus "**", e.g. "ABCDEFG" becomes "ABCDE**"; a null value stays null.
                text = item.getVin();
                if (text != null && text.length() >5){
                    text = text.substring(0,5) + "**";
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                text = "工龄：" + item.getWorkage() + "年";
                break;
            case 26:
            case 28:
            case 29:
            case 34:
                int worksex = item.getSex();
                String sex = "";
                // Sex 0 shows female and 1 male; any other value leaves only the label.
                if (worksex==0){
                    sex = "女";
                }else if (worksex==1){
                    sex = "男";
                }
                text = "性别：" + sex;
                break;
        }

        return  text;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position must be within the list, because the item is read before any view is bound.
        WorkerBean item = mList.get(position);

        convertView = this.getConvertView(convertView);
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        mViewHolder.position = position;

        // Starred items get the indicator and the starindicatorline ring colour on the avatar;
        // others get image_color, so recycled rows do not keep the star styling.
        mViewHolder.starIndicator.setVisibility(item.isStartIndicator()?View.VISIBLE:View.GONE);
        if(item.isStartIndicator()) {
            mViewHolder.mInfoImage.changeLineColor(R.color.starindicatorline);
        }
        else{
            mViewHolder.mInfoImage.changeLineColor(R.color.image_color);
        }

        //显示“以下阿姨时间已被预约”

        if (isFirstPositionInClassType(position,2)) {
            // The first row of class 2 gets the booked-time header, and the invalid badge gets
            // 40dp of top padding; rows without a header reset the padding to 0 because views are
            // recycled.
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.VISIBLE);
            setClassTip(2, mViewHolder.ayi_item_noorder_tip_txt);
            mViewHolder.invalid.setPadding(0,MyHelp.dip2px(mContext,40),0,0);

        } else if(isFirstPositionInClassType(position, 3)){
            //显示“以下不在当前区域服务”
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.VISIBLE);
            setClassTip(3, mViewHolder.ayi_item_noorder_tip_txt);
            mViewHolder.invalid.setPadding(0,MyHelp.dip2px(mContext,40),0,0);
        } else {
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.GONE);
            mViewHolder.invalid.setPadding(0,0,0,0);
        }

        //下一项显示分类提示时隐藏分割线
        if (isFirstPositionInClassType(position + 1, 2) || isFirstPositionInClassType(position + 1, 3)) {
            // Hiding the divider when the next row opens a class group keeps a line from sitting
            // directly above that header; position+1 past the end matches no slot.
            mViewHolder.ayi_item_fenge.setVisibility(View.GONE);
        } else {
            mViewHolder.ayi_item_fenge.setVisibility(View.VISIBLE);
        }

        mViewHolder.service_num.setText("最近服务：" + item.getCommnet_num() + "次");

        mViewHolder.User_name.setText(item.getName());
        mViewHolder.User_num.setText(this.getUsernumTextByType(type,item));

        // Beauty-service types hide the place of origin, drop the word for "recent" from the
        // service count and align the distance with the service count.
        if (this.type == 26 || this.type == 28||this.type == 29||this.type == 34) {//这些列表隐藏出身地
            mViewHolder.User_origin.setVisibility(View.GONE);
            mViewHolder.service_num.setText("服务：" + item.getCommnet_num() + "次");//删掉“最近”

            //重新设置距离位置，左对齐员工服务次数
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHolder.User_distance.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.service_num);
            mViewHolder.User_distance.setLayoutParams(lp);

        }else{
            mViewHolder.User_origin.setVisibility(View.VISIBLE);
            mViewHolder.User_origin.setText(item.getProvince() + "人");//出身地
            mViewHolder.service_num.setText("最近服务：" + item.getCommnet_num() + "次");


        }

        //显示距离
        if (!StringUtils.isEmptyNull(item.getDistance_with_unit())){
            // A null or empty distance clears the text so a recycled row does not show the
            // previous worker's distance.
            mViewHolder.User_distance.setText(item.getDistance_with_unit());
        }else{
            mViewHolder.User_distance.setText("");
        }

        // A positive star count shows the rating bar with setviews given 6 and that count;
        // otherwise the bar becomes INVISIBLE, keeping its space, and the text label shows
        // instead.
        if (item.getStart_num() > 0) {
            mViewHolder.bar_text.setVisibility(View.GONE);
            mViewHolder.bar.setVisibility(View.VISIBLE);
            mViewHolder.bar.setviews(mContext, 6, item.getStart_num());
        } else {
            mViewHolder.bar.setVisibility(View.INVISIBLE);
            mViewHolder.bar_text.setVisibility(View.VISIBLE);
        }
        this.setRightTopImage(item,convertView,mViewHolder);


        // The default image for this list type and sex is set before the URL load, so it shows
        // while the network image is pending.
        MyHelp.setInitNetImage(type, mViewHolder.mInfoImage, item.getSex());


        mViewHolder.mInfoImage.setImageUrl(item.getPic(), mImageLoader);

        // Scrolling only when scrollX is at most 0, and back only when it is above 0, keeps
        // repeated binds from stacking. Example: an unshifted selected row moves to 160dp, and
        // later binds see scrollX > 0 and leave it there.
        if (position == mSelectedPosition) {
            if (convertView.getScrollX() <= 0) {
                convertView.scrollBy(MyHelp.dip2px(mContext,160), 0);
            }
        } else if (position != mSelectedPosition) {
            if (convertView.getScrollX() > 0) {
                convertView.scrollBy(-MyHelp.dip2px(mContext,160), 0);
            }
        }

        return convertView;
    }
}
