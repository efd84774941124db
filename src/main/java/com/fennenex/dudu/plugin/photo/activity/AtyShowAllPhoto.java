/*
 * Shows the images of one album in a grid and lets the user pick some into the shared
 * PhotoSelection list, capped by ActivityStack.maxCount. The grid adapter reads dataList and the
 * selection list directly, so every tick changes the same list that the preview and evaluation
 * pages use. SelectListener edits that list, and updateButtons redraws the finish counter and the
 * enabled state of preview and finish. onRestart redraws both when the user comes back. Cancel
 * empties the selection and finish keeps it; both return to AtyOrderEvaluate with CLEAR_TOP.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.plugin.photo.adapter.PhotoGridAdapter;
import com.fennenex.dudu.plugin.photo.util.ActivityStack;
import com.fennenex.dudu.plugin.photo.util.ImageItem;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;
import com.fennenex.dudu.plugin.photo.util.PublicWay;

import java.util.ArrayList;

/**
 * 一个相册里的全部图片：在格子里选图（最多 ActivityStack.maxCount 张），可预览、完成或取消。
 * 图片列表由 FolderAdapter 在打开本页前放进 dataList。
 */
public class AtyShowAllPhoto extends AtyMyActivity {

	/**
	 * The adapter keeps this exact list object, so it is read in onCreate and on every redraw.
	 * Assigning a new list later would not reach an adapter that is already built.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

	private GridView gridView;
	private PhotoGridAdapter adapter;
	private Button backButton;
	private Button cancelButton;
	private Button previewButton;
	private Button okButton;
	private TextView headTitle;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_show_all_photo);
		// Registered in the shared page list so the whole picking flow can be closed together.
		PublicWay.activityList.add(this);
		mContext = this;

		backButton = (Button) findViewById(R.id.showallphoto_back);
		cancelButton = (Button) findViewById(R.id.showallphoto_cancel);
		previewButton = (Button) findViewById(R.id.showallphoto_preview);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);
		headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);

		headTitle.setText(getIntent().getStringExtra("folderName"));
		backButton.setOnClickListener(new BackListener());
		cancelButton.setOnClickListener(new CancelListener());
		previewButton.setOnClickListener(new PreviewListener());
		okButton.setOnClickListener(new OkListener());

		// The adapter stores both lists without copying them. Changes made by SelectListener or by
		// the preview page therefore show up on the next notifyDataSetChanged.
		adapter = new PhotoGridAdapter(this, dataList, PhotoSelection.selectedImages);
		adapter.setOnItemSelectListener(new SelectListener());
		gridView.setAdapter(adapter);
		// Called once at start so a selection left over from earlier pages is already counted on
		// the finish button.
		updateButtons();
	}

	@Override
	protected void onRestart() {
		// 预览页可能删掉了已选图片
		adapter.notifyDataSetChanged();
		updateButtons();
		super.onRestart();
	}

	/**
	 * Builds the finish label from the current selection size and maxCount; for example, 2
	 * selected of 4 fills finish_format with "2" and "4". With zero selected, both buttons stop
	 * taking clicks and switch to the fixed disabled colour; otherwise they are white.
	 */
	private void updateButtons() {
		int count = PhotoSelection.selectedImages.size();
		okButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(count),
				String.valueOf(ActivityStack.maxCount)));
		boolean enabled = count > 0;
		previewButton.setPressed(enabled);
		previewButton.setClickable(enabled);
		okButton.setPressed(enabled);
		okButton.setClickable(enabled);
		int color = enabled ? Color.WHITE : Color.parseColor("#E1E0DE");
		okButton.setTextColor(color);
		previewButton.setTextColor(color);
	}

	/**
	 * 选中/取消一张图片
	 */
	private final class SelectListener implements PhotoGridAdapter.OnItemSelectListener {

		@Override
		public void onItemSelect(ToggleButton toggleButton, int position, boolean isChecked, Button chooseButton) {
			ImageItem item = dataList.get(position);
			// The toggle already shows the new state, so a refused tick is flipped back and the
			// checkmark hidden. At maxCount 4 with four selected, a fifth tap leaves the list
			// unchanged.
			if (isChecked && PhotoSelection.selectedImages.size() >= ActivityStack.maxCount) {
				toggleButton.setChecked(false);
				chooseButton.setVisibility(View.GONE);
				ToastUtils.show(mContext, String.format(getResources().getString(R.string.only_choose_num),
						String.valueOf(ActivityStack.maxCount)));
				return;
			}
			if (isChecked) {
				chooseButton.setVisibility(View.VISIBLE);
				// ImageItem compares by file path, so an entry with the same path, even a plain
				// PhotoItem, is not added twice.
				if (!PhotoSelection.selectedImages.contains(item)) {
					PhotoSelection.selectedImages.add(item);
					PhotoSelection.selectedCount++;
				}
			} else {
				chooseButton.setVisibility(View.GONE);
				// The counter only drops when an entry was actually removed.
				if (PhotoSelection.selectedImages.remove(item)) {
					PhotoSelection.selectedCount--;
				}
			}
			updateButtons();
		}
	}

	/**
	 * 返回相册列表
	 */
	private final class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts AtyImageFile as a new page and then closes this one; the selection is kept.
			Intent intent = new Intent(mContext, AtyImageFile.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 取消：清空已选图片，回到评价页
	 */
	private final class CancelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Emptying the selection before leaving means no picked images remain in
			// PhotoSelection.
			PhotoSelection.clear();
			Intent intent = new Intent(mContext, AtyOrderEvaluate.class);
			// CLEAR_TOP removes the pages above an existing AtyOrderEvaluate in the task instead
			// of stacking another copy on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 预览已选图片
	 */
	private final class PreviewListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (PhotoSelection.selectedImages.size() > 0) {
				Intent intent = new Intent(mContext, AtyGalleryPhoto.class);
				// The position is passed as a String, so a reader using getIntExtra would get its
				// default value instead.
				intent.putExtra("position", "2");
				startActivity(intent);
			}
		}
	}

	/**
	 * 完成：带着已选图片回到评价页
	 */
	private final class OkListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Unlike cancel, the selection is left as it is, so the picked images stay in
			// PhotoSelection for the next page.
			Intent intent = new Intent(mContext, AtyOrderEvaluate.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
