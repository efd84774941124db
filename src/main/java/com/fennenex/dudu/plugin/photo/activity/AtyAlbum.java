/*
 * Shows every photo from all albums in one grid and lets the user pick photos into the shared
 * PhotoSelection.selectedImages list, which the grid adapter and the gallery preview also read and
 * change. onCreate registers a broadcast receiver, builds the views, binds listeners and then sets
 * the button states. onRestart sets them again, so selection changes made on other screens show up
 * when the user comes back. The bottom buttons reuse the launching Intent and point it at the
 * evaluation screen, the preview gallery or the folder list.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.plugin.photo.adapter.PhotoGridAdapter;
import com.fennenex.dudu.plugin.photo.util.ActivityStack;
import com.fennenex.dudu.plugin.photo.util.PhotoAlbum;
import com.fennenex.dudu.plugin.photo.util.PhotoAlbumManager;
import com.fennenex.dudu.plugin.photo.util.PhotoItem;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册页面
 *
 */
public class AtyAlbum extends BaseActivity {
	
    PhotoGridAdapter adapter;
    private Button backButton;
    /**
     * The Intent that launched this activity; the listeners change its target with setClass, so
     * any extras it carries travel on to the next screen.
     */
    private Intent intent;
    
    private Button cancelButton;
    private GridView gridView;
    /**
     * Static and public, so it outlives this instance; initViews replaces it with the manager's
     * current album list each time the activity is created.
     */
    public static List<PhotoAlbum> contentList;
    Button okButton;
    private Button previewButton;
    private TextView emptyView;
    
    private PhotoAlbumManager imageManager;
    private Context context;
    ArrayList<PhotoItem> images;
    /**
     * 广播接受者
     */
    BroadcastReceiver dataReceiver = new AlbumDataReceiver(this);
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		// Adds this activity to the shared static list in ActivityStack.
		ActivityStack.activities.add(this);
        context = this;
        
        // Same action string that AtyGalleryPhoto broadcasts when its last photo is deleted.
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        registerReceiver(dataReceiver, intentFilter);
        
        // Order matters: initViews assigns adapter, okButton and previewButton, which
        // bindListeners and updateButtons dereference, so calling either one first throws a
        // NullPointerException.
        initViews();
        bindListeners();
        updateButtons();
	}
	
	private void initViews() {
        imageManager = PhotoAlbumManager.getInstance();
        // The manager is initialised with the application context before getAlbums is read on the
        // next step.
        imageManager.init(getApplicationContext());
        
        contentList = imageManager.getAlbums();
        images = new ArrayList<PhotoItem>();
        // Flattens all albums into one list in album order; for example, albums of 3 and 5 photos
        // give 8 grid items, with the first album's photos first.
        for (int i = 0; i < contentList.size(); ++i) {
            images.addAll(contentList.get(i).imageList);
        }
        backButton = (Button)findViewById(R.id.back);
        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new AlbumCancelListener());
        backButton.setOnClickListener(new AlbumBackListener());
        previewButton = (Button)findViewById(R.id.preview);
        previewButton.setOnClickListener(new AlbumPreviewListener());
        intent = getIntent();
        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets the shared selection list itself, so selections made in the grid change
        // the same list the other screens read.
        adapter = new PhotoGridAdapter(this, images, PhotoSelection.selectedImages);
        gridView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.myText);
        // When images is empty, the grid hides and this text view is shown instead.
        gridView.setEmptyView(emptyView);
        okButton = (Button) findViewById(R.id.ok_button);
        // finish_format is filled with two strings, the selected count and ActivityStack.maxCount;
        // for example, 2 selected with a limit of 9 gives the arguments "2" and "9".
        okButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
    }
	
	private void bindListeners() {
        adapter.setOnItemSelectListener(new AlbumSelectListener(this));
        okButton.setOnClickListener(new AlbumOkListener());
    }
	
	private boolean deselectImage(PhotoItem photoItem){
        boolean result = false;
        if (PhotoSelection.selectedImages.contains(photoItem)) {
            PhotoSelection.selectedImages.remove(photoItem);
            okButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
            result = true;
        }
        return result;
    }
	
	@Override
	protected void onRestart() {
        // The selection can change while another screen is on top, so the labels and states are
        // refreshed before the activity shows again.
        updateButtons();
        super.onRestart();
    }
	
	public final void updateButtons() {
        // Two states: with at least one selection, both buttons are clickable with white text;
        // with none, they are unclickable and greyed.
        if (PhotoSelection.selectedImages.size() > 0) {
            int count = PhotoSelection.selectedImages.size();
            okButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(count), String.valueOf(ActivityStack.maxCount)));
            previewButton.setPressed(true);
            okButton.setPressed(true);
            previewButton.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
            previewButton.setPressed(false);
            previewButton.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }
	
	/**
     * 点击完成按钮所触发的动作
     *
     */
    private final class AlbumOkListener implements OnClickListener{
        
        @Override
        public final void onClick(View view){
            
            // FLAG_ACTIVITY_CLEAR_TOP returns to an AtyOrderEvaluate already in the task and
            // closes the activities above it, instead of stacking a new copy.
            intent.setClass(context, AtyOrderEvaluate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    
    
    /**
     * 点击预览按钮所触发的动作
     *
     */
    private final class AlbumPreviewListener implements OnClickListener{
        
        @Override
        public final void onClick(View view) {
            // Preview opens only when something is selected, which matches updateButtons making
            // this button unclickable when the selection is empty.
            if (PhotoSelection.selectedImages.size() > 0){
                intent.putExtra("position", "1");
                intent.setClass(AtyAlbum.this, AtyGalleryPhoto.class);
                startActivity(intent);
            }
        }
    }
    
    
    /**
     * 点击返回按钮所触发的动作
     *
     */
    private final class AlbumBackListener implements OnClickListener{
        
        @Override
        public final void onClick(View view) {
            intent.setClass(AtyAlbum.this, AtyImageFile.class);
            startActivity(intent);
        }

    }
    
    /**
     * 取消上传图片
     *
     */
    private final class AlbumCancelListener implements OnClickListener{
        
        @Override
        public final void onClick(View view){
            // Clear selected images
            PhotoSelection.clear();
            
            // The selection is cleared first, so the evaluation screen sees no photos; this
            // activity then finishes so it does not remain in the back stack.
            intent.setClass(context, AtyOrderEvaluate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish(); 
        }
    }
	
}
