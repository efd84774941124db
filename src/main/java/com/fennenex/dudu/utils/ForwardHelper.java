/*
 * Routes menu and banner clicks to the right screen. subMenuClick logs the click, then dispatches
 * on the menu's logic id to web pages through PageJumpClass, to SubClassActivity, or to
 * JumpManager for "ralsario:" URLs. bannerClick picks a target by matching the URL. The logic id
 * of the last menu click is kept in the static field type, which all callers share.
 * finishSubActivity closes a sub screen, first opening the main screen when FragmentTabPager.alive
 * is false.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.SubClassActivity;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;

public class ForwardHelper {

	public final static int JUMP_NATIVE   = 0;
	public final static int JUMP_HTML     = 1;
	public final static int JUMP_THIRD_HTML =2;
	public final static int JUMP_GLASS_CLEAN = 3;//家居
	public final static int JUMP_HOME_APP = 4;//家电
	public final static int JUMP_HTML_Title = 6;
	/**
	 * Set from getLogicId on every subMenuClick; being static, it is shared process-wide and
	 * overwritten by each click.
	 */
	public static int type = 0;

	/**
	 * A "ralsario:" jump URL always goes to JumpManager, whatever the logic id; otherwise the logic
	 * id picks the target page.
	 */
	public static void subMenuClick(Context context, NewMenuBean mMenuBean, String groupTitle) {
		Intent mIntent = new Intent();
		// Despite its key, this extra carries the category type; the Intent is only started by
		// case 103.
		mIntent.putExtra("logic_id", mMenuBean.getCategoryType());
		type = mMenuBean.getLogicId();
		if(mMenuBean.getClassification() == 1){
			mMenuBean.getParentJumpType();
		}else{
			mMenuBean.getJumpType();
		}
		// Logged before the URL check, so clicks with an empty URL are still recorded; context
		// must be an Activity or the cast throws ClassCastException.
		RalsarioLog.writeLogAction((Activity)context, context.getClass().getSimpleName(), context.getString(R.string.tag_category), type);
		// An empty URL returns here, so no case below, including 103, runs without one.
		if (StringUtils.isEmptyNull(mMenuBean.getJumpUrl())) 
			return;
		if(mMenuBean.getJumpUrl().startsWith("ralsario:")){
			JumpManager.getInstance().jump(context, mMenuBean.getJumpUrl());
		}else{
			switch (type) {
			case 27:
			case 127:
				// Ids 27 and 127 open the same web page, with their own id passed through.
				PageJumpClass.getInstance().jumpPagetoWebActivity(context, "", mMenuBean.getJumpUrl(), type,false , true, false);
				break;
			case 102:
				if(mMenuBean == null)
					return;
				if(!StringUtils.isEmptyNull(mMenuBean.getJumpUrl())){
					PageJumpClass.getInstance().jumpPagetoMJThirdWebActivity(context, "", mMenuBean.getJumpUrl(), type, false, mMenuBean.getEncryptkey(),"",mMenuBean.getParentId());
				}
				break;
			case 104:
				PageJumpClass.getInstance().jumpPagetoMiThirdWebActivity(context, "", mMenuBean.getJumpUrl(),104, false, mMenuBean.getEncryptkey(),mMenuBean.getPhone());
				break;
			case 37:
				PageJumpClass.getInstance().jumpPagetoMiThirdWebActivity(context, "", mMenuBean.getJumpUrl(), type,false, mMenuBean.getEncryptkey(),mMenuBean.getPhone());
				break;
			case 31:
			case 32:
			case 33:
				PageJumpClass.getInstance().jumpPagetoThirdWebActivity(context,"",mMenuBean.getJumpUrl(),type,mMenuBean.getEncryptkey(),mMenuBean.getPhone());
				break;
			case 16:
			case 2:
			case 20:
				// Ids 16, 2 and 20 pass the fixed id 104 instead of their own, so they open
				// exactly as case 104 does.
				PageJumpClass.getInstance().jumpPagetoMiThirdWebActivity(context, "", mMenuBean.getJumpUrl(), 104, false, mMenuBean.getEncryptkey(),mMenuBean.getPhone());
				break;
			case 101:
				if(mMenuBean != null){
					// The encrypt key is also stored in the static APPConfig.JZKey before the page
					// opens.
					APPConfig.JZKey = mMenuBean.getEncryptkey();
					PageJumpClass.getInstance().jumpPagetoMiThirdWebActivity(context, "", mMenuBean.getJumpUrl(), type, true, mMenuBean.getEncryptkey(),mMenuBean.getPhone());
				}
				break;
			case 103://二级菜单点击
				// Without a parent id, the main activity is brought back with single-top and
				// clear-top; otherwise SubClassActivity opens with the parent's title, the parent
				// id and the category type.
				if(StringUtils.isEmptyNull(mMenuBean.getParentId()) ){
					PageJumpClass.getInstance().jumpPagetoMainActivity(context, Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					mIntent.setClass(context, SubClassActivity.class);
					mIntent.putExtra("title", mMenuBean.getParentName());

					// 次级菜单
					mIntent.putExtra("pid", mMenuBean.getParentId());
					mIntent.putExtra("type", mMenuBean.getCategoryType());
					context.startActivity(mIntent);
				}
				break;
			default:
				if(!StringUtils.isEmptyNull(mMenuBean.getJumpUrl())){
					if(mMenuBean.getJumpUrl().startsWith("ralsario:")){
						JumpManager.getInstance().jump(context, mMenuBean.getJumpUrl());
					}else{
						// Unlisted ids open with the boolean flag set to true, as case 101 does.
						PageJumpClass.getInstance().jumpPagetoMiThirdWebActivity(context, "", mMenuBean.getJumpUrl(),type, true, mMenuBean.getEncryptkey(),mMenuBean.getPhone());
					}
				}
				break;
			}
		}
	}

	/**
	 * Delegates with a fixed group title; choosePosition is not used.
	 */
	public static void subMenuClick(Context context, NewMenuBean mMenuBean, int choosePosition) {
		subMenuClick(context, mMenuBean, "tag");
	}

	/*
	 * 退出SubClassActivity,到登陆后的页面
	 */
	public static void finishSubActivity(Activity subActivity) {
		// When FragmentTabPager.alive is false, the main activity is started with single-top and
		// clear-top before finishing, so leaving the sub screen lands there.
		if (FragmentTabPager.alive) {
			subActivity.finish();
		} else {
			PageJumpClass.getInstance().jumpPagetoMainActivity(subActivity, 0, Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			subActivity.finish();
		}
	}
	
	/**
	 * banner 点击事件 发送到其他页面
	 * @param mContext
	 * @param url
	 */
	public static void bannerClick(Context mContext,String url) {
		Intent intent = new Intent();	
		// Checks run in order: an exact fixed URL, a ralsario URL, any URL containing "meijiaid",
		// then the image web page as the fallback. A null url throws NullPointerException at
		// equals.
		if(url.equals("http://static.example/jz/app/membercard.html")) {
			PageJumpClass.getInstance().jumpPageBugCardCatalog(mContext, "",UserUtils.getInstance().getCurrentCity());
		 } else if (UrlUtils.isRalsarioUrl(url)) {
			JumpManager.getInstance().jump(mContext, url);
		 } else if(url.contains("meijiaid")){
			 //外网甲站商品的详情页
        	 MyHelp.opennewurl(mContext, "甲样详情", url);
		 } else {
			MyHelp.showImgWeb(mContext, url);
		 }
	}
	
}
