/*
 * Builds the rows of a manicurist list from ManicuristVo records: avatar, name, distance, order
 * count, rating and a strip of tag labels. An arrow on each row opens AtyManicuristDetail. Row
 * views are recycled through a ViewHolder kept as the view's tag, so every field is rewritten on
 * each getView call. Strings and colours come from the given context, which also starts the detail
 * screen.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.util.MyLayoutParams;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.view.AtyManicuristDetail;

import java.util.List;

public class ManicuristAdapter extends BaseAdapter {

	private List<ManicuristVo> mList;
	private LayoutInflater mInflater;
	Context mContext;

	public ManicuristAdapter(Context context, List<ManicuristVo> myListData) {
		super();
		this.mList = myListData;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ManicuristVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shortcut to the context's resources, used for all strings and colours below.
	 */
	public Resources getResources() {
		return mContext.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ManicuristVo data = getItem(position);
		// A new row is inflated and its views are looked up once. A recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.dudu_aty_order_manicurit_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (CircleImageView) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_img_head);

			holder.imgArrow = (LinearLayout) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_order_arrow_ll);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_tv_name);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_distance);
			holder.tvAmount = (TextView) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_order_amount);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_ratingbar);
			holder.orderManicuritsItem = (RelativeLayout) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_ll);
			holder.orderManicuristTagItem = (LinearLayout) convertView
					.findViewById(R.id.dudu_aty_order_manicurit_ll_tags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The profile image path is appended to the medium-size base URL, and loading uses the
		// app-wide options and first-display listener.
		String url = MyApplication.BASE_IMAGE_MID_URL
				+ data.getmProfileImage();
		// 加载图片
		MyApplication.imageLoader.displayImage(url, holder.imgHead,
				MyApplication.imageOptions,
				MyApplication.animateFirstListener);
		holder.tvName.setText(data.getmName());

		// A NaN or negative distance hides both the text and its icon. A recycled row shows them
		// again when its next item has a valid distance.
		if (Double.isNaN(data.getmDistance()) || data.getmDistance() < 0) {
			holder.tvDistance.setVisibility(View.GONE);
			convertView.findViewById(R.id.dudu_aty_order_manicurit_distance_img)
					.setVisibility(View.GONE);
		} else {
			holder.tvDistance.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.dudu_aty_order_manicurit_distance_img)
					.setVisibility(View.VISIBLE);
		}

		// Distance is in metres and is truncated. For example, 356.7 gives "356" plus the metres
		// label, 2500 gives "2" plus kilometres, and anything over 1,000,000 gives the far-away
		// text. Zero falls to the last branch and shows 0 kilometres.
		if (data.getmDistance() > 0 && data.getmDistance() < 1000) {
			holder.tvDistance.setText((int) data.getmDistance() + ""
					+ getResources().getString(R.string.meters));
		} else if (data.getmDistance() / 1000 > 1000) {
			holder.tvDistance.setText(getResources().getString(
					R.string.kilometers_faraway));
		} else {
			holder.tvDistance.setText((int) (data.getmDistance() / 1000)
					+ getResources().getString(R.string.kilometers));
		}
		holder.tvAmount.setText(String.format(getResources().getString(
				R.string.works_order_manicurist_order_amount),
				String.valueOf(data.getmOrdersAmount())));
		// The grade must be a whole-number string, since Integer.parseInt throws on anything else.
		holder.ratingbar.setRating(Integer.parseInt(data.getmGrade()));
		holder.orderManicuritsItem.setBackgroundColor(getResources().getColor(
				R.color.transparent));// 透明色
		// 标签相关内容
		holder.orderManicuristTagItem.removeAllViews();
		if (!(data.getmTags() == null || data.getmTags().length <= 0)) {

			String[] mTags = data.getmTags();
			TextView tv = null;
			LinearLayout.LayoutParams tagParams = MyLayoutParams.LLWWHW;
			tagParams.setMargins(0, 4, 15, 4);
			
			// Empty tag strings are skipped. Every other tag becomes a one-line, ellipsised 12sp
			// label.
			for (int i = 0; i < mTags.length; i++) {
				
				if (StringUtil.isEmpty(mTags[i])) {
					continue;
				}
				tv = new TextView(mContext);
				tv.setText(mTags[i]);
				tv.setTextColor(getResources().getColor(
						R.color.title_center_text1));
				tv.setTextSize(12);
				tv.setPadding(6, 6, 6, 6);
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				tv.setLines(1);
				tv.setBackgroundResource(R.drawable.bg_manicursit_tag);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				holder.orderManicuristTagItem.addView(tv, tagParams);

			}
		}

		// The arrow carries its row position as a tag, and the click reads it back, so a recycled
		// arrow opens the item it currently shows.
		holder.imgArrow.setTag(position);

		holder.imgArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				ManicuristVo data = getItem(index);

				// 启动 手甲师详情 的页面
				Intent intent = new Intent();
				intent.setClass(mContext, AtyManicuristDetail.class);
				// The detail screen receives the manicurist id under the key "mid".
				intent.putExtra("mid", data.getId());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the views of one row so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public LinearLayout imgArrow;
		public CircleImageView imgHead;
		public TextView tvName;
		public TextView tvDistance;
		public TextView tvAmount;
		public RatingBar ratingbar;
		public RelativeLayout orderManicuritsItem;
		public LinearLayout orderManicuristTagItem;

	}
}
