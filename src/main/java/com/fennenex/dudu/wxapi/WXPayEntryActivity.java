/*
 * Receives WeChat payment results: WXAPI's handleIntent dispatches each incoming intent to onResp.
 * onResp rebuilds the order from values stored by WxPayUtil. For the CommonPayUtil and
 * ThirdPayUtil sources it posts a PayResultBean on EventBus and finishes. For other sources, a
 * successful payment starts a server status query with this activity as its callback.
 * ComTaskResult reads the server answer and retries the query while getPayResultCount stays above
 * zero. It then opens a result screen or posts an event, and finishes. resp1, order, resultTask
 * and the counter are shared between onResp and ComTaskResult.
 */
package com.fennenex.dudu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.AppointmentResultActivity;
import com.fennenex.dudu.activity.PayResultActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.PayResultBean;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.LogHelp;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PayUtils;
import com.fennenex.dudu.utils.WxPayUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler,CommanTask.ResultCallBack {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	private PayResp resp1;
	private CommanNewTask resultTask;
	/**
	 * Starts at 3. The first query in onResp brings it to 2, and each failed answer with it above
	 * 0 sends another query and decrements it, 2 to 1 and 1 to 0. A failure at 0 gives up, so a
	 * payment gets at most three status queries.
	 */
	private int getPayResultCount  = 3;

	//私有化订单信息
	private OrderBean order ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//微信支付中的loading框体的样式； 
		setContentView(R.layout.wx_pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Dispatches the intent that started the activity, so onResp runs from here.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent reflects it, then dispatches it the same way as in
		// onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}



	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    LogHelp.writeLog("----------------------------------------------------------");
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		LogHelp.writeLog("微信错误码 > " + resp.errCode);
		// Kept in a field because ComTaskResult later branches on its extData.
		resp1 = (PayResp) resp;
		WxPayUtil.setPayProcess(this,"end");
		// Rebuilt from the stored order id and type; it feeds the status URL, the retry parameters
		// and the extra sent to AppointmentResultActivity.
		order = new OrderBean();
		order.setOrderId(WxPayUtil.getPayOrderid(this));
		order.setiOrderType( WxPayUtil.getPayOrderType(this) );
		// 5: pay command response
		if (resp.getType() == 5) {
            LogHelp.writeLog("微信支付结果"+ String.valueOf( resp.errCode ));
            LogHelp.writeLog("支付来源 -> "+WxPayUtil.getPayFrom(this));
			LogHelp.writeLog("真正的订单id -> "+WxPayUtil.getPayOrderid(this));
			LogHelp.writeLog("extData --> " + resp1.extData);
			// For these two sources the result goes out only through EventBus: errCode -2 posts
			// result type 2, 0 posts 1 and anything else posts 0. The activity finishes in every
			// case.
			if (resp1.extData.equals("CommonPayUtil") ||
				resp1.extData.equals("ThirdPayUtil")  ) {
				Intent intent = new Intent(
						"com.wuba.jiazheng.pay");
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayType(2);
				if( resp1.errCode ==  -2  ){
					resultBean.setResultType(2);
					intent.putExtra("result", resultBean);
					EventBus.getDefault().post(  resultBean );
					WXPayEntryActivity.this.finish();
				} else if( resp.errCode == 0  ){
                    LogHelp.writeLog("微信支付成功支付控件开始调用");
					resultBean.setResultType(1);
					EventBus.getDefault().post(  resultBean );
					WXPayEntryActivity.this.finish();
				} else {
					resultBean.setResultType(0);
					intent.putExtra("result", resultBean);
					EventBus.getDefault().post(  resultBean );
					WXPayEntryActivity.this.finish();
				}
			} else {
				Map<Object, Object> params = new HashMap<Object, Object>();
				// morderid is always sent; orderid is added only when the payment did not come
				// from member and extData is not web.
				params.put( "morderid" ,  WxPayUtil.getPayTradeno(this));
				LogHelp.writeLog("订单ID -> " + WxPayUtil.getPayTradeno(this));
				if(!"member".equals( WxPayUtil.getPayFrom(this))&&
						!"web".equals(resp1.extData)	){
					params.put( "orderid" , WxPayUtil.getPayOrderid(this) );
				}
                // Web payments query a separate endpoint. Other URLs go through
                // PayUtils.replaceBanjiaUrl with the order.
                if("web".equals(resp1.extData)){
                    resultTask = new CommanNewTask(
                            this,
                            params,
                            "api/guest/pay/v313/getpaystat",
                            this);
                }else{
                    resultTask = new CommanNewTask(
                            this,
                            params,
                            PayUtils.replaceBanjiaUrl(order, "http://pay.example/api/guest/pay/v34/getpaystatus" , 8) ,
                            this);
                }
				// The server is asked only on success, and the counter is spent here. The wait
				// dialog cannot be cancelled; ComTaskResult dismisses it.
				if (resp.errCode == 0) {
                    LogHelp.writeLog("微信支付成功");
					resultTask.execute();
					WXPayEntryActivity.this.getPayResultCount -- ;
					DialogUtil.getInstance().setContext(
							WXPayEntryActivity.this);
					DialogUtil.getInstance().createLoginWaitting("正在请求支付结果...").setCancelable(false);
				} else {
                    //增加指定订单直接返回结束
                    if("web".equals(resp1.extData)){
                        CommonBean bean = new CommonBean() ;
                        bean.setCode(6);
                        bean.setCodeMsg("用户取消");
                        // Posted sticky, so a subscriber that registers after this activity has
                        // finished still receives code 6.
                        EventBus.getDefault().postSticky(bean);
                        this.finish();
                    } else if( resp.errCode == -2 ){
                        //添加用户取消交易失败的提示信息
                        MyHelp.ShowAlertMsg(WXPayEntryActivity.this, "微信支付失败");
                        WXPayEntryActivity.this.finish();
                    } else{
                        // Payments that neither came from the web nor had errCode -2 open the
                        // result screen with "false". Payments from order or orderConfirm also
                        // carry the order id and the extData as from.
                        Intent i = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                        if("order".equals( WxPayUtil.getPayFrom( this ) ) ||
                                "orderConfirm".equals( WxPayUtil.getPayFrom( this ))	) {
                            i.setClass(WXPayEntryActivity.this,PayResultActivity.class );
                            i.putExtra("orderid", WxPayUtil.getPayOrderid( this )  );
                            i.putExtra("from",  resp1.extData );
                        }
                        i.putExtra("result", "false");
                        i.putExtra("pay_what", "wx");
                        startActivity(i);
                        WXPayEntryActivity.this.finish();
                    }
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any status query still running once the activity stops.
		if (resultTask != null) {
			resultTask.cancel(true);
		}
	}

	@Override
	public void ComTaskResult(CommonBean bean) {
		try {
            if(bean != null ){
                if(!StringUtils.isEmptyNull(bean.getsHttpResult())){
                    LogHelp.writeLog("微信支付结果 > "+ bean.getsHttpResult());
                }
            }else{
                LogHelp.writeLog("服务端返回结果为空");
            }

			// On this path the server code maps to a result type: 0 gives 1 and keeps the raw
			// body, 31 gives 3, and any other code or a null bean gives 4. The result is sent as a
			// broadcast rather than through EventBus.
			if (resp1.extData.equals("CommonPayUtil")) {
				DialogUtil.getInstance().dissmissLoginWaittingDialog();
				PayResultBean resultBean = new PayResultBean();
				resultBean.setPayType(2);
				if (bean != null && bean.getCode() == 0) {
					// 用新的消息通知支付结果
					resultBean.setPayResult(bean.getsHttpResult());
					resultBean.setResultType(1);
				} else if ((bean != null && bean.getCode() != 0)) {
					if (bean.getCode() == 31) {
						resultBean.setResultType(3);
					} else {
						resultBean.setResultType(4);
					}
				} else {
					resultBean.setResultType(4);
				}
                LogHelp.writeLog("支付控件：支付结果回调");
				Intent intent = new Intent(
						"com.wuba.jiazheng.pay");
				intent.putExtra("result", resultBean);
				sendBroadcast(intent);
				WXPayEntryActivity.this.finish();
			} else {
                if( "web".equals(resp1.extData)	){
                    // Web payments pass the server bean on as a sticky event and finish without
                    // opening a result screen.
                    EventBus.getDefault().postSticky(bean);
                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    WXPayEntryActivity.this.finish();
                } else{
					Intent i = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
					i.putExtra("pay_what", "wx");
					i.putExtra("finalPay", WxPayUtil.getPayFinalpay(this));
					i.putExtra("from", WxPayUtil.getPayFrom( this ));
					//加入跳转参数
					if( "order".equals( WxPayUtil.getPayFrom(this) ) ) {
						i.setClass(WXPayEntryActivity.this,PayResultActivity.class );
						i.putExtra("orderid", WxPayUtil.getPayOrderid( this ) );
						i.putExtra("from",  resp1.extData );
					}

					if (bean != null && bean.getCode() == 0) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						i.putExtra("result", bean.getsHttpResult() );
						// A confirmed order goes to AppointmentResultActivity with CLEAR_TOP and
						// SINGLE_TOP and returns early. Other successes reset the counter and fall
						// through to PayResultActivity with the raw body.
						if("orderConfirm".equals( WxPayUtil.getPayFrom(this) )){
							i.setClass( WXPayEntryActivity.this , AppointmentResultActivity.class  );
							i.putExtra("order", order);
							i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
									Intent.FLAG_ACTIVITY_SINGLE_TOP );
							startActivity(i);
							WXPayEntryActivity.this.finish();
							return;
						}
						getPayResultCount = 3 ;
					} else if (bean != null && bean.getCode() != 0) {
						// For member payments a non-zero code adds no result extra and goes
						// straight to the result screen.
						if( !"member".equals( WxPayUtil.getPayFrom(this) ) ) {
							// Code 31 gives "short" with no retry. Any other non-zero code retries
							// while attempts remain.
							if (bean.getCode() == 31) {
								DialogUtil.getInstance().dissmissLoginWaittingDialog();
								i.putExtra("result", "short");
								getPayResultCount = 3 ;
							} else {
								// retry the status query while attempts remain
								if( getPayResultCount > 0 ) {
									// Cancels the previous task before building the replacement
									// with the same parameters as onResp. The return leaves the
									// activity open to wait for the next callback.
									this.resultTask.cancel( true );
									Map<Object, Object> params = new HashMap<Object, Object>();
									if(!"member".equals( WxPayUtil.getPayFrom(this))){
										params.put( "orderid",   order.getOrderId());
									}
									params.put( "morderid" ,  WxPayUtil.getPayTradeno( this ));
									this.resultTask = new CommanNewTask(
											this,
											params,
											PayUtils.replaceBanjiaUrl( order , "http://pay.example/api/guest/pay/v34/getpaystatus" , 8 ),
											this);
									this.resultTask.execute();
									getPayResultCount -- ;
									return ;
								}else{
									// Attempts are used up, so the result screen gets "none".
									i.setClass( WXPayEntryActivity.this , PayResultActivity.class );
									DialogUtil.getInstance().dissmissLoginWaittingDialog();
									i.putExtra("result", "none");
								}

							}
						}
					} else {
						// A null bean gets "none" at once without retrying.
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						i.putExtra("result", "none");
					}
					startActivity(i);
					WXPayEntryActivity.this.finish();
				}
			}
		} catch (Exception e) {
			// Any exception here, such as a parse failure, closes the dialog, shows an alert and
			// logs the full stack trace. The activity is not finished.
			DialogUtil.getInstance().dissmissLoginWaittingDialog();
			MyHelp.ShowAlertMsg(WXPayEntryActivity.this, "解析数据失败");
			e.printStackTrace();
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter( writer );
			e.printStackTrace( printWriter );
			printWriter.flush();
			LogHelp.writeLog("trace > " + writer.toString() );
		}
	}
}
