package com.pelrimex.common.feature;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * 充当Activity的组件的特性。
 * 
 */
public abstract class Feature {
	/**
	 * 目标Activity
	 */
	protected AbstractBaseActivity targetActivity=null;

	/**
	 * 带activity的构造函数。
	 * @param baseActivity activity。
	 */
	public Feature(AbstractBaseActivity baseActivity){
		// The activity is fixed at construction. Subclasses use it without null checks, except the
		// string lookup in getFeatureComponnet.
		targetActivity = baseActivity;
	}
	
	/**
	 * 获取当前Feature的类型。
	 * @return 当前Feature的类型。
	 */
	public abstract int getFeatureType();
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState){
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	public void onStart(){
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	public void onRestart() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	public void onPause() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	public void onStop() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy() {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false means this feature does not consume the key event. The same applies to
		// the other key handlers below.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyMultiple(int, int, android.view.KeyEvent)
	 */
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	public void onPostCreate(Bundle savedInstanceState) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostResume()
	 */
	public void onPostResume() {
	}

	/**
	 * 覆盖该函数，用于控制Feature调用setContentView的顺序。数值越大，则view会被覆盖。
	 * @return 返回控制的顺序。默认为-1。
	 */
	public int contentViewSetOrder(){
		// -1 is the default for features that set no content view.
		return -1;
	}
	
	/**
	 * 覆盖该函数，该函数用来返回Feature需要设置的主视图，来设置到targetActivity中去。
	 * @return 返回对应方法重载，用来设置targetactivity的contentview。
	 */
	public FeatureContainer getContentView() {
		// null means the feature contributes no view. getFeatureComponnet checks for this case and
		// returns null.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#setTitle(java.lang.CharSequence)
	 */
	public void setTitle(CharSequence title) {
	}
	
	/**
	 * 获取Feature中某个组件的实例。
	 * @param resourceId 某个组件的实例的资源ID，一般的，形式会是：R.id.XXX.XXX。
	 * @return 某个组件的实例，如果不存在，将返回null。
	 */
	public View getFeatureComponnet(int resourceId){
		View target = null;
		// The search covers the outer container, which also reaches views in the inner container
		// because the inner one lies inside it. getContentView is called again on every lookup.
		FeatureContainer container = getContentView();
		if (container!=null){
			ViewGroup viewGrp = container.getOuterContainer();
			target = viewGrp.findViewById(resourceId);
		}
		return target;
	}
	/**
	 * 获取Feature中某个组件的实例。
	 * @param resourceIdString 某个组件的实例的资源ID的字符串形式。一般的，形式会是：R.id.XXX.XXX。
	 * @return 某个组件的实例，如果不存在，将返回null。
	 */
	public View getFeatureComponnet(String resourceIdString){
		View target = null;
		if(targetActivity!=null){
			int resId = targetActivity.findResourceId(resourceIdString);
			// -1 means the resource name was not found, so the result is null without any view
			// search.
			if (resId!=-1){
				target = getFeatureComponnet(resId);
			}	
		}
		return target;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	public Dialog onCreateDialog(int id) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	public void onPrepareDialog(int id, Dialog dialog) {
	}

	/**
	 * 处理activity的消息。
	 * @param msg 消息。
	 */
	public void processMessage(Message msg) {
		
	}

	/**
	 * FeatureContainer是用于存储Feature使用到的容器。它包含outerContainer和innerContainer，innerContainer是outerContainer中一部分，主要用于直接设置到Activity的contentviews中的对象。
	 *
	 */
	public static class FeatureContainer{
		/**
		 * 外部容器。该容器将直接添加到targetactivity的contentview（新建的）中。
		 */
		private ViewGroup outerContainer = null;
		/**
		 * 内部容器。不会直接添加到targetActivity对应的contentview中。该容器必须在外部容器中。
		 */
		private ViewGroup innerContainer = null;
		
		/**
		 * 设置新的外部容器，将替换之前的新的外部容器。
		 * @param container 新的外部容器值。
		 */
		public void setOuterContainer(ViewGroup container){
			// No check is made that the inner container lies inside the outer one. Callers must
			// keep that relation.
			outerContainer = container;
		}
		/**
		 * 获取当前特性对象使用到的外部容器。
		 * @return 当前特性对象使用到的外部容器。
		 */
		public ViewGroup getOuterContainer(){
			return outerContainer;
		}
		/**
		 * 设置新的内部容器，将替换之前的新的内部容器
		 * @param container 新的内部容器值
		 */
		public void setInnerContainer(ViewGroup container){
			innerContainer = container;
		}
		/**
		 * 获取当前特性对象使用到的内部容器
		 * @return 当前特性对象使用到的内部容器
		 */
		public ViewGroup getInnerContainer(){
			return innerContainer;
		}
	}
}
