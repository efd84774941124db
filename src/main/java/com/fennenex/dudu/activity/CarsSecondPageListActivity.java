/*
 * Lists the car series of one brand for selection. initContentView reads the BrandID extra and
 * runs LoadCarsTask, which looks the brand up in the application-wide JiaZhengApplication.carbean
 * off the main thread. On the main thread, the task hands a non-empty result to initViews, which
 * builds the adapter and the item click listener. StartActivity is the entry point for callers: it
 * launches this screen for a result with the given request code.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.CarsSecondPageListAdapter;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.CarsFirstPageSortBean;

import java.util.List;

public class CarsSecondPageListActivity extends BaseActivity{

	private ListView mListView;
	private RelativeLayout mLoadingLayout;
    private CarsSecondPageListAdapter adapter;
	private int BrandID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_cars_second_page);
        // 0 when the caller did not pass a BrandID extra.
        BrandID = this.getIntent().getIntExtra("BrandID",0);
		mListView = (ListView)findViewById(R.id.cars_firstpage_list);
		LoadCarsTask task = new LoadCarsTask(BrandID);
		task.execute();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("选择车系");
	}
	
	private void initViews(List<CarsFirstPageSortBean.CarsBean> result)
	{
		adapter = new CarsSecondPageListAdapter(this, result, mListView);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position maps straight to adapter items because this list has no header
				// views.
				CarsFirstPageSortBean.CarsBean series = (CarsFirstPageSortBean.CarsBean) adapter.getItem(position);
				if(series.isIscompany())
				{
				}
			}
		});
	}


  public static void StartActivity(Activity context,int brandid,int requestCode)
  {
      Intent in = new Intent();
      in.setClass(context,CarsSecondPageListActivity.class);
      in.putExtra("BrandID",brandid);
      context.startActivityForResult(in,requestCode);
  }
	@Override
	protected void creatLog() {
		
	}
	
	public class LoadCarsTask extends AsyncTask<Void, Void, List<CarsFirstPageSortBean.CarsBean>>
	{
		int mBrandID;
		public LoadCarsTask(int brandid)
		{
			this.mBrandID = brandid;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns null when carbean has not been set; otherwise it takes getBusslist() entry for
		 * the brand id.
		 */
		@Override
		protected List<CarsFirstPageSortBean.CarsBean> doInBackground(Void... params) {
			List<CarsFirstPageSortBean.CarsBean> result = null;
			if(JiaZhengApplication.carbean != null)
			{
				result = JiaZhengApplication.carbean.getBusslist().get(mBrandID);
			}
				
			return result;
		}

		@Override
		protected void onPostExecute(List<CarsFirstPageSortBean.CarsBean> result) {
			// A null or empty result leaves the list without an adapter. The screen stays empty
			// and no error is shown.
			if(result != null && result.size() > 0)
			{
				initViews(result);
				
			}
		}
	}

}
