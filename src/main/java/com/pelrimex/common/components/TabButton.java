package com.pelrimex.common.components;

import android.os.Bundle;
import android.view.View;

/**
 * Tab按钮组件。
 */
public class TabButton {
	
	/** 按钮关联的名称。*/
	private String buttonName = "";
	/** 按钮显示的标题。*/
	private String buttonCaption = "";
	/** 下一种页面类型。*/
	private Class<?>nextPage = null;
	/** 点击事件响应对象。*/
	private View.OnClickListener clickListener = null;
	/**  是否进行单击跳转。*/
	private boolean totalJump = false;
	/**跳转前是否关闭当前页面*/
	private boolean closeAfterJump = false;
	/**跳转时传的参数*/
	private Bundle bundleData = null;
	
	/**
	 * 构造函数。
	 * @param buttonName	按钮名称
	 */
	public TabButton(String buttonName){
		this.buttonName = buttonName;
	}

	/**
	 * Equality is a case-insensitive comparison of toString(). Listeners compare by hashCode, and
	 * bundleData is ignored.
	 */
	@Override
	public boolean equals(Object o) {
	    boolean flag = false;
	    if(o instanceof TabButton){
		TabButton target = (TabButton)o;
		if(toString().equalsIgnoreCase(target.toString())){
		    flag = true;
		}
	    }
	    return flag;
	}

	@Override
	public int hashCode() {
	    String s = toString();
	    int h = 0;
	    for(int i = 0; i < s.length(); i++){
		h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
	    }
	    return h;
	}

	@Override
	public String toString() {
	    // The parts are joined without separators. Name "ab" with caption "c" gives the same
	    // string as name "a" with caption "bc".
	    String result = buttonName + buttonCaption;
	    if(nextPage != null) result += nextPage.getSimpleName();
	    if(clickListener != null) result += clickListener.hashCode();
	    // The flags are appended as "true" or "false", jump flag first.
	    result = result + totalJump + closeAfterJump;
	    return result;
	}
	
	/**
	 * 获取按钮名称。
	 * @return	按钮名称
	 */
	public String getButtonName(){
		return this.buttonName;
	}
	
	/**
	 * 设置按钮名称。
	 * @param buttonName	按钮名称
	 */
	public void setButtonName(String buttonName){
		this.buttonName = buttonName;
	}
	
	/**
	 * 获取按钮标题。
	 * @return	按钮标题
	 */
	public String getButtonCaption(){
		return this.buttonCaption;
	}
	
	/**
	 * 设置按钮标题。
	 * @param buttonCaption	按钮标题
	 */
	public void setButtonCaption(String buttonCaption){
		this.buttonCaption = buttonCaption;
	}
	
	/**
	 * 获取目标跳转页面。
	 * @return	目标跳转页面
	 */
	public Class<?> getNextPage(){
		return this.nextPage;
	}
	
	/**
	 * 设置目标跳转页面。
	 * @param nextPage	目标跳转页面
	 */
	public void setNextPage(Class<?> nextPage){
		this.nextPage = nextPage;
	}
	
	/**
	 * 取目标点击事件监听器。
	 * @return	目标点击事件监听器
	 */
	public View.OnClickListener getClickListener(){
		return this.clickListener;
	}
	
	/**
	 * 设置目标点击事件监听器。
	 * @param clickListener	目标点击事件监听器
	 */
	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * 获取页面跳转按钮是否启动。
	 * @return	页面跳转按钮是否启动
	 */
	public boolean isTotalJump(){
		return this.totalJump;
	}
	
	/**
	 * 设置页面跳转按钮是否启动。
	 * @param totalJump	页面跳转按钮是否启动
	 */
	public void setTotalJumpSwitch(boolean totalJump){
		// This setter writes the same flag that isTotalJump reads.
		this.totalJump = totalJump;
	}
	
	/**
	 * 获取跳转后是否关闭本页面。
	 * @return	跳转后是否关闭本页面
	 */
	public boolean isCloseAfterJump(){
		return this.closeAfterJump;
	}
	
	/**
	 * 设置跳转后是否关闭本页面。
	 * @param closeAfterJump	跳转后是否关闭本页面
	 */
	public void setCloseAfterJump(boolean closeAfterJump){
		this.closeAfterJump = closeAfterJump;
	}

	/**
	 * 获取Tab按钮对应的跳转用数据。
	 * @return Tab按钮对应的跳转用数据
	 */
    public Bundle getBundleData() {
	return bundleData;
    }

    /**
     * 设置Tab按钮对应的跳转用数据。
     * @param bundleData Tab按钮对应的跳转用数据
     */
    public void setBundleData(Bundle bundleData) {
	this.bundleData = bundleData;
    }
}
