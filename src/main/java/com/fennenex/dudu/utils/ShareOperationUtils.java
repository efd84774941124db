/*
 * Decides whether the share feature is shown. getShareFromHttp asks the server and, on code 0,
 * sets getShowSharefromhttp; on any other result it tries again after 30 seconds with no limit on
 * attempts. Once the server has answered, isShowShareOperation returns showShareOperation; before
 * that it returns true only inside a fixed time window.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;

import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareOperationUtils {
	/**
	 * Static flags shared by the whole process; both start false.
	 */
	public static Boolean showShareOperation =false;
	public static Boolean getShowSharefromhttp = false;

	public static void getShareFromHttp(final Activity mActivity)
	{
		Map<Object, Object> param = new HashMap<Object, Object>();
		
		CommanNewTask getsharetask = new CommanNewTask(mActivity, param, "", new CommanTask.ResultCallBack() {
			
			@Override
			public void ComTaskResult(CommonBean ResultData) {
				if(ResultData != null && ResultData.getCode() == 0){
					ShareOperationUtils.getShowSharefromhttp =true;			
				}
				else
				{
					// retry after 30 seconds
					FragmentTabPager.mDelayHandler.postDelayed(new Runnable(){
						public void run()
						{
							// Repeats the whole request with the same activity through
							// FragmentTabPager's handler.
							ShareOperationUtils.getShareFromHttp(mActivity);
						}
						
					}, 30000);
				}
			}
		});
		
		getsharetask.execute(new String[0]);	
	}
	
	
	public static Boolean isShowShareOperation()
	{
		Boolean bResult = false;
		
		if(ShareOperationUtils.getShowSharefromhttp)
		{
			bResult = ShareOperationUtils.showShareOperation;
		}
		else
		{
			Date now = new Date();
			String startDate = "2014-08-20 00:00:00";
			String endDate = "2014-09-30 00:00:00";
			
			// Both bounds are exclusive, and DateUtils parses the two strings on every call.
			if(now.getTime()>DateUtils.StringtoDate(startDate).getTime() && now.getTime()<DateUtils.StringtoDate(endDate).getTime())
				bResult = true;
			else
				bResult = false;
		}
		
		
		
		
		return bResult;
	}
	
}
