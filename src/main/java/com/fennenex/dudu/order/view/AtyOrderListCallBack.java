/*
 * Login callback that opens the order list after a successful login and shows an alert after a
 * failed one. One shared instance is created lazily, and each getInstance call swaps in the
 * caller's context, so dialogs and the started activity use the context of the most recent caller.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.view.dialog.Notify;
import com.fennenex.dudu.home.AtyOrderList;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.user.model.LoginCallBack;

/**
 * 登录后回调，进入预约列表页面
 */
public class AtyOrderListCallBack implements LoginCallBack {
	
	private Context context;
	/**
	 * Created once. Each getInstance call replaces the held context with the caller's.
	 */
	private static AtyOrderListCallBack atyOrderListCallBack;
	
	private AtyOrderListCallBack(Context context) {
		this.context = context;
	}
	
	/**
	 * 获得单例对象
	 * @param context
	 * @return
	 */
	public static AtyOrderListCallBack getInstance(Context context) {
		if(atyOrderListCallBack == null) {
			atyOrderListCallBack = new AtyOrderListCallBack(context);
		}
		atyOrderListCallBack.context = context;
		return atyOrderListCallBack;
	}
	
	@Override
	public void loginCallBack(Object result, OrderParamsVo params) {
		// Any Exception result counts as a failure: a RemoteAccessException shows its own message
		// with an OK handler that does nothing, and other exceptions show a fixed network notice.
		// Any other result, null included, opens the list, and params is not used.
		if(result instanceof Exception) {
			// 如果是登录报错
			if(result instanceof RemoteAccessException ) {
				Notify.showAlertDialog(context,context.getResources().getString(R.string.notice),((RemoteAccessException)result).getMessage(),
						true,new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {															
					}
				},false);
			} else {
				Notify.showAlertDialog(context,R.string.notice,R.string.networkinfo);
			}				
		} else {
			// 进入预约列表
			Intent intent = new Intent();
			intent.setClass(context, AtyOrderList.class);
			context.startActivity(intent);
		}
	}
}
