/*
 * Screen that lists photo folders in a grid through FolderAdapter, so the user can pick a folder
 * to browse. Cancel drops the current image selection and returns to the order evaluation screen.
 */
package com.fennenex.dudu.plugin.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.plugin.photo.adapter.FolderAdapter;
import com.fennenex.dudu.plugin.photo.util.Bimp;
import com.fennenex.dudu.plugin.photo.util.PublicWay;

/**
 * This is a file list activity for selecting iamges.
 * <ol>
 * <li>It fills each of the items in this list with Bitmap data</li>
 * </ol>
 */
public class AtyImageFile extends AtyMyActivity {

  private FolderAdapter folderAdapter;
  private Button bt_cancel;
  private Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, so this call has to stay ahead of
    // it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.plugin_camera_image_file);
    // Adds itself to the shared PublicWay.activityList, where other code can reach this screen.
    PublicWay.activityList.add(this);
    mContext = this;

    bt_cancel = (Button) findViewById(R.id.cancel);
    bt_cancel.setOnClickListener(new CancelListener());

    GridView gridView = (GridView) findViewById(R.id.fileGridView);
    TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
    headerTitle.setText(R.string.photo);

    folderAdapter = new FolderAdapter(this);
    gridView.setAdapter(folderAdapter);
  }

  private class CancelListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Clears the Bimp selection before leaving; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
      // AtyOrderEvaluate and closes the screens above it in the task.
      Bimp.clearBitmap();
      Intent intent = new Intent();
      intent.setClass(mContext, AtyOrderEvaluate.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    }
  }
}
