/*
 * Renders an order's detail rows from keySort. Each row's key decides how its value string is
 * split into a left message and a right amount column, which is rendered as HTML with the trailing
 * 元 kept outside the colored part. The service_person row also gets its decorating lines and a
 * call button, which shows only when the order has a usable mobile number. callClick logs an event
 * and dials, building the contact name from the person plus a title chosen by order type.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.OrderDetailBean;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.MyHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetialAdapter extends android.widget.BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Map<String, Object>> mList = new ArrayList<>();
	private OrderBean order = new OrderBean();
	/**
	 * Defaults to an empty list, so getCount is 0 until setKeySort supplies rows. A null list also
	 * gives 0.
	 */
	private ArrayList<OrderDetailBean> keySort = new ArrayList<>();
	private DatabaseUtil dbUtil;

	/**
	 * Leaves mContext and mInflater null, while getView and callClick need both of them.
	 */
	public OrderDetialAdapter() {
	}

	public OrderDetialAdapter(Context context, OrderBean order) {
		this.order = order;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDate(List<Map<String, Object>> list) {
		mList = list;
	}

	public void setOrder(OrderBean order) {

	}

	public void setKeySort(ArrayList<OrderDetailBean> keySort) {
		this.keySort = keySort;
	}

	@Override
	public int getCount() {
		return keySort == null ? 0 : keySort.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched on every getView call. The cast needs the application object to be a
		// JiaZhengApplication.
		dbUtil = ((JiaZhengApplication) mContext.getApplicationContext()).getDatabase();
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_orderdetail_listitem, null);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.order_txttitle);
			mViewHolder.message = (TextView) convertView.findViewById(R.id.txtinfo);
			mViewHolder.btnCreatOrder = (Button) convertView.findViewById(R.id.btnCreatOrder);
			mViewHolder.thirdMssage = (TextView) convertView.findViewById(R.id.moneyMessage);
			mViewHolder.startLine = convertView.findViewById(R.id.startLine);
			mViewHolder.endLine = convertView.findViewById(R.id.endLine);
			mViewHolder.strtview = convertView.findViewById(R.id.strtview);
			mViewHolder.endview = convertView.findViewById(R.id.endview);
			mViewHolder.tagCycOrder = (TextView) convertView.findViewById(R.id.tagCycOrder);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.VISIBLE);
		// Any exception while parsing a row is printed and swallowed. The row is still returned
		// with whatever views were already set.
		try {

			OrderDetailBean row = keySort.get(position);
			mViewHolder.title.setText(row.getTitle());
			String value = row.getValue();

            // The cycle tag shows only on the service_type row of a cycle order.
            if(row.getKey().equals("service_type") && order.isCycleOrder()){
                mViewHolder.tagCycOrder.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.tagCycOrder.setVisibility(View.GONE);
            }
			// Price rows hold "text,amount元" entries, several separated by "|"
			if (row.getKey().equals("service_price") || row.getKey().equals("lastservicedetergent") || row.getKey().equals("total_price") || row.getKey().equals("lasttotalprice") || row.getKey().equals("lastserviceprice") || row.getKey().equals("attach_service") || row.getKey().equals("card_discount") || row.getKey().equals("zhidingfei")) {
				// For example, "Base,2h,100元|Tools,20元" gives the message "Base2h\nTools" and two
				// amounts, 100 and 20, joined by <br />. Three-part entries join their first two
				// parts with no separator. Entries whose last part is empty are skipped.
				if (value.contains("|")) {
					String messageText = "";
					String money = "";
					String[] split = value.split("\\|");
					for (String s : split) {
						String[] strings = s.split(",");
						if (!StringUtils.isEmptyNull(strings[strings.length - 1])) {
							mViewHolder.thirdMssage.setVisibility(View.VISIBLE);
							// substring drops the last character of the final part, which is the 元
							// suffix, so only the number gets the font color.
							money = money +"<font color='#292d33'>"+strings[strings.length - 1].substring(0, strings[strings.length - 1].length() - 1)+"</font>元<br />";
							if (strings.length == 3) {
								messageText = messageText + strings[0] + strings[1] + "\n";
							} else if (strings.length == 2) {
								messageText = messageText + strings[0] + "\n";
							} else if (strings.length == 1) {
								messageText = messageText + "\n";
							}
						}
					}
					// Trims the trailing newline and <br /> added by the last entry, so no blank
					// line follows the final row.
					if (messageText.endsWith("\n")) {
						messageText = messageText.substring(0, messageText.length() - 1);
					}
					if (money.endsWith("<br />")) {
						money = money.substring(0, money.lastIndexOf("<br />"));
					}
					mViewHolder.message.setText(messageText);
					mViewHolder.thirdMssage.setText(Html.fromHtml(money));
				} else {
					// A single value without the 元 suffix is shown as HTML in the amount column,
					// and the message text is cleared.
					if (!value.endsWith("元")) {
						mViewHolder.message.setText("");
						mViewHolder.thirdMssage.setVisibility(View.VISIBLE);
						mViewHolder.thirdMssage.setText(Html.fromHtml(value));
					} else {
						// Uses the same per-entry rule, so "Discount,-5元" shows "-5" as the amount
						// and "Discount" as the message. If the last part is empty, both columns
						// keep their previous content.
						String[] strings = value.split(",");
						if (!StringUtils.isEmptyNull(strings[strings.length - 1])) {
							mViewHolder.thirdMssage.setVisibility(View.VISIBLE);
							String amountHtml = "<font color='#292d33'>"+strings[strings.length - 1].substring(0, strings[strings.length - 1].length() - 1)+"</font>元";
							mViewHolder.thirdMssage.setText(Html.fromHtml(amountHtml));
							if (strings.length == 3) {
								mViewHolder.message.setText(strings[0] + strings[1]);
							} else if (strings.length == 2) {
								mViewHolder.message.setText(strings[0]);
							} else if (strings.length == 1) {
								mViewHolder.message.setText("");
							}
						}
					}
				}
			} else if (row.getKey().equals("detergent") && row.getValue().endsWith("元")) {
				String[] split = value.split(",");
				if (!StringUtils.isEmptyNull(split[split.length - 1])) {
					mViewHolder.thirdMssage.setVisibility(View.VISIBLE);
					String amountHtml = "<font color='#292d33'>"+split[split.length - 1].substring(0, split[split.length - 1].length() - 1)+"</font>元";
					mViewHolder.thirdMssage.setText(Html.fromHtml(amountHtml));
					if (split.length == 3) {
						mViewHolder.message.setText(split[0] + split[1]);
					} else if (split.length == 2) {
						mViewHolder.message.setText(split[0]);
					} else if (split.length == 1) {
						mViewHolder.message.setText("");
					}
				}
			} else if (row.getKey().equals("cash_coupon") || row.getKey().equals("lastcashcoupon") || row.getKey().equals("refund_money") || row.getKey().equals("paid_money")) {
				// Both columns are reset first, so a recycled cell shows nothing when the amount
				// part is empty.
				mViewHolder.message.setText("");
				mViewHolder.thirdMssage.setText("");
				mViewHolder.thirdMssage.setVisibility(View.GONE);
				String[] parts = value.split(",");
				if (!StringUtils.isEmptyNull(parts[parts.length - 1])) {
					mViewHolder.thirdMssage.setVisibility(View.VISIBLE);
					String amountHtml = "<font color='#292d33'>"+parts[parts.length - 1].substring(0, parts[parts.length - 1].length() - 1)+"</font>元";
					mViewHolder.thirdMssage.setText(Html.fromHtml(amountHtml));
					// "Coupon,-0.0元" shows only "Coupon", because the amount text is cleared while
					// the column stays visible. A single part shows only the amount.
					if (parts.length == 2 && parts[1].contains("-0.0元")) {
						mViewHolder.thirdMssage.setText("");
						mViewHolder.message.setText(parts[0]);
					} else if (parts.length == 2) {
						mViewHolder.message.setText(parts[0]);
					}
				}
			} else {
				// Other keys turn "|" into line breaks after dropping one trailing "|". For
				// example, "A|B|" becomes "A\nB". The amount column is hidden.
				if (value.contains("|")) {
					if (value.endsWith("|")) {
						value = value.substring(0, value.length() - 1);
					}
					value = value.replace("|", "\n");
					mViewHolder.thirdMssage.setVisibility(View.GONE);
					mViewHolder.message.setText(value);
				} else {
					mViewHolder.thirdMssage.setVisibility(View.GONE);
					mViewHolder.message.setText(value);
				}

			}
			// Only the service_person row shows the start line, end line and strtview. endview is
			// hidden in both branches.
			if ("service_person".equals(row.getKey())) {
				mViewHolder.startLine.setVisibility(View.VISIBLE);
				mViewHolder.endLine.setVisibility(View.VISIBLE);
				mViewHolder.strtview.setVisibility(View.VISIBLE);
				mViewHolder.endview.setVisibility(View.GONE);
			} else {
				mViewHolder.startLine.setVisibility(View.GONE);
				mViewHolder.endLine.setVisibility(View.GONE);
				mViewHolder.strtview.setVisibility(View.GONE);
				mViewHolder.endview.setVisibility(View.GONE);
			}
			// The button shows only when the mobile is non-empty and not "0". A service_person row
			// without a number gets INVISIBLE to keep its space. Other rows get GONE. This click
			// passes the person's name without the role title that callClick adds.
			if ("service_person".equals(row.getKey()) && !StringUtils.isEmptyNull(order.getTxtMobile()) && !"0".equals(order.getTxtMobile())) {
				mViewHolder.btnCreatOrder.setVisibility(View.VISIBLE);
				mViewHolder.btnCreatOrder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyHelp.assureCallPhone(mContext, order.getTxtperson(), order.getTxtMobile());

					}
				});

			} else if ("service_person".equals(row.getKey())) {
				mViewHolder.btnCreatOrder.setVisibility(View.INVISIBLE);
			} else {
				mViewHolder.btnCreatOrder.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Types 1, 18 and 19 share one title and 17 has its own. For example, type 17 returns "阿姨",
	 * and any other type returns the default title.
	 */
	private String getCallTitle(int orderType) {
		String title;
		switch (orderType) {
			case 1:
			case 19:
			case 18:
				title = "保洁师";
				break;
			case 17:
				title = "阿姨";
				break;
			default:
				title = "师傅";
				break;
		}
		return title;
	}

	/**
	 * Logs "order_detail_callphone" through APPYOUMENG before dialing. A null order does nothing,
	 * and exceptions are printed.
	 */
	public void callClick() {
		try {
			if (order != null) {
				String callTitle = order.getTxtperson() + getCallTitle(order.getiOrderType());
				APPYOUMENG.eventLog(mContext, "order_detail_callphone");
				MyHelp.assureCallPhone(mContext, callTitle, order.getTxtMobile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class ViewHolder {
		TextView title;
		TextView message;
		TextView thirdMssage;
		TextView tagCycOrder;
		Button btnCreatOrder;
		View startLine;
		View endLine;
		View strtview;
		View endview;
	}
}
