/*
 * Confirmation dialog, inflated from dialog_quick, that shows an order summary as label and value
 * rows above two buttons. Callers add rows through the set methods, each of which appends one map
 * to the shared list. They hook up the buttons with ininok and inincancel, then call show, which
 * binds the list to the ListView and moves the window. The type from the three-argument
 * constructor only changes which labels setdate and setlocaticon use, and whether setlocaticon
 * adds a row at all. setmessage and setLRemarkVisible manage the remark area apart from the list.
 */
package com.fennenex.dudu.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SureDialog extends Dialog {

	private Context mcontext;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SureDialog dialog;
	private View mContentView;
	/**
	 * Dialog kind set by the three-argument constructor; the other constructors leave it at 0,
	 * which takes the default labels.
	 */
	private int type=0;

	public SureDialog(Context context, int theme) {
		// The theme argument is not passed on; the Custom_Dialog style is applied in its place,
		// and type stays 0.
		super(context, R.style.Custom_Dialog);
		mcontext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick, null);
		addContentView(mContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * dialogType becomes the type that picks labels in setdate and setlocaticon. faluis is not used.
	 */
	public SureDialog(Context context, int dialogType,String faluis) {
		super(context, R.style.Custom_Dialog);
		mcontext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick, null);
		addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		type=dialogType;
	}

	protected SureDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// This constructor uses the platform's default dialog theme, not Custom_Dialog.
		super(context, cancelable, cancelListener);
		mcontext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick, null);
		addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		ListView listview = (ListView) mContentView.findViewById(R.id.sure_list);
		// The adapter reads the list as it is at each show, so rows must be added before show; the
		// keys title and commet fill the two text views of each row.
		SimpleAdapter adapter = new SimpleAdapter(mcontext, list,
				R.layout.layout_quickl_listitem, new String[] { "title",
						"commet" }, new int[] { R.id.txttitle, R.id.txtinfo });
		listview.setAdapter(adapter);
		// The list is for display only; disabling it stops item selection.
		listview.setEnabled(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();

		p.x = 0;
		// The context must be an Activity or this cast fails. The window is moved by minus one
		// sixteenth of the screen height, for example -120 px on a 1920 px screen.
		p.y = -DeviceInfoUtils.getScreenHeight((Activity)mcontext)/ 16;

		getWindow().setAttributes(p);
		super.show();
	}

	public void clearlist() {
		// Rows otherwise build up: each setter appends, so calling one twice shows its row twice.
		list.clear();
	}

	/**
	 * Nothing here dismisses the dialog on click; that is left to the listener.
	 */
	public void ininok(View.OnClickListener positiveListener) {
		Button button = (Button) mContentView.findViewById(R.id.initok);
		// 设置按钮监听
		button.setOnClickListener(positiveListener);
	}

	public void inincancel(View.OnClickListener positiveListener) {
		Button button = (Button) mContentView.findViewById(R.id.initcancel);
		// 设置按钮监听
		button.setOnClickListener(positiveListener);
	}

	/**
	 * The type parameter hides the field of the same name. An empty message hides the remark
	 * layout, but a non-empty one does not show it again; type 1 shows the separator line and
	 * other values leave it as it is. The text is set in every case.
	 */
	public void setmessage(String message,int type) {
		TextView text = (TextView) mContentView
				.findViewById(R.id.beizhu_text);

		if (StringUtils.isEmpty(message)) {
			LinearLayout b = (LinearLayout) mContentView.findViewById(R.id.layout_beizhu);
			b.setVisibility(View.GONE);
		}
		if (type==1) {

			LinearLayout b = (LinearLayout) mContentView
					.findViewById(R.id.beizhu_line);
			b.setVisibility(View.VISIBLE);
		}
		text.setText(message);
	}

	public void setphone(String value) {
		// Each row is a map with a fixed label under title and the value under commet; rows appear
		// in the order the setters are called.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "联系电话：");
		map.put("commet", value);
		list.add(map);
	}
	public void setClean(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "清洁项目：");
		map.put("commet", value);
		list.add(map);
	}
	public void setHour(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "预计时长：");
		map.put("commet", value);
		list.add(map);
	}
	public void setCleanerType(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "服务类型：");
		map.put("commet", value);
		list.add(map);
	}
	public void setServicePrice(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "服务价格：");
		map.put("commet", value);
		list.add(map);
	}
	public void setfinish(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "搬家终点：");
		map.put("commet", value);
		list.add(map);
	}

	public void setlocaticon(String value) {
		// Types 2, 20 and 16 add no location row; types 3 to 6 use the repair-place label, and
		// every other type, 1 and 0 included, uses the service-place label.
		if (type == 2 ||type==20||type == 16) {

		} else {
			Map<String, String> map = new HashMap<String, String>();
			switch (type) {
				case 1:
					map.put("title", "服务地点：");
					map.put("commet", value);
					break;

				case 3:
				case 4:
				case 5:
				case 6:
					map.put("title", "维修地点：");
					map.put("commet", value);
					break;
				default:
					map.put("title", "服务地点：");
					map.put("commet", value);
					break;
			}
			list.add(map);
		}
	}

	public void setstart(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "搬家起点：");
		map.put("commet", value);
		list.add(map);
	}
	public void setdate(String value) {
		Map<String, String> map = new HashMap<String, String>();
		// Types 2, 16 and 20 get the moving-time label, 3 to 6 the repair-time label, and any
		// other type the service-time label.
		switch (type) {
			case 1:
				map.put("title", "服务时间：");
				map.put("commet", value);
				break;
			case 2:
				map.put("title", "搬家时间：");
				map.put("commet", value);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				map.put("title", "维修时间：");
				map.put("commet", value);
				break;
			case 16:
				map.put("title", "搬家时间：");
				map.put("commet", value);
				break;
			case 20:
				map.put("title", "搬家时间：");
				map.put("commet", value);
				break;
			default:
				map.put("title", "服务时间：");
				map.put("commet", value);
				break;
		}
		list.add(map);
	}

	/**
	 * Gives both the remark layout and its separator line the same View visibility constant.
	 */
	public void setLRemarkVisible(int visibility) {
		LinearLayout b = (LinearLayout) mContentView
				.findViewById(R.id.beizhu_line);
		LinearLayout l = (LinearLayout) mContentView
				.findViewById(R.id.layout_beizhu);
		l.setVisibility(visibility);
		b.setVisibility(visibility);
	}
	
	public void setHosueArea(String houseArea) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "房屋大小：");
		map.put("commet", houseArea);
		list.add(map);
	}
	public void setqingjieji(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "清  洁  剂：");
		map.put("commet", value);
		list.add(map);
	}
	public void setCarType(String _carType){
		Map<String, String> map = new HashMap<String,String>();
		map.put("title","车        型：");
		map.put("commet",_carType);
		list.add(map);
	}
	public void setPrice(String _price){
		Map<String, String> map = new HashMap<String,String>();
		map.put("title","总        价：");
		// The yuan sign 元 is appended to the value.
		map.put("commet",_price+"元");
		list.add(map);
	}
	public void setCouPon(String _coupon){
		Map<String, String> map = new HashMap<String,String>();
		map.put("title","代  金  券：");
		map.put("commet",_coupon);
		list.add(map);
	}
	public void setManicureType(String _manicureType,int type){
		Map<String,String> map = new HashMap<String,String>();
		String title="";
		// The parameter also hides the field here. 29 gives the care-name label, 28 the lash-name
		// label, and 26 and 34 the nail-style label; any other type still adds a row, with an
		// empty title.
		switch (type){
			case 29:
				title="护理名称：";
				break;
			case 28:
				title="美睫名称：";
				break;
			case 34:
			case 26:
				title="甲样名称：";
				break;
		}
		map.put("title",title);
		map.put("commet",_manicureType);
		list.add(map);
	}
	public void setManicureTaoCan(String _manicureTaoCan){
		Map<String,String> map = new HashMap<String,String>();
		map.put("title", "套        餐：");
		map.put("commet",_manicureTaoCan);
		list.add(map);
	}
	public void setManicureLongTime(String _manicureLontTime){
		Map<String,String> map = new HashMap<String,String>();
		map.put("title", "耗        时：");
		map.put("commet",_manicureLontTime);
		list.add(map);
	}

	public void setManicurePrice(String _price){
		Map<String,String> map = new HashMap<String,String>();
		map.put("title","价        格：");
		map.put("commet",_price);
		list.add(map);
	}
	public void setManicurer(String manicurer){
		Map<String,String> map = new HashMap<String,String>();
		map.put("title","美  甲  师：");
		map.put("commet",manicurer);
		list.add(map);
	}
	public void setManicureNote(String note){
		Map<String,String> map = new HashMap<String,String>();
		map.put("title","备        注：");
		map.put("commet",note);
		list.add(map);
	}
}
