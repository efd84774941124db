/*
 * Previews the selected photos full screen in a ViewPagerFixed, with one PhotoView page per entry
 * of the shared PhotoSelection.selectedImages. onCreate builds the page views in selection order
 * and hands that list to GalleryPagerAdapter, so page i shows selection entry i. Deleting removes
 * the entry at currentIndex from both the selection and the page list, which keeps the two
 * aligned. Deleting the last photo clears the selection, broadcasts "data.broadcast.action" and
 * closes the screen; any other delete gives the adapter the shorter list and refreshes the pager.
 * Back and send reuse the launching Intent to open the folder list or the evaluation screen.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.plugin.photo.util.ActivityStack;
import com.fennenex.dudu.plugin.photo.util.PhotoSelection;
import com.fennenex.dudu.plugin.photo.zoom.PhotoView;
import com.fennenex.dudu.plugin.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class AtyGalleryPhoto extends BaseActivity {
    
    private Button backButton;
    private Button sendButton;
    private Button deleteButton;
    
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    
    public List<String> imagePaths = new ArrayList<String>();
    
    public List<String> imageNames = new ArrayList<String>();
    
    private Intent intent;
    private Context context;
    private ViewPagerFixed viewPager;
    /**
     * The index the delete listener removes; it starts at 0 and is not private, so other code in
     * the package can update it.
     */
    int currentIndex = 0;
    /**
     * Stays null until the first page is built; with an empty selection it remains null, and the
     * adapter then reports 0 pages.
     */
    private ArrayList<View> pageViews = null;
    private GalleryPagerAdapter pagerAdapter;
    RelativeLayout rootLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plugin_camera_gallery);
        ActivityStack.activities.add(this);
        context = this;
        
        backButton = (Button) findViewById(R.id.gallery_back);
        sendButton = (Button) findViewById(R.id.send_button);
        deleteButton = (Button) findViewById(R.id.gallery_del);
        backButton.setOnClickListener(new GalleryBackListener());
        sendButton.setOnClickListener(new GallerySendListener());
        deleteButton.setOnClickListener(new GalleryDeleteListener());
        
        intent = getIntent();
        
        // Uses the same two states as AtyAlbum.updateButtons, but only for the send button.
        if (PhotoSelection.selectedImages.size() > 0) {
            int count = PhotoSelection.selectedImages.size();
            sendButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(count), String.valueOf(ActivityStack.maxCount)));
            sendButton.setPressed(true);
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setPressed(false);
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#E1E0DE"));
        }

        viewPager = (ViewPagerFixed) findViewById(R.id.gallery01);
        // pageChangeListener is a field initialiser, so it is set when the object is constructed,
        // before onCreate runs, even though it is declared further down.
        viewPager.setOnPageChangeListener(pageChangeListener);
        
        // Builds one page per selected image, in the same order, so page index i shows
        // selectedImages.get(i).
        for (int i = 0; i < PhotoSelection.selectedImages.size(); i++) {
        	Bitmap bm = PhotoSelection.selectedImages.get(i).getBitmap();
            if (pageViews == null) {
                pageViews = new ArrayList<View>();
            }
            PhotoView photoView = new PhotoView(this);
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setImageBitmap(bm);
            photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageViews.add(photoView);
        }
        
        pagerAdapter = new GalleryPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        
        int id = intent.getIntExtra("", 0); 
        viewPager.setCurrentItem(id);
    }
    
    private void addPage(Bitmap bitmap) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setImageBitmap(bitmap);
        photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageViews.add(photoView);
    }
    
    private void updateSendButton() {
        if (PhotoSelection.selectedImages.size() > 0) {
            sendButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
            sendButton.setPressed(true);
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setPressed(false);
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }
    
    /**
     * page滑动监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new GalleryPageChangeListener(this);
    
    /**
     * Serves pages from a view list. getCount returns a cached count, so setViews must be called
     * whenever the list changes, or the pager keeps the old page total.
     */
    final class GalleryPagerAdapter extends PagerAdapter {
        
        private int count;
        private ArrayList<View> views;
        
        public GalleryPagerAdapter(ArrayList<View> views) {
            this.views = views;
            // A null list counts as 0 pages.
            this.count = views == null ? 0 : views.size();
        }
        
        public final void setViews(ArrayList<View> views) {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }
        
        /**
         * 返回分页中视图的个数
         */
        @Override
        public final int getCount() {
            return count;
        }
        
        
        @Override
        public final int getItemPosition(Object object) {
             // POSITION_NONE makes the pager treat every existing page as gone on
             // notifyDataSetChanged and rebuild them all, which is needed after a delete because
             // later pages move down one position.
             return POSITION_NONE;
        }
        
        /**
         * 销毁指定位置的页面
         */
        @Override
        public final void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position % count));
        }
        
        /**
         * 完成更新 指分页显示位置改变后触发的动作
         */
        @Override
        public final void finishUpdate(View container) {
        }
        
        /**
         * 初始化指定位置的页面
         */
        @Override
        public final Object instantiateItem(View container, int position) {
            
           // While positions stay in 0..count-1, position % count is the position itself; for
           // example, with 3 pages, position 2 gives index 2.
           try{
        	   ((ViewPagerFixed) container).addView(views.get(position % count), 0);
           } catch (Exception e) {
           
           }
           // The returned view is the key object, which isViewFromObject later compares against
           // the page view.
           return views.get(position % count);
        }
        
        /**
         * 判断页卡的视图是否来源于对象
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }
    
    /**
     * 删除图片
     */
    private final class GalleryDeleteListener implements OnClickListener {
        
        @Override
        public final void onClick(View view) {
            // With one page left, deleting it empties the whole selection, so the screen closes
            // instead of showing an empty pager.
            if (pageViews.size() == 1) {
                PhotoSelection.clear();
                // selectedCount is reset along with the list so the two stay consistent.
                PhotoSelection.selectedCount = 0;
                sendButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
                // Tells AtyAlbum, which registers a receiver for this action, that the selection
                // was emptied.
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
                finish();
            } else {
                // The same index is removed from the selection and from the pages; for example,
                // with 3 photos and currentIndex 1, both lists drop element 1 and keep the former
                // elements 0 and 2.
                PhotoSelection.selectedImages.remove(currentIndex);
                PhotoSelection.selectedCount = PhotoSelection.selectedCount - 1;
                // Detaches every page before the list shrinks; after notifyDataSetChanged, the
                // pager adds the remaining pages back through instantiateItem.
                viewPager.removeAllViews();
                pageViews.remove(currentIndex);
                // setViews must come before notifyDataSetChanged so getCount already returns the
                // new size when the pager rebuilds.
                pagerAdapter.setViews(pageViews);
                sendButton.setText(String.format(getResources().getString(R.string.finish_format), String.valueOf(PhotoSelection.selectedImages.size()), String.valueOf(ActivityStack.maxCount)));
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 图片预览后点击返回按钮
     *
     */
    private final class GalleryBackListener implements OnClickListener {

        @Override
        public final void onClick(View view) {
            // Goes back to the folder list with the same Intent and closes the preview.
            intent.setClass(AtyGalleryPhoto.this, AtyImageFile.class);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * 图片预览后点击完成按钮
     *
     */
    private final class GallerySendListener implements OnClickListener {
        
        @Override
        public final void onClick(View view){
        	// Returns to the evaluation screen, clearing the activities above it, and keeps the
        	// current selection.
        	intent.setClass(context, AtyOrderEvaluate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    
}
