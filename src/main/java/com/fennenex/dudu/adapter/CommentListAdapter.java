/*
 * Binds each CommentBean to a recycled comment row: score bar, phone, optional text, creation
 * time, an optional follow-up comment labelled with the days since the original, and two image
 * grids. getView inflates a row once, caches its widgets in a ViewHolder stored as the view tag,
 * and on every later call resets each widget's visibility, because a recycled row still shows the
 * previous bean's state. Each row has its own ImgAdapter per grid. Tapping a picture hands the
 * bean's ImageItem list and the tapped index to ImageReviewManager. The bean's evaluation lists
 * are rebuilt from its URL lists on every bind, so the bean itself is modified while it is
 * displayed.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CommentBean;
import com.fennenex.dudu.manager.ImageReviewManager;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.JZRatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.wuba.photolib.util.ImageItem;

public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<CommentBean> mList;

	private Context mContext;

	/**
	 * Widget and grid-adapter cache for one row, created once per inflated view and reached
	 * through the view tag afterwards.
	 */
	static class ViewHolder {
		TextView userphone;
		TextView time;
		JZRatingBar bar;
		TextView Comment;
		TextView textAddcomment;
		ImageView arrow;
		View placeHold;
		View placeHold1;
		LinearLayout linear_addcomment;
		ExpandableHeightGridView evaluationPic;
		ExpandableHeightGridView appendEvaluationPic;
		ImgAdapter imgAdapter;
		ImgAdapter appendimgAdapter;

	}

	/**
	 * Keeps the caller's list itself, so later changes to that list, including those made by
	 * addjson, show up after notifyDataSetChanged.
	 */
	public CommentListAdapter(Context context, ArrayList<CommentBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<>();
		mContext = context;
		mList = list;
	}

	/**
	 * Appends to the shared list without notifying; call notifyDataSetChanged afterwards for the
	 * rows to update.
	 */
	public void addjson(ArrayList<CommentBean> list) {
		for (CommentBean bean : list) {
			mList.add(bean);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentBean bean = mList.get(position);
		final ViewHolder mViewHolder;

		// First use of this row view: inflate it and cache its widgets; otherwise reuse the cached
		// holder.
		if (convertView == null) {
			// 获取行view
			mViewHolder = new ViewHolder();
			// 加载布局文件
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			// 获取控件数据
			mViewHolder.userphone = (TextView) convertView
					.findViewById(R.id.user_phone);
			// 获取控件数据
			mViewHolder.time = (TextView) convertView
					.findViewById(R.id.user_time);
			// 获取控件数据
			mViewHolder.bar = (JZRatingBar) convertView
					.findViewById(R.id.score);
			// 获取控件数据
			mViewHolder.Comment = (TextView) convertView
					.findViewById(R.id.text_comment);
			mViewHolder.textAddcomment = (TextView) convertView
					.findViewById(R.id.text_addcomment);
			mViewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			mViewHolder.placeHold = convertView.findViewById(R.id.place_hold);
			mViewHolder.placeHold1 = convertView.findViewById(R.id.place_hold1);
			mViewHolder.evaluationPic = (ExpandableHeightGridView) convertView
					.findViewById(R.id.evaluationPic);
			mViewHolder.appendEvaluationPic = (ExpandableHeightGridView) convertView
					.findViewById(R.id.appendEvaluationPic);
			mViewHolder.imgAdapter = new ImgAdapter();
			mViewHolder.appendimgAdapter = new ImgAdapter();
			mViewHolder.linear_addcomment = (LinearLayout) convertView
					.findViewById(R.id.linear_addcomment);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 分数评级
		mViewHolder.bar.setviews(mContext, 4, bean.getScore());
		// 用户手机号码
		mViewHolder.userphone.setText(bean.getUserphone());
		// 评论描述
		if (bean.getDesc().toString() == null
				|| bean.getDesc().toString().equals("null")
				|| bean.getDesc().toString().length() <= 0) {
			// No description text: hide it and show the two placeholder views in its place.
			mViewHolder.Comment.setVisibility(View.GONE);
			mViewHolder.placeHold.setVisibility(View.VISIBLE);
			mViewHolder.placeHold1.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.placeHold.setVisibility(View.GONE);
			mViewHolder.placeHold1.setVisibility(View.GONE);
			mViewHolder.Comment.setVisibility(View.VISIBLE);
			mViewHolder.Comment.setText(bean.getDesc());
		}
		// 评论时间
		if (bean.isAnonymous()) {
			// Anonymous comments hide the creation time.
			mViewHolder.time.setVisibility(View.GONE);
		} else {
			mViewHolder.time.setVisibility(View.VISIBLE);
			mViewHolder.time.setText(bean.getCreatetime());
		}
		// 是否有追加评论
		if (!StringUtils.isEmptyNull(bean.getAddTime())
				&& !StringUtils.isEmptyNull(bean.getAddComment())) {
			// 计算时间差
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both times must use the yyyy-MM-dd HH:mm:ss form; the creation time is parsed here
			// even when it is hidden for an anonymous comment.
			Date addTime = null;
			Date creteTime = null;
			try {
				addTime = sdf.parse(bean.getAddTime());
				creteTime = sdf.parse(bean.getCreatetime());
				// Whole days come from truncating division of milliseconds by 86,400,000. A
				// follow-up added 2 days 5 hours after creation gives 2, and anything under 24
				// hours gives 0, which gets the within-one-day label.
				int day = (int) ((addTime.getTime() - creteTime.getTime()) / (1000 * 60 * 60 * 24));
				mViewHolder.textAddcomment.setVisibility(View.VISIBLE);
				if (day == 0) {
					mViewHolder.textAddcomment.setText("【追加于一天内】："
							+ bean.getAddComment());
				} else {
					mViewHolder.textAddcomment
							.setText("【"
									+ (int) ((addTime.getTime() - creteTime
											.getTime()) / (1000 * 60 * 60 * 24))
									+ "天后追加】：" + bean.getAddComment());
				}

			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and the follow-up text is not set.
				e.printStackTrace();
			}

		} else {
			mViewHolder.textAddcomment.setVisibility(View.GONE);
		}

		if (bean.getImginfo_s() != null && bean.getImginfo_s().size() > 0) {
			// Cleared first because getView runs again for the same bean while scrolling; without
			// this, each rebind would append duplicate images.
			bean.getEvaluationList().clear();
			for (int i = 0; i < bean.getImginfo_s().size(); i++) {
				ImageItem imgitem = new ImageItem();
				// Full URL and thumbnail are paired by index. The loop runs over the thumbnail
				// list, so getImginfo needs at least as many entries.
				imgitem.setUrl(bean.getImginfo().get(i));
				imgitem.setMiniurl(bean.getImginfo_s().get(i));
				bean.getEvaluationList().add(imgitem);
			}
			mViewHolder.imgAdapter.setData(bean.getEvaluationList());
			mViewHolder.evaluationPic.setAdapter(mViewHolder.imgAdapter);
			// The listener is replaced on every bind so that a recycled grid opens the current
			// bean's images, not those of the row it showed last.
			mViewHolder.evaluationPic
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							ImageReviewManager.getInstance(mContext).showImage(
									bean.getEvaluationList(), i);
						}
					});
			mViewHolder.evaluationPic.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.evaluationPic.setVisibility(View.GONE);
		}

		// 追加评论图片
		if (bean.getAppendimginfo_s() != null
				&& bean.getAppendimginfo_s().size() > 0) {
			// Same rebuild as for the main pictures, using the appended image URL lists.
			bean.getAppendvaluationList().clear();
			for (int i = 0; i < bean.getAppendimginfo_s().size(); i++) {
				ImageItem imgitem = new ImageItem();
				imgitem.setUrl(bean.getAppendimginfo().get(i));
				imgitem.setMiniurl(bean.getAppendimginfo_s().get(i));
				bean.getAppendvaluationList().add(imgitem);
			}
			mViewHolder.appendimgAdapter.setData(bean.getAppendvaluationList());
			mViewHolder.appendEvaluationPic
					.setAdapter(mViewHolder.appendimgAdapter);
			mViewHolder.appendEvaluationPic
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							ImageReviewManager.getInstance(mContext).showImage(
									bean.getAppendvaluationList(), i);
						}
					});
			mViewHolder.appendEvaluationPic.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.appendEvaluationPic.setVisibility(View.GONE);
		}
		// 判断追评文字和追评图片是否为空
		if (mViewHolder.appendEvaluationPic.getVisibility() == View.VISIBLE
				|| mViewHolder.textAddcomment.getVisibility() == View.VISIBLE) {
			// Decided from the visibilities set just above, so this must stay after both the
			// follow-up text and the appended pictures are handled; the container and arrow show
			// when either one is present.
			mViewHolder.linear_addcomment.setVisibility(View.VISIBLE);
			mViewHolder.arrow.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.linear_addcomment.setVisibility(View.GONE);
			mViewHolder.arrow.setVisibility(View.GONE);
		}
		return convertView;
	}
}
