/*
 * Builds and shows the app's modal and bottom-sheet dialogs from one shared singleton that holds a
 * single current Dialog, a loading dialog and the Context they are built with. Callers set the
 * context with setContext before any builder runs, since every builder inflates from it and
 * several cast it to Activity. Each builder that assigns mDialog first dismisses the one it holds,
 * creates a fresh one, fills an inflated layout, attaches the caller's listeners and shows it.
 * Static and convenience methods route back through the same instance, and destory and
 * destroyInstance release the held context and dialogs.
 */
package com.fennenex.dudu.toolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.LocationActivity;
import com.fennenex.dudu.adapter.CommonAdapter;
import com.fennenex.dudu.adapter.CommonViewHolder;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.SomeBean;
import com.fennenex.dudu.order.Bean.OrderPayBean;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ImageUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.MyWebView;
import com.fennenex.dudu.views.RequestLoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {
	/**
	 * Lazily created by getInstance and cleared by destroyInstance; the one instance every caller
	 * reaches.
	 */
	private static DialogUtil instance;
	/**
	 * The dialog most recently built; each builder replaces it after dismissing the old one, and
	 * isShow, dismiss and the click handlers read it at the moment they run.
	 */
	private Dialog mDialog;
	private Context mContext;
	private TextPaint paint = new TextPaint();
	private LayoutInflater mInflater;
	/**
	 * Each createLoginWaitting call replaces it, and dismissAlertDialog,
	 * dissmissLoginWaittingDialog and destory act only on the one it holds.
	 */
	private RequestLoadingDialog mProgressDialog;
	private MyWebView mPriceView;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the singleton and runs handleMessage there; JavascriptInterface posts to it so the view and
	 * dialog change happens on that thread rather than on the script bridge thread.
	 */
	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages carry what 0 unless set otherwise, so the height message from
			// JavascriptInterface takes this branch; if the price view or the bundle is missing,
			// nothing is shown.
			if (msg.what == 0) {
				if (mPriceView != null) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						int height = bundle.getInt("height");
						// The height reported by the page goes through MyHelp.px2dip before
						// becoming the view height, at full width.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyHelp.px2dip(mContext, height));
						mPriceView.setLayoutParams(lp);
						mDialog.show();
					}
				}
			} else {
				mDialog.show();
			}
		}
	};

	private DialogUtil() {
	}

	/**
	 * Creates the instance on first call; after destroyInstance the next call makes a fresh one
	 * that has no context until setContext runs.
	 */
	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	/**
	 * Must run before any builder: they inflate from mContext, and several cast it to Activity for
	 * the screen size, so a non-Activity context makes them throw ClassCastException.
	 */
	public void setContext(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * One-button dialog with no image: forwards to the seven-argument builder with image id 0 and
	 * no second button.
	 */
	public Dialog createAlertDiaog(String title, String msg, String btn1title, View.OnClickListener mlistener1) {
		return createAlertDiaog(title, msg, 0, btn1title, mlistener1, null, null);
	}

	/**
	 * Same as the String-title form, for a styled title that the core builder sets as a
	 * SpannableString.
	 */
	public Dialog createAlertDiaog(SpannableString title, String msg, String btn1title, View.OnClickListener mlistener1) {
		return createAlertDiaog(title, msg, 0, btn1title, mlistener1, null, null);
	}

	/**
	 * Two buttons and no message: the empty message makes the core builder show the title alone.
	 */
	public Dialog createAlertDiaog(String title, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		return createAlertDiaog(title, "", 0, btn1title, mlistener1, btn2title, mlistener2);
	}

	public Dialog createAlertDiaog(String title, String msg, int imgResoureid, String btn1title, View.OnClickListener mlistener1) {
		return createAlertDiaog(title, msg, imgResoureid, btn1title, mlistener1, null, null);
	}

	/**
	 * True only while the current dialog exists and is on screen; createResultDiaog uses it to
	 * avoid replacing a visible dialog.
	 */
	public boolean isShow() {
		return (mDialog != null && mDialog.isShowing());
	}

	/**
	 * Core builder on layout_dialog, choosing one of three text arrangements: with an empty msg
	 * only the title shows; with a null or "" title only the message shows; otherwise title and
	 * message show together. title must be a String or a SpannableString, since any other type
	 * fails the String cast. An image id of zero or less hides both images, and the red_package id
	 * goes to the top image instead of the inline one. The dialog is shown before returning.
	 */
	public Dialog createAlertDiaog(Object title, String msg, int imgResoureid, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		// Dismisses the previous dialog before the field is overwritten, otherwise it would stay
		// on screen with no reference left to close it.
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);// 创建自定义样式dialog
		// Taps outside do not close it; only the buttons or the back key do.
		mDialog.setCanceledOnTouchOutside(false);
		float msgLength = 0;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.layout_dialog, null);// 得到加载view
		LinearLayout layout_content = (LinearLayout) layout.findViewById(R.id.layout_content);
		LinearLayout layout_havemsg = (LinearLayout) layout.findViewById(R.id.layout_havemsg);
		ImageView image = (ImageView) layout.findViewById(R.id.img);// 获取图片
		ImageView shareImg = (ImageView) layout.findViewById(R.id.img_top);// 获取图片
		TextView txt_title = (TextView) layout.findViewById(R.id.txt_title);// 获取标题
		TextView txt_content = (TextView) layout.findViewById(R.id.txt_msg);// 内容
		TextView txt_only_message = (TextView) layout.findViewById(R.id.txt_onlymessage);// 没有标题
		TextView txt_onlytitle = (TextView) layout.findViewById(R.id.txt_onlytitle);// 没有内容
		Button btn_assuere = (Button) layout.findViewById(R.id.btn_assuere);
		Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
		RelativeLayout.LayoutParams android_params = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
		LinearLayout.LayoutParams havemsgparams = (LinearLayout.LayoutParams) layout_havemsg.getLayoutParams();
		// 图片
		if (imgResoureid == R.drawable.red_package) {
			shareImg.setVisibility(View.VISIBLE);
			shareImg.setImageResource(imgResoureid);
		} else {
			shareImg.setVisibility(View.GONE);
			if (imgResoureid > 0) {
				image.setImageResource(imgResoureid);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}
		layout_havemsg.setLayoutParams(havemsgparams);
		layout_content.setLayoutParams(android_params);
		// Measures with the message-only view's paint, and the same width then decides alignment
		// for whichever message view ends up visible.
		TextPaint paint = txt_only_message.getPaint();
		if (msg != null) {
			// msgLength is the unwrapped single-line width of the whole text; it stays 0 for a
			// null msg.
			msgLength = Layout.getDesiredWidth(msg, 0, msg.length(), paint);
		}
		// When StringUtils.isEmpty reports msg empty, the title-only view is used whatever the
		// title holds.
		if (StringUtils.isEmpty(msg)) {
			txt_onlytitle.setVisibility(View.VISIBLE);
			layout_havemsg.setVisibility(View.GONE);
			txt_only_message.setVisibility(View.GONE);
			if (title instanceof SpannableString) {
				txt_onlytitle.setText((SpannableString) title);
			}else {
				txt_onlytitle.setText((String) title);
			}
		} else {
			// Only a String title counts as empty here; an empty SpannableString still selects the
			// title-and-message layout.
			if (title == null || (title instanceof String && title.equals(""))) {
				txt_onlytitle.setVisibility(View.GONE);
				layout_havemsg.setVisibility(View.GONE);
				txt_only_message.setVisibility(View.VISIBLE);
				txt_only_message.setText(msg);
				// Text wider than the screen width minus DisplayUtil.dip2px(mContext, 60) is
				// left-aligned so wrapped lines read from the left, and shorter text is centered.
				// For example, with a screen width of 1080 and a dip2px result of 180 the
				// threshold is 900, so a message measuring 950 is left-aligned.
				if (msgLength > DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60)) {
					txt_only_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					txt_only_message.setGravity(Gravity.CENTER);
				}
			} else {
				layout_havemsg.setVisibility(View.VISIBLE);
				txt_onlytitle.setVisibility(View.GONE);
				txt_only_message.setVisibility(View.GONE);
				if (title instanceof SpannableString) {
					txt_title.setText((SpannableString) title);
				}else {
					txt_title.setText((String) title);
				}
				if (msgLength > DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60)) {
					txt_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					txt_content.setGravity(Gravity.CENTER);
				}
				txt_content.setText(msg);
			}
		}
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// Without both text and listener the confirm button keeps the layout's default text and no
		// click handler, but stays visible.
		if (btn1title != null && mlistener1 != null) {// 判断按钮是否显示
			btn_assuere.setText(btn1title);
			btn_assuere.setOnClickListener(mlistener1);
		}
		// The second button appears only when both its text and listener are given; otherwise it
		// is removed from the layout.
		if (btn2title != null && mlistener2 != null) {
			btn_cancle.setText(btn2title);
			btn_cancle.setOnClickListener(mlistener2);
			btn_cancle.setVisibility(View.VISIBLE);
		} else
			btn_cancle.setVisibility(View.GONE);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.x = 0;
		// Moves the centered window upward by one sixteenth of the screen height, so a height of
		// 1920 gives y = -120.
		p.y = -DeviceInfoUtils.getScreenHeight((Activity) mContext) / 16;
		mDialog.getWindow().setAttributes(p);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		mDialog.setContentView(layout);
		mDialog.show();
		return mDialog;
	}

	/**
	 * 2按钮对话框，内容为富文本
	 */
	public Dialog createAlertDiaog2(Object title, Spanned msg, int imgResoureid, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		// Differs from the String builder in taking a Spanned message and having no title-only
		// mode: an empty msg with a non-empty title still shows the title-and-message panel with
		// blank content.
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);// 创建自定义样式dialog
		mDialog.setCanceledOnTouchOutside(false);
		float msgLength = 0;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.layout_dialog, null);// 得到加载view
		LinearLayout layout_content = (LinearLayout) layout.findViewById(R.id.layout_content);
		LinearLayout layout_havemsg = (LinearLayout) layout.findViewById(R.id.layout_havemsg);
		ImageView image = (ImageView) layout.findViewById(R.id.img);// 获取图片
		ImageView shareImg = (ImageView) layout.findViewById(R.id.img_top);// 获取图片
		TextView txt_title = (TextView) layout.findViewById(R.id.txt_title);// 获取标题
		TextView txt_content = (TextView) layout.findViewById(R.id.txt_msg);// 内容
		TextView txt_only_message = (TextView) layout.findViewById(R.id.txt_onlymessage);// 没有标题
		TextView txt_onlytitle = (TextView) layout.findViewById(R.id.txt_onlytitle);// 没有内容
		Button btn_assuere = (Button) layout.findViewById(R.id.btn_assuere);
		Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
		RelativeLayout.LayoutParams android_params = (RelativeLayout.LayoutParams) layout_content.getLayoutParams();
		LinearLayout.LayoutParams havemsgparams = (LinearLayout.LayoutParams) layout_havemsg.getLayoutParams();
		// 图片
		if (imgResoureid == R.drawable.red_package) {
			shareImg.setVisibility(View.VISIBLE);
			shareImg.setImageResource(imgResoureid);
		} else {
			shareImg.setVisibility(View.GONE);
			if (imgResoureid > 0) {
				image.setImageResource(imgResoureid);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}
		layout_havemsg.setLayoutParams(havemsgparams);
		layout_content.setLayoutParams(android_params);
		TextPaint paint = txt_only_message.getPaint();
		if (msg != null) {
			msgLength = Layout.getDesiredWidth(msg, 0, msg.length(), paint);
		}
		if (title == null || (title instanceof String && title.equals(""))) {
			txt_onlytitle.setVisibility(View.GONE);
			layout_havemsg.setVisibility(View.GONE);
			txt_only_message.setVisibility(View.VISIBLE);
			txt_only_message.setText(msg);
			if (msgLength > DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60)) {
				txt_only_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				txt_only_message.setGravity(Gravity.CENTER);
			}
		} else {
			layout_havemsg.setVisibility(View.VISIBLE);
			txt_onlytitle.setVisibility(View.GONE);
			txt_only_message.setVisibility(View.GONE);
			if (title instanceof SpannableString) {
				txt_title.setText((SpannableString) title);
			}else {
				txt_title.setText((String) title);
			}
			if (msgLength > DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 60)) {
				txt_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				txt_content.setGravity(Gravity.CENTER);
			}
			txt_content.setText(msg);
		}
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		if (btn1title != null && mlistener1 != null) {// 判断按钮是否显示
			btn_assuere.setText(btn1title);
			btn_assuere.setOnClickListener(mlistener1);
		}
		if (btn2title != null && mlistener2 != null) {
			btn_cancle.setText(btn2title);
			btn_cancle.setOnClickListener(mlistener2);
			btn_cancle.setVisibility(View.VISIBLE);
		} else
			btn_cancle.setVisibility(View.GONE);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.x = 0;
		p.y = -DeviceInfoUtils.getScreenHeight((Activity) mContext) / 16;
		mDialog.getWindow().setAttributes(p);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		mDialog.setContentView(layout);
		mDialog.show();
		return mDialog;
	}

	/**
	 * Uses layout_dialog_2button_v instead, putting title and message straight into their views
	 * with no image, no mode choice and no width-based alignment.
	 */
	public Dialog createAlertDiaog(String title, String msg, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(false);

		View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_2button_v, null);// 得到加载view

		TextView txt_title = (TextView) layout.findViewById(R.id.txt_title);// 获取标题
		TextView txt_content = (TextView) layout.findViewById(R.id.txt_msg);// 内容

		Button btn_assuere = (Button) layout.findViewById(R.id.btn_assuere);
		Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);

		txt_title.setText(title);
		txt_content.setText(msg);

		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		if (btn1title != null && mlistener1 != null) {// 判断按钮是否显示
			btn_assuere.setText(btn1title);
			btn_assuere.setOnClickListener(mlistener1);
		}
		if (btn2title != null && mlistener2 != null) {
			btn_cancle.setText(btn2title);
			btn_cancle.setOnClickListener(mlistener2);
			btn_cancle.setVisibility(View.VISIBLE);
		} else
			btn_cancle.setVisibility(View.GONE);
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.x = 0;
		p.y = -DeviceInfoUtils.getScreenHeight((Activity) mContext) / 16;
		mDialog.getWindow().setAttributes(p);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		mDialog.setContentView(layout);
		mDialog.show();
		return mDialog;
	}

	/**
	 * Share sheet with only the first two targets; the third target and the cancel listener are
	 * passed as null, so that row is hidden.
	 */
	public Dialog showDialogBottom(View.OnClickListener friendClick, View.OnClickListener wxClick) {
		return showDialogBottom(friendClick, wxClick, null, null);
	}

	/**
	 * Bottom share sheet: each target row is shown only when its listener is non-null, and the
	 * WXAPI checks can still disable an icon inside a shown row. Tapping outside cancels it, and
	 * cancelListener hears that cancel when given.
	 */
	public Dialog showDialogBottom(View.OnClickListener friendClick, View.OnClickListener wxClick, View.OnClickListener sinaListener, DialogInterface.OnCancelListener cancelListener) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.bottom_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		if (cancelListener != null)
			mDialog.setOnCancelListener(cancelListener);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		ImageView wechatCircleIcon = (ImageView) v.findViewById(R.id.iv_wechat_circle);
		ImageView wechatIcon = (ImageView) v.findViewById(R.id.iv_wechat);
		ImageView sinaIcon = (ImageView) v.findViewById(R.id.iv_sina);

		LinearLayout sinaRootView = (LinearLayout) v.findViewById(R.id.sinaRootView);
		LinearLayout weixinRootView = (LinearLayout) v.findViewById(R.id.weixinRootView);
		LinearLayout weixinCircleRootView = (LinearLayout) v.findViewById(R.id.weixinCircleRootView);

		// Without the app, both share icons are disabled. With an app reporting a support level
		// below this constant (no timeline support), only the circle icon is disabled.
		if (!api.isWXAppInstalled()) {
			wechatCircleIcon.setEnabled(false);
			wechatIcon.setEnabled(false);
		} else if (api.getWXAppSupportAPI() < 0x21020001) {
			wechatCircleIcon.setEnabled(false);
		}
		if (friendClick != null) {
			wechatCircleIcon.setOnClickListener(friendClick);
			weixinCircleRootView.setVisibility(View.VISIBLE);
		} else {
			weixinCircleRootView.setVisibility(View.GONE);
		}
		if (wxClick != null) {
			wechatIcon.setOnClickListener(wxClick);
			weixinRootView.setVisibility(View.VISIBLE);
		} else {
			weixinRootView.setVisibility(View.GONE);
		}
		if (sinaListener != null) {
			sinaIcon.setOnClickListener(sinaListener);
			sinaRootView.setVisibility(View.VISIBLE);
		} else {
			sinaRootView.setVisibility(View.GONE);
		}
		// Shown before the window attributes change and before setContentView; the window is then
		// stretched to full width, wrapped to content height and pinned to the bottom edge.
		mDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = mDialog.getWindow();
		// Copies the current attributes so that only width and height differ when they are set
		// back.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		mDialog.setContentView(v);
		return mDialog;
	}

	/**
	 * Bottom payment sheet with one row per entry in orderPayBean's btnlist; btnlist must be
	 * non-null, and an empty list yields a sheet with only the title, description and close icon.
	 */
	public Dialog showDialogPayBottom(OrderPayBean orderPayBean, View.OnClickListener onClickListener) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.bottom_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_pay, null);

		TextView title = (TextView) v.findViewById(R.id.tv_title);
		TextView desc = (TextView) v.findViewById(R.id.tv_desc);
		LinearLayout container = (LinearLayout) v.findViewById(R.id.layout_paybtn_list);
		title.setText(orderPayBean.getPaytitle());
		// The description line is hidden when paytext is empty, though its text is still set.
		desc.setVisibility(StringUtils.isEmpty(orderPayBean.getPaytext()) ? View.GONE : View.VISIBLE);
		desc.setText(orderPayBean.getPaytext());

		List<OrderPayBean.ButtonBean> buttonList = orderPayBean.getBtnlist();
		for (OrderPayBean.ButtonBean bean : buttonList) {
			View item = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_order_pay, null);
			// Each row carries its ButtonBean as the tag, so the one shared onClickListener tells
			// the options apart through view.getTag().
			item.setTag(bean);
			item.setOnClickListener(onClickListener);
			TextView pay_title = (TextView) item.findViewById(R.id.tv_pay_title);
			TextView pay_flag = (TextView) item.findViewById(R.id.tv_pay_flag);
			pay_title.setText(bean.getBtntext());
			String flag = bean.getTag();
			if (!StringUtils.isEmpty(flag)) {
				pay_flag.setVisibility(View.VISIBLE);
				pay_flag.setText(flag);
			} else {
				pay_flag.setVisibility(View.GONE);
			}
			container.addView(item);
		}
		View close = v.findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses whatever mDialog holds when tapped, which is this sheet unless another
				// builder has replaced it since.
				mDialog.dismiss();
			}
		});
		mDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = mDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		mDialog.setContentView(v);
		return mDialog;
	}

	/**
	 * Same as createAlertDiaog, with all seven arguments passed unchanged.
	 */
	public Dialog showShareDialog(Object title, String msg, int imgResoureid, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		return createAlertDiaog(title, msg, imgResoureid, btn1title, mlistener1, btn2title, mlistener2);
	}

	/**
	 * Bridge object for a web page to report its content height; as an inner class it reaches the
	 * singleton's context and handler.
	 */
	class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void getContentHeight(String value) {
			if (value != null) {
				// parseInt throws NumberFormatException for non-numeric text, and nothing in this
				// method catches it.
				int webviewContentHeight = Integer.parseInt(value);
				Log.i("test", "result from js" + webviewContentHeight);
				Toast.makeText(mContext, "Content Height is:" + webviewContentHeight, Toast.LENGTH_SHORT).show();
				if (hanlder != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("height", webviewContentHeight);
					// A fresh Message keeps what at 0, which routes it to the resizing branch of
					// handleMessage.
					Message msg = new Message();
					msg.setData(bundle);
					hanlder.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Parses tip as JSON: array "1" gives the header title from its first object, and array "2"
	 * gives one list row per object from picurl, title and the desc strings. money is formatted
	 * into R.string.dialog_pay_tip and rendered as HTML. Any failure, such as bad JSON or a
	 * missing key, is printed and swallowed; mDialog is still returned, already created but
	 * possibly never shown.
	 */
	public Dialog showPrePayTip(String tip, float money) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(false);
		try {
			JSONObject json = new JSONObject(tip);
			List<SomeBean> list = new ArrayList<SomeBean>();
			for (int i = 0; i < json.getJSONArray("2").length(); i++) {
				SomeBean item = new SomeBean();
				JSONObject o = json.getJSONArray("2").getJSONObject(i);
				item.setImageUrl(o.getString("picurl"));
				String info = "";
				// Joins desc entries with newlines and no trailing one, so ["a","b","c"] becomes
				// "a\nb\nc" and an empty array leaves "".
				for (int j = 0; j < o.getJSONArray("desc").length(); j++) {
					if (j != o.getJSONArray("desc").length() - 1) {
						info = info + o.getJSONArray("desc").getString(j) + "\n";
					} else {
						info = info + o.getJSONArray("desc").getString(j);
					}
				}
				item.setInfo(info);
				item.setTitle(o.getString("title"));
				list.add(item);
			}
			View v = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_pay_tip, null);
			JZTextView tvTitle = (JZTextView) v.findViewById(R.id.tv_title);
			JZTextView tv = (JZTextView) v.findViewById(R.id.tv_pay_tip);
			JZTextView btn = (JZTextView) v.findViewById(R.id.tv_ok);

			View title = v.findViewById(R.id.layout_title);
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pay_tip_bg);
			// The header background is the pay_tip_bg bitmap after
			// ImageUtil.getLTandRTCornerBitmap with 8.
			title.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), ImageUtil.getLTandRTCornerBitmap(bitmap, 8)));
			ListView listView = (ListView) v.findViewById(R.id.lv_tips);

			tv.setText(Html.fromHtml(String.format(mContext.getString(R.string.dialog_pay_tip), money)));
			tvTitle.setText(json.getJSONArray("1").getJSONObject(0).getString("title"));

			// Each row binds the title and info text and passes the picurl string to the holder's
			// image setter.
			listView.setAdapter(new CommonAdapter<SomeBean>(mContext, list, R.layout.layout_paytip_item) {
				@Override
				public void convert(CommonViewHolder holder, SomeBean item, int position) {
					holder.setText(R.id.tv_tip, item.getTitle());
					holder.setText(R.id.tv_info, item.getInfo());
					holder.setImageResource(R.id.img_tip, item.getImageUrl());
				}
			});

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			Window dialogWindow = mDialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.mystyle);
			mDialog.setContentView(v);
			mDialog.show();

			// After showing, the width is fixed to DisplayUtil.dip2px(mContext, 295) and the
			// height wraps the content.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialogWindow.getAttributes());
			lp.width = DisplayUtil.dip2px(mContext, 295);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDialog;
	}

	/**
	 * Forwards with isSuccess false and no second tip line.
	 */
	public void createResultDiaog(String tip1_str, String result, View.OnClickListener mlistener1) {
		createResultDiaog(false, tip1_str, null, result, mlistener1);
	}

	/**
	 * Does nothing while a dialog is already showing. result becomes the title, tip1_str and
	 * tip2_str the two message lines, and the only visible button is the second one, wired to
	 * mlistener1; isSuccess chooses only its label.
	 */
	public void createResultDiaog(boolean isSuccess, String tip1_str, String tip2_str, String result, View.OnClickListener mlistener1) {
		if (!isShow()) {
			if (!isSuccess) {
				noLocationResultDialog(result, tip1_str, tip2_str, null, null, "完成", mlistener1);
			} else {
				noLocationResultDialog(result, tip1_str, tip2_str, null, null, "确定", mlistener1);
			}
		}
	}

	/**
	 * One-button alert: title and message go to the core builder with no image and no second
	 * button.
	 */
	public Dialog payResultDialog(String title, String message, String btnMessage, View.OnClickListener click) {
		return createAlertDiaog(title, message, 0, btnMessage, click, null, null);
	}

	/**
	 * Builds on dialog_nolocation. The second message line appears only when the first one does;
	 * btn appears only with a non-empty btnMessage, while btn1 is always shown with btnMessage1
	 * and click1.
	 */
	public Dialog noLocationResultDialog(String title, String message, String message1, String btnMessage, View.OnClickListener click, String btnMessage1, View.OnClickListener click1) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_nolocation, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.text_tip_title);
		TextView tvMsg = (TextView) v.findViewById(R.id.text_message);
		TextView tvMsg1 = (TextView) v.findViewById(R.id.text_message1);
		// StringUtils.isEmptyNull decides emptiness; an empty message hides both lines even if
		// message1 has text.
		if (StringUtils.isEmptyNull(message)) {
			tvMsg.setVisibility(View.GONE);
			tvMsg1.setVisibility(View.GONE);
		} else {
			tvMsg.setText(message);
			tvMsg.setVisibility(View.VISIBLE);
			if (StringUtils.isEmptyNull(message1)) {
				tvMsg1.setVisibility(View.GONE);
			} else {
				tvMsg1.setText(message1);
				tvMsg1.setVisibility(View.VISIBLE);
			}
		}
		tvTitle.setText(title);
		Button btn = (Button) v.findViewById(R.id.btn_sure);
		Button btn1 = (Button) v.findViewById(R.id.btn_sure1);
		if (StringUtils.isEmptyNull(btnMessage)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setText(btnMessage);
			btn.setOnClickListener(click);
			btn.setVisibility(View.VISIBLE);
		}
		btn1.setText(btnMessage1);
		btn1.setOnClickListener(click1);
		if (StringUtils.isEmptyNull(btnMessage)) {
			btn.setVisibility(View.GONE);
		}
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		mDialog.setContentView(v);
		mDialog.show();
		return mDialog;
	}

	/**
	 * 创建一个登录等待dialog
	 */
	public RequestLoadingDialog createLoginWaitting() {
		// A new loading dialog on every call; the previous one is no longer referenced here.
		mProgressDialog = new RequestLoadingDialog(mContext);
		try {
			// Failures while entering the loading state are swallowed, and the dialog is returned
			// anyway.
			mProgressDialog.stateToLoading();
		} catch (Exception e) {
		}
		return mProgressDialog;
	}

	/**
	 * Same as the no-argument form, passing loadingtext to stateToLoading.
	 */
	public RequestLoadingDialog createLoginWaitting(String loadingtext) {
		mProgressDialog = new RequestLoadingDialog(mContext);
		try {
			mProgressDialog.stateToLoading(loadingtext);
		} catch (Exception e) {
		}
		return mProgressDialog;
	}

	/**
	 * dismiss弹框
	 */
	public void dismissAlertDialog() {
		// Both dismissals share one try, so if the first throws, the loading dialog is left as it
		// is.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dismiss等待框
	 */
	public void dissmissLoginWaittingDialog() {
		try {
			// Moves the loading dialog back to its normal state instead of dismissing it, and
			// keeps the reference.
			if (mProgressDialog != null)
				mProgressDialog.stateToNormal();
		} catch (Exception e) {
		}
	}

	/**
	 * 单例析构
	 */
	public void destroyInstance() {
		// Only clears the static reference; this object's context and dialogs are untouched, and
		// the next getInstance returns a new object that needs setContext again.
		if (instance != null) {
			instance = null;
		}
	}

	public void destory() {
		// The context is dropped first, so setContext must run again before any further dialog is
		// built.
		mContext = null;
		try {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
			}
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Clears both references even when a dismiss throws the IllegalArgumentException
			// caught above.
			mDialog = null;
			mProgressDialog = null;
		}
	}

	/**
	 * Forwards all arguments unchanged to the core builder.
	 */
	public Dialog orderFailDialog(Object title, String msg, int imgResoureid, String btn1title, View.OnClickListener mlistener1, String btn2title, View.OnClickListener mlistener2) {
		return createAlertDiaog(title, msg, imgResoureid, btn1title, mlistener1, btn2title, mlistener2);
	}
	/**
	 * Forwards to the cancelable form.
	 */
	public void showChangeCity(final Context mContext, String addressCity) {
		showChangeCityCancelable(mContext, addressCity);
	}

	/**
	 * Shows a two-button notice that the service address city differs from UserUtils' current
	 * city. The dialog itself is built on the singleton's context, while the parameter mContext,
	 * which shadows that field, starts LocationActivity with extra "first" set to true and must be
	 * an Activity for the transition cast.
	 */
	public void showChangeCityCancelable(final Context mContext, String addressCity) {
		DialogUtil.getInstance().dismissAlertDialog();
		String title = "温馨提示";
		String message = "系统检测到您所填服务地点在" + addressCity + "，与初始选择城市（" + UserUtils.getInstance().getCurrentCity() + "）不符，请您重新选择并确认您的服务城市";
		DialogUtil.getInstance().createAlertDiaog(title, message, 0, "选择城市", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
				// The intent uses the parameter context, not the singleton's field.
				Intent intent = new Intent(mContext, LocationActivity.class);
				intent.putExtra("first", true);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
			}
		}, "取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissAlertDialog();
			}
		});
	}

	/**
	 * Prompt on layout_comment_dialog whose text comes from result's data.bannermessage; if
	 * parsing fails the view keeps its layout text. The close icon runs closeClick, the comment
	 * button runs commentClick, and the other button only dismisses. It returns nothing, so
	 * callers reach the dialog only through this class.
	 */
	public void homeCommentDialog(String result, View.OnClickListener commentClick, View.OnClickListener closeClick) {
		dismiss();
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_dialog, null);
		ImageView close = (ImageView) v.findViewById(R.id.img_close);
		Button btnNext = (Button) v.findViewById(R.id.btn_cancle);
		Button btnComment = (Button) v.findViewById(R.id.btn_assuere);
		TextView tv = (TextView) v.findViewById(R.id.tv_tip);
		close.setOnClickListener(closeClick);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		btnComment.setOnClickListener(commentClick);
		try {
			tv.setText(new JSONObject(result).getJSONObject("data").getString("bannermessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown before the window is resized to full width and content height and before
		// setContentView, as in the bottom sheets.
		mDialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = mDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		mDialog.setContentView(v);
	}

	/**
	 * Reads title and message from the bean's data with optString, so missing keys give "", and on
	 * JSONException both stay "".
	 */
	public void showNoOpenDialog(Context context, CommonBean bean, View.OnClickListener click) {
		DialogUtil.getInstance().dismissAlertDialog();
		String title = "", message = "";
		try {
			JSONObject object = (JSONObject) bean.getData().nextValue();
			title = object.optString("title");
			message = object.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setCancelable(false) on the returned dialog also stops the back key from closing it.
		DialogUtil.getInstance().payResultDialog(title, message, "我知道了", click).setCancelable(false);
	}

	/**
	 * Only dismisses; the reference stays so the next builder overwrites it.
	 */
	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Static entry that rebinds the singleton to the given activity, then asks for confirmation
	 * before calling phone. If phone equals R.string.phone a fixed service tip is used, otherwise
	 * the tip names name. Both buttons finish the activity, and the call button first starts a
	 * tel: ACTION_CALL intent. Any exception while building only dismisses the dialogs.
	 */
	public static void assureHourlyCallPhone(final Activity mcontext, final String name, final String phone) {
		try {
			DialogUtil.getInstance().setContext(mcontext);
			DialogUtil.getInstance().dismissAlertDialog();
			String callphonetip = null;
			// phone must be non-null; a null phone throws here and lands in the catch.
			if (phone.equals(mcontext.getString(R.string.phone))) {
				callphonetip = "您正在联系示例生活客服";
			} else {
				callphonetip = "您正在联系" + name;
			}

			// Goes through the five-argument overload with an empty message, so the tip shows as a
			// title alone.
			DialogUtil.getInstance().createAlertDiaog(callphonetip, "呼叫", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DialogUtil.getInstance().dismissAlertDialog();
					// ACTION_CALL dials straight away and needs the CALL_PHONE permission at run
					// time on Android.
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));

					mcontext.startActivity(phoneIntent);
					mcontext.finish();
				}
			}, "取消", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogUtil.getInstance().dismissAlertDialog();
					mcontext.finish();
				}
			});
		} catch (Exception e) {
			DialogUtil.getInstance().dismissAlertDialog();
		}
	}
}
