/*
 * Adapter for a grid of share targets that builds each cell in code as a vertical layout with an
 * icon above a label, and recycles cells through a holder kept as the view tag.
 */
package com.fennenex.dudu.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.share.ShareBase.AppEntity;

import java.util.List;

/**
 * 分享平台九宫格: one cell per target app with its icon (the installed or not-installed picture)
 * and its label.
 */
public class ShareGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<AppEntity> mData;

	public ShareGridAdapter(Context context, List<AppEntity> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Sizes are given in dp and turned into pixels with the screen density, truncated by
			// the int cast: at density 1.5 the 48 dp icon becomes 72 px and the 12 dp padding 18
			// px.
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			int pad = (int) (12 * density);
			cell.setPadding(0, pad, 0, pad);
			holder = new ViewHolder();
			holder.icon = new ImageView(mContext);
			int size = (int) (48 * density);
			cell.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			holder.label = new TextView(mContext);
			holder.label.setTextColor(Color.DKGRAY);
			holder.label.setTextSize(13);
			holder.label.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (6 * density);
			cell.addView(holder.label, lp);
			cell.setTag(holder);
			convertView = cell;
		} else {
			// A recycled cell already carries its holder as tag, so only the icon and text are
			// rebound below.
			holder = (ViewHolder) convertView.getTag();
		}
		AppEntity app = mData.get(position);
		// The picture depends on the entry's install flag: installed apps show their install
		// resource, others the uninstall one.
		holder.icon.setImageResource(app.mIsInstall ? app.mInstallResource : app.mUninstallResource);
		holder.label.setText(app.mLabel);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
