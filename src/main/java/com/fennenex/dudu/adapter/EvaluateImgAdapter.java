/*
 * Backs a grid of up to four picked photos plus an add-photo slot. The number of cells comes from
 * setCount, not from the data list, so the caller has to keep the two in step. Positions below
 * data.size() show that image and open the viewer on tap, position data.size() shows the add
 * placeholder wired to the setListener listener, and positions above 3 are hidden. Deleting first
 * asks ImageloadManager to remove the item; only on success is it removed from data, after which
 * count is lowered and the grid redrawn.
 */
package com.fennenex.dudu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennenex.dudu.R;
import com.fennenex.dudu.manager.ImageReviewManager;
import com.fennenex.dudu.manager.ImageloadManager;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.ImageLoader;

public class EvaluateImgAdapter extends BaseAdapter{
	private List<ImageItem> data=new ArrayList<>();
	private int count;
	private View.OnClickListener listener;
	/**
	 * Keeps the given list itself, so removals in the delete handler change the caller's list too.
	 */
	public void setData(List<ImageItem> list) {
		this.data=list;
	}



	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_img,parent,false);
			holder.img= (SimpleDraweeView) convertView.findViewById(R.id.img);
			holder.imgtext= (JZTextView) convertView.findViewById(R.id.imgtext);
			holder.detele=convertView.findViewById(R.id.detele);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		// For position 0 with no photos this shows the delete button, but the next branch also
		// matches (0 equals the empty size) and hides it again.
		if (position==0 &&  data.size() == 0){
			holder.img.setImageResource(R.drawable.bg_img_photo);
			holder.img.setOnClickListener(listener);
			holder.imgtext.setVisibility(View.VISIBLE);
			holder.detele.setVisibility(View.VISIBLE);
		}
			convertView.setVisibility(View.VISIBLE);
			// Example: with two photos and count 3, positions 0 and 1 show images and position 2
			// is the add slot.
			if (position>3){
				convertView.setVisibility(View.GONE);
			}else if (position == data.size()){
				holder.img.setImageResource(R.drawable.bg_img_photo);
				holder.img.setOnClickListener(listener);
				holder.imgtext.setVisibility(View.VISIBLE);
				holder.detele.setVisibility(View.GONE);
			}else {
				holder.imgtext.setVisibility(View.GONE);
				ImageLoader.getInstance().display(data.get(position).getImagePath(),holder.img);
				holder.detele.setVisibility(View.VISIBLE);
				holder.imgtext.setVisibility(View.GONE);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 ImageReviewManager.getInstance(parent.getContext()).showImage(data,position);
					}
				});

		}

		holder.detele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured at bind time; the notifyDataSetChanged below
				// rebinds the cells so their indexes match the list after a removal.
				if (ImageloadManager.getInstance(parent.getContext()).delImageItem(position)){
					data.remove(position);
					count--;
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	class ViewHolder{
		private SimpleDraweeView img;
		private JZTextView imgtext;
		private View detele;
	}
}
