/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager in which row 0 is always a header
 * and each later row shows a NewMenuBean shifted by one. Entries with classification 2 take one
 * column, while every other entry and the header span the full width. When the number of column
 * entries is odd, one extra filler tile is appended after the data. getCount sizes the list
 * whenever data is set, getItemViewType separates the header from the items, and onBindViewHolder
 * maps each adapter position back to a data index before binding. Clicks reach the
 * OnItemClickListener with that data index.
 */
package com.fennenex.dudu.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Menu entries in display order; the row at adapter position p shows data.get(p - 1).
     */
    private List<NewMenuBean> data;
    /**
     * Row count cached by getCount; it must be recomputed whenever data changes, as setData and
     * the data constructors do.
     */
    private int length;
    private OnItemClickListener listener;

    private static final int TYPE_HEADER=0;
    private static final int TYPE_ITEM=1;
    private View header;

    public MainMenuAdapter(List<NewMenuBean> data) {
        this.data = data;
        length=getCount(data);
    }
    public MainMenuAdapter(List<NewMenuBean> data,View header) {
        this.data = data;
        length=getCount(data);
        this.header=header;
    }
    /**
     * Leaves data null and length at its default 0, so getItemCount reports no rows, not even the
     * header, until setData is called.
     */
    public MainMenuAdapter(View header) {
        this.header=header;
    }

    /**
     * Replaces the list, recomputes the row count, then refreshes every row; changes made to the
     * list in place do not update length until this is called again.
     */
    public void setData(List<NewMenuBean> data) {
        this.data = data;
        length=getCount(data);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            // Without a header an empty view of zero height fills row 0.
            View headerView = header;
            if (headerView == null) {
                headerView = new View(parent.getContext());
                headerView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            holder=new ViewHolderHeader(headerView);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_class_list_item, parent, false);
            holder=new ViewHolderItem(v);
        }
        return holder;
    }

    /**
     * Takes a data index, not an adapter position, so callers must first subtract the header row,
     * as the click listener does.
     */
    public NewMenuBean getItem(int position){
        return data.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        //给head设置 全屏宽度 给item设置 半屏宽
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; the fallback
        // header built in onCreateViewHolder gets such params for the same reason.
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
        //如果是条目view 绑定数据
        if (holder instanceof  ViewHolderItem){

            ViewHolderItem vhItem=(ViewHolderItem)holder;
            // Adapter positions run one ahead of data indices because row 0 is the header.
            int position=pos-1;
            // Only the filler row counted by getCount reaches here; with 5 entries, for example,
            // it is adapter position 6, which is index 5.
            if (position>=data.size()){
                //如果是最后一个
                vhItem.tvClassName.setText("敬请期待");
                vhItem.tvClassInfo.setText("更多服务上线");
                vhItem.tvClassInfo.setTextColor(Color.parseColor("#848d99"));
                // Every field is reset here because a recycled holder may still carry a real
                // entry's section, tag and colors.
                vhItem.imgClass.setAspectRatio(1.0f);
                vhItem.tvSection.setVisibility(View.GONE);
                vhItem.tvTag.setVisibility(View.GONE);
                vhItem.imgClass.setImageURI(Uri.parse("res:/2130837971"));
                vhItem.itemView.setClickable(false);
                sglp.setFullSpan(false);
            }else{
                final NewMenuBean item=data.get(position);
                // Classification 2 entries share a row with another column entry; any other value,
                // such as 1 or 3, stretches across all columns.
                sglp.setFullSpan(!(item.getClassification()==2));//如果是非平铺的服务 跨列

                // A section title appears only for classification 3 entries that name a parent;
                // the else branch hides it so a recycled row keeps no old title.
                if (item.getClassification()==3&&!TextUtils.isEmpty(item.getParentName())){
                    vhItem.tvSection.setVisibility(View.VISIBLE);
                    vhItem.tvSection.setText(item.getParentName());
                }else{
                    vhItem.tvSection.setVisibility(View.GONE);
                }

                vhItem.imgClass.setAspectRatio(1.0f);
                // With no icon URL, a local resource URI is built from MyHelp.getMainIcon, keyed
                // by category type for classification 1 and by logic id otherwise.
                if (TextUtils.isEmpty(item.getIconUrl())){
                    if (item.getClassification()==1){
                        vhItem.imgClass.setImageURI(Uri.parse("res:/"+MyHelp.getMainIcon(item.getCategoryType())));
                    }else{
                        vhItem.imgClass.setImageURI(Uri.parse("res:/" + MyHelp.getMainIcon(item.getLogicId())));
                    }

                }else{
                    vhItem.imgClass.setImageURI(Uri.parse(item.getIconUrl()));
                }


                // Classification 1 entries show their parent's name and note instead of their own.
                if (item.getClassification()==1){
                    vhItem.tvClassName.setText(item.getParentName());
                    vhItem.tvClassInfo.setText(item.getParentNote());
                }else{
                    vhItem.tvClassName.setText(item.getName());
                    vhItem.tvClassInfo.setText(item.getNote());
                }

                if (!TextUtils.isEmpty(item.getTagText())){
                    vhItem.tvTag.setVisibility(View.VISIBLE);
                    vhItem.tvTag.setText(item.getTagText());
                }else {
                    vhItem.tvTag.setVisibility(View.GONE);
                }
                // Color.parseColor throws IllegalArgumentException for an unparsable string, and
                // catching it lets the bind finish. A bad note color also skips setting the tag
                // color, which then keeps whatever the recycled view had.
                try{

                    if (!TextUtils.isEmpty(item.getNoteTextColor())){
                        // Colors come without the leading '#', which is added here; for example,
                        // "ff6600" becomes "#ff6600".
                        vhItem.tvClassInfo.setTextColor(Color.parseColor("#"+item.getNoteTextColor()));
                    }else {
                        vhItem.tvClassInfo.setTextColor(Color.parseColor("#848d99"));
                    }
                    if (!TextUtils.isEmpty(item.getTagColor())){
                        vhItem.tvTag.setTextColor(Color.parseColor("#" + item.getTagColor()));
                    }
                    else {
                        vhItem.tvTag.setTextColor(Color.WHITE);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }


                // The listener is attached only if one was set before this bind, so a listener set
                // later applies only to rows bound after that.
                if (listener != null){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the holder's layout position when the click happens, not the
                            // bound pos, then subtracts the header to get the data index.
                            listener.onItemClick(holder.itemView, holder.getLayoutPosition() - 1);
                        }
                    });
                }

            }
        }else{
            // The header always spans the full width.
            sglp.setFullSpan(true);
        }
        holder.itemView.setLayoutParams(sglp);
    }

    @Override
    public int getItemCount() {
        return length;
    }


    /**
     * Counts the header plus the entries, plus one filler when the number of classification 2
     * entries is odd. For example, 5 entries with 3 of classification 2 give 3 % 2 = 1, so 5 + 2 =
     * 7 rows; with only 2 of them the count is 6. A null list gives 1, the header alone.
     */
    private int getCount(List<NewMenuBean> data){

        if (data==null){
            return 1;
        }else {

            int count=0;
            for (NewMenuBean item:data){
                if (item.getClassification()==2){
                    count++;
                }
            }

            if (count%2!=0){
                return data.size()+2;//有头 有一个空余
            }else {
                return data.size()+1;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other position, including the filler, inflates
        // the item layout.
        if (position == 0) {//判断是头布局还是条目布局
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }



    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }


    public static class ViewHolderItem extends RecyclerView.ViewHolder{

        public JZTextView tvSection;
        public SimpleDraweeView imgClass;
        public JZTextView tvClassName;
        public JZTextView tvClassInfo;
        public JZTextView tvTag;

        public ViewHolderItem(View itemView) {
            super(itemView);
            tvSection= (JZTextView) itemView.findViewById(R.id.tv_section);
            imgClass= (SimpleDraweeView) itemView.findViewById(R.id.img_class);
            tvClassName=(JZTextView) itemView.findViewById(R.id.tv_class_name);
            tvClassInfo=(JZTextView) itemView.findViewById(R.id.tv_class_info);
            tvTag=(JZTextView) itemView.findViewById(R.id.tv_tag);
        }
    }


    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

}
