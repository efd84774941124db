/*
 * Drives a splash screen on a FlashBaseActivity through the activity's delayed messages. onCreate
 * reads the screen type from the intent. A beginning screen runs asyncInitialization on a
 * background thread and then posts Event_Next_Page, while an ending screen posts Event_Exit_App.
 * onResume restarts the clock and schedules the next page, and onPause clears pending messages.
 * processMessage keeps re-posting until the minimum time has passed and initialization is
 * complete, then goNextActivity navigates or exits once.
 */
package com.pelrimex.common.feature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.pelrimex.common.activities.FlashBaseActivity;
import com.pelrimex.common.utils.ActivityUtils;

/**
 * flash的Feature实现
 * 
 */
public class FlashFeature extends Feature {

	/**
	 * 下一页。
	 */
	public static final int Event_Next_Page = 192;
	/**
	 * 退出应用程序事件
	 */
	public static final int Event_Exit_App = 193;
	
	/**
	 * 启动画面。
	 */
	public static final int Type_Beginning_Screen = 0;
	/**
	 * 结束画面。
	 */
	public static final int Type_Ending_Screen = 2;
	
	/**
	 * 表明当前flash将要显示出来的。
	 */
	public static final String C_Str_Type_Param = "adflash.params.int.type";
	
	/**
	 * 最小显示时间设定
	 */
	private float minDisplayTime = 3;
	/**
	 * 最小显示时间的开始时间。
	 */
	private long initialTime=0;
	/**
	 * 当前显示的页面的类型。
	 */
	private int type=Type_Beginning_Screen;
	/**
	 * 当前页面应该显示出来，负责一直会忽略掉显示。
	 */
	private boolean displayMe = true;
	/**
	 * 当前Activity是否处于pause状态
	 */
	private boolean isPausing;
	/**
	 * 构造函数
	 * @param baseActivity 构造函数
	 */
	public FlashFeature(FlashBaseActivity baseActivity) {
		super(baseActivity);
	}
	
	/* (non-Javadoc)
	 * @see com.pelrimex.common.feature.Feature#getFeatureType()
	 */
	@Override
	public int getFeatureType() {
		return FeatureType.Flash;
	}
	
	/**
	 * The constructor accepts only a FlashBaseActivity, so this cast holds.
	 */
	final FlashBaseActivity getActivity(){
		return (FlashBaseActivity)targetActivity;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = targetActivity.getIntent();
		Bundle prms = intent.getExtras();
		if (prms!=null){
			// Bundle.getInt returns 0 for a missing key, which equals Type_Beginning_Screen.
			this.type = prms.getInt(C_Str_Type_Param);
		}
		initialEvents();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		//设置开始初始化时间点
		initialTime = System.currentTimeMillis();
		// minDisplayTime is in seconds; for example, 3 becomes a 3000 ms delay.
		targetActivity.sendActivityMessageDelay(FlashFeature.Event_Next_Page, (int) (minDisplayTime*1000));
		
		// Re-arms goNextActivity, which turns displayMe off after its first run.
		displayMe = true;		
		this.isPausing = false;
	}
	/**
	 * 设置最小显示时间，一旦flash显示，如果操作时间小于设定的最小显示时间，则flash页面会显示最小显示时间，其它情况下依据真实的操作时间显示。
	 * @param minDisplayTime 最小显示的时间。
	 */
	public void setMinDisplayTime(float minDisplayTime){
		this.minDisplayTime=minDisplayTime;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		clearMessage();
		this.isPausing = true;
	}
	
	/* (non-Javadoc)
	 * @see com.pelrimex.common.feature.Feature#processMessage(android.os.Message)
	 */
	@Override
	public void processMessage(Message msg) {
		long curTime = System.currentTimeMillis();
		// passedTime counts from the last onResume. With minDisplayTime 3 and 1200 ms elapsed, the
		// next-page message is re-posted 1800 ms later.
		long passedTime = curTime-initialTime;
		
		switch (msg.what){
		case FlashFeature.Event_Next_Page:
			// While paused the message is dropped; onResume schedules a fresh one.
			if (!this.isPausing){
				if (passedTime>=minDisplayTime*1000){
					if (!getActivity().initialCompleted()){
						String warnMsg = targetActivity.getClass().getName() + "类将要跳转到下一个页面,但是初始化操作还没有完成。";
						
						// Polls every 500 ms until initialCompleted reports true.
						targetActivity.sendActivityMessageDelay(FlashFeature.Event_Next_Page, 500);
					}else{
						//处理好之后，进入下一页
						goNextActivity(getActivity().getNextPageClass());
					}
				}else{
					targetActivity.sendActivityMessageDelay(FlashFeature.Event_Next_Page, (int) (minDisplayTime*1000-passedTime));
				}
			}
			break;
		case FlashFeature.Event_Exit_App:
			// Exit waits only half the minimum time; for example, 1500 ms when minDisplayTime is
			// 3.
			if (passedTime>=minDisplayTime*1000/2){
				System.gc();
				targetActivity.exitApp();
			}else{
				targetActivity.sendActivityMessageDelay(FlashFeature.Event_Exit_App, (int) (minDisplayTime*1000/2-passedTime));
			}
			break;
		default:
			break;
		}	
	}

	/**
	 * 初始化事件。
	 */
	private void initialEvents(){
		if (type == Type_Beginning_Screen){
			//启动页面
			Thread initThread = new Thread(){
				@Override
				public void run(){
					try{
						//异步的操作进行。
						FlashBaseActivity cct = getActivity();
						cct.asyncInitialization();
						
						//初始化完成之后，激活重新跳转消息，如果在此时间点，还没有完成该消息的发送，则会使得所有的后续消息发生阻塞。阻塞的表现是不能够进入下一个页面。
						clearMessage();
						targetActivity.sendActivityMessage(FlashFeature.Event_Next_Page);
					}catch (Exception e){
					}
				}
			};
			initThread.start();
		}else if (type == Type_Ending_Screen){
			targetActivity.sendActivityMessage(FlashFeature.Event_Exit_App);
		}
	}
	
	/**
	 * 跳转到下个Activity。
	 * @param nextActivityClass 下个Activity的类型
	 */
	private void goNextActivity(Class<?> nextActivityClass){
		// The displayMe check allows only one navigation or exit per resume, even if several
		// messages arrive.
		if (displayMe){
			displayMe = false;
			//清除掉接收到的消息。
			clearMessage();
			
			// A beginning screen with a next class switches activity. An ending screen, or a null
			// class, exits the app instead.
			if (type == Type_Beginning_Screen && nextActivityClass!=null){
				//除非退出程序，否则会关闭flash的页面。
				ActivityUtils.changeActivity(targetActivity, nextActivityClass, true);
			}else if (type ==Type_Ending_Screen || nextActivityClass == null){
				//退出整个程序。
				targetActivity.exitApp();
			}
		}
	}
	
	/**
	 * 清除消息。
	 */
	final void clearMessage(){
		// Removes both message types, so delayed posts left from before a pause or navigation
		// never fire.
		targetActivity.removeMessage(FlashFeature.Event_Next_Page);
		targetActivity.removeMessage(FlashFeature.Event_Exit_App);
	}
}
