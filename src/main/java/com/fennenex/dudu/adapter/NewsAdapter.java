/*
 * Binds News items to RecyclerView cards that show a picture, a title, a formatted push time and a
 * right-hand label. An item whose end type is 0 is drawn as ended: the title is disabled, the
 * arrow is removed, and an overlay sized to overlayHeight covers the card. Item clicks go to an
 * optional OnItemClickListener with the item and its bound position. addAll appends and reports
 * the inserted range, so the RecyclerView animates only the new rows.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennenex.android.lib.commons.DateUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.News;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter for news items. The Context constructor computes overlayHeight; the list
 * constructor leaves mContext null, and overlayHeight is computed when a view holder is created.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ItemViewHolder> {
	private static final String TAG = "NewsAdapter";
	private List<News> mData;
	private Context mContext;
	private int overlayHeight = 0;

	public NewsAdapter(Context context) {
		mContext = context;
		// Overlay height is a 48dp header plus the image height plus a 40dp footer, and the image
		// height is (screen width − 20dp) / 3.2. For example, a 1080px screen where 20dp converts
		// to 60px gives an image height of 1020 / 3.2 = 318 after truncation.
		int imgHeight = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20)) / 3.2);
		overlayHeight = DisplayUtil.dip2px(context, 48) + imgHeight + DisplayUtil.dip2px(context, 40);
	}

	public NewsAdapter(List<News> data) {
		mData = data;
	}

	/**
	 * Empties the list in place without notifying the adapter. The list constructor keeps the
	 * caller's list, so that list is emptied too.
	 */
	public void clearData() {
		if (mData != null){
			mData.clear();
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 0 marks the height as not yet computed. It is then computed once, from the parent's
		// context.
		if (overlayHeight == 0) {
			Context context = parent.getContext();
			int imgHeight = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20)) / 3.2);
			overlayHeight = DisplayUtil.dip2px(context, 48) + imgHeight + DisplayUtil.dip2px(context, 40);
		}
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_item, parent, false);
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		// position is captured final for the click listener, so a click reports the position at
		// bind time.
		final News item = mData.get(position);
		// With an empty picture URL, the image is not set, and a recycled holder keeps its
		// previous picture.
		if (!TextUtils.isEmpty(item.getPicurl())) {
			holder.img.setImageURI(Uri.parse(item.getPicurl()));
		}
		holder.tvTitle.setText(item.getContentAndr());

		holder.tvDate.setText(DateUtils.longToData(item.getPushTime(), "yyyy-MM-dd HH:mm:ss"));
		// End type 0 means the item has ended. The overlay gets explicit layout params so that it
		// covers the full card height.
		if (item.getEndType() == 0) {
			holder.tvTitle.setEnabled(false);
			holder.tvMore.setText("活动结束");
			holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, overlayHeight);
			holder.overlay.setLayoutParams(lp);
			holder.overlay.setVisibility(View.VISIBLE);
		} else {
			holder.tvTitle.setEnabled(true);
			holder.tvMore.setText("查看详情");
			holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_right, 0);
			holder.overlay.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setListener can be called after the rows
				// are bound.
				if (listener != null) {
					listener.onItemClick(item, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public final SimpleDraweeView img;
		public final JZTextView tvTitle;
		public final JZTextView tvDate;
		public final JZTextView tvMore;
		private View overlay;

		public ItemViewHolder(View itemView) {
			super(itemView);
			img = (SimpleDraweeView) itemView.findViewById(R.id.img_news);
			tvTitle = (JZTextView) itemView.findViewById(R.id.tv_news_title);
			tvDate = (JZTextView) itemView.findViewById(R.id.tv_news_date);
			tvMore = (JZTextView) itemView.findViewById(R.id.tv_right);
			overlay = itemView.findViewById(R.id.overlay);
		}
	}

	/**
	 * Creates the list if needed. The inserted range starts at the old size, so 10 existing items
	 * plus 5 new ones give notifyItemRangeInserted(10, 5).
	 */
	public void addAll(Collection<? extends News> collection) {
		int lastIndex = 0;
		if (mData == null) {
			mData = new ArrayList<>();
		} else {
			lastIndex = mData.size();
		}
		// addAll returns false for an empty collection, so no notification is sent in that case.
		if (mData.addAll(collection)) {
			notifyItemRangeInserted(lastIndex, collection.size());
		}
	}

	private OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(News item, int position);
	}
}
