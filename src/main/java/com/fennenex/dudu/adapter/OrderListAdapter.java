/*
 * Binds a list of OrderBean records to order_item rows and wires each row's buttons to order
 * actions: delete, rate, pay, create, cancel and share. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the row tag, and on every bind refreshes the holder's
 * per-order values and reattaches listeners through initControl, so a recycled row acts on the
 * order it now shows. Every action except share first hands the row's order to the shared
 * OrderHelper and then calls one of its methods; share instead posts to api/share/redbag and, when
 * sharing is allowed, opens a bottom dialog. The backing list is changed in place by addOrder,
 * deletion and goRefresh, and the fragment is asked to refresh when deletion empties it.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.activity.ThirdOrderDetailWebActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.fragment.OrderFragment;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RoundCornerImageView;
import com.fennenex.dudu.views.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.wuba.photolib.util.ImageLoader;

public class OrderListAdapter extends android.widget.BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Backing rows; the second constructor keeps the caller's list object itself, so additions and
	 * removals here show in the caller's list too.
	 */
	private ArrayList<OrderBean> orderlist;
	private Context mcontext;
	private OrderHelper orderHelper;
	private OrderFragment fragment;
	/**
	 * Share data from the latest api/share/redbag response with isshare 1; showBottomDialog reads
	 * this field rather than a parameter.
	 */
	private ShareInfoBean shareInfo;
	/**
	 * Task of the most recent share lookup; each share tap replaces it with a new task.
	 */
	private CommanNewTask redTask;

	public OrderListAdapter(Context context, OrderFragment fragment) {
		mInflater = LayoutInflater.from(context);
		orderlist = new ArrayList<OrderBean>();
		mcontext = context;
		this.fragment = fragment;
		// OrderHelper comes from getInstance, so the row's order is set on it right before each
		// helper call.
		orderHelper = OrderHelper.getInstance();

	}

	public OrderListAdapter(Context context, ArrayList<OrderBean> _orderlist,
			OrderFragment fragment) {
		mInflater = LayoutInflater.from(context);
		orderlist = _orderlist;
		mcontext = context;
		this.fragment = fragment;
		orderHelper = OrderHelper.getInstance();
	}

	public void addOrder(final OrderBean tmpOrder) {
		// Only appends; the list view is not notified here, so the new row appears after the next
		// notifyDataSetChanged.
		orderlist.add(tmpOrder);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	public ArrayList<OrderBean> getOrderList() {
		return orderlist;
	}

	@Override
	public Object getItem(int position) {
		// An empty list yields null for any position; otherwise an out-of-range position throws
		// from ArrayList.get.
		return ((orderlist != null && orderlist.size() != 0) ? orderlist
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewParent) {
		final OrderBean tmpOrder = orderlist.get(position);
		final ViewHolder viewHolder;

		// Child views are looked up only when a row is first inflated; the holder saved as the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.order_item, null);
			viewHolder.txtOrderType = (TextView) convertView
					.findViewById(R.id.ordertype);
			viewHolder.txtOrderState = (TextView) convertView
					.findViewById(R.id.orderstatus);
			viewHolder.txtOrderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			viewHolder.txtOrderLocalStart = (TextView) convertView
					.findViewById(R.id.orderLocalStart);
			viewHolder.txtOrderLocalEnd = (TextView) convertView
					.findViewById(R.id.orderLocalEnd);
			viewHolder.ordervaluate = (Button) convertView
					.findViewById(R.id.ordervaluate);
			viewHolder.laycommnet = (RelativeLayout) convertView
					.findViewById(R.id.commnet_layout);
			viewHolder.btnPay = (Button) convertView.findViewById(R.id.btn_pay);
			viewHolder.layAunt = (RelativeLayout) convertView
					.findViewById(R.id.aunt);
			viewHolder.textShifuName = (TextView) convertView
					.findViewById(R.id.shifu_name);
			viewHolder.btncCreatOrder = (Button) convertView
					.findViewById(R.id.btn_createorder);
			viewHolder.mInfoImage = (RoundImageView) convertView
					.findViewById(R.id.shifu_image);

			viewHolder.cycleOrderTime = (TextView) convertView
					.findViewById(R.id.cycleOrderTime);
			viewHolder.icon_ordertime = (ImageView) convertView
					.findViewById(R.id.icon_ordertime);

			viewHolder.manicure_relative = (RelativeLayout) convertView
					.findViewById(R.id.manicure_relative);
			viewHolder.manicure_image = (RoundCornerImageView) convertView
					.findViewById(R.id.manicure_image);
			// Corner radius of 2 dp converted to pixels, set once per inflated image view.
			viewHolder.manicure_image
					.setRadius(DisplayUtil.dip2px(mcontext, 2));
			viewHolder.manicure_taocan = (JZTextView) convertView
					.findViewById(R.id.manicure_taocan);
			viewHolder.manicure_type = (JZTextView) convertView
					.findViewById(R.id.manicure_type);
			viewHolder.manicure_status = (JZTextView) convertView
					.findViewById(R.id.manicure_status);
			viewHolder.order_title = convertView
					.findViewById(R.id.order_title);
			viewHolder.order_cancle = (Button) convertView
					.findViewById(R.id.canclebtn);
			viewHolder.cycleOrderService = (TextView) convertView
					.findViewById(R.id.cyc_ordertime);
			viewHolder.orderRCCall = (Button) convertView
					.findViewById(R.id.orderRCCall);
			viewHolder.btnShare = (Button) convertView
					.findViewById(R.id.btn_share);
			viewHolder.layOrderDetial = (LinearLayout) convertView
					.findViewById(R.id.order_detial);
			viewHolder.layCycNearOrdertime = (LinearLayout) convertView
					.findViewById(R.id.lay_cyc_ordertime);
			viewHolder.tagPeriodic = (TextView) convertView
					.findViewById(R.id.tag_periodic);
			viewHolder.linearCycleOrderTime = (LinearLayout) convertView
					.findViewById(R.id.linearCycleOrderTime);
			viewHolder.btnOrderDelete = (Button) convertView
					.findViewById(R.id.orderDelete);
			viewHolder.order_fuwuxiangmu = (TextView) convertView
					.findViewById(R.id.order_fuwuxiangmu);
			viewHolder.lastservice = (TextView) convertView
					.findViewById(R.id.lastservice);
			viewHolder.item = convertView.findViewById(R.id.item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// These holder values describe the order now shown, so they are rewritten on every bind,
		// including when the row is recycled.
		viewHolder.ordertype = tmpOrder.getiOrderType();
		viewHolder.workerSex = tmpOrder.getWorkerSex();
		viewHolder.position = position;

		// Reset to white on each bind so a recycled row does not keep a background set for another
		// order.
		convertView.setBackgroundColor(ContextCompat.getColor(
				viewParent.getContext(), android.R.color.white));

		// The order receives this row's holder and view before initControl attaches the listeners.
		tmpOrder.setViewHolder(viewHolder, convertView);
		initControl(viewHolder, tmpOrder, convertView);

		MyHelp.setInitImage(mcontext, orderlist.get(position).getiOrderType(),
				viewHolder.mInfoImage, viewHolder.workerSex, orderlist.get(
						position).getImagePic());

		// A null or empty URL, or one containing none.gif, shows the moren drawable; any other URL
		// is loaded by ImageLoader.
		if (StringUtils.isEmptyNull(tmpOrder.getManicureImageUrl())
				|| tmpOrder.getManicureImageUrl().indexOf("none.gif") >= 0) {
			viewHolder.manicure_image.setImageResource(R.drawable.moren);
		} else {
			ImageLoader.getInstance().displayUrl(
					tmpOrder.getManicureImageUrl(), viewHolder.manicure_image);
		}

		return convertView;
	}

	private void initControl(final ViewHolder viewHolder,
			final OrderBean tmpOrder, final View convertView) {

		// Listeners are reattached on every bind and capture this call's tmpOrder, so a reused
		// row's buttons act on its current order.
		viewHolder.btnOrderDelete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderHelper.setOrder(tmpOrder, fragment.getActivity());
						orderHelper
								.deleteOrder(new CommanTask.ResultCallBack() {
									@Override
									public void ComTaskResult(CommonBean bean) {
										// Only code 0 counts as deleted; the index is looked up
										// now rather than taken from position because earlier
										// deletions may have shifted the list.
										if (bean != null && bean.getCode() == 0) {
											deleteCell(convertView, orderlist
													.indexOf(tmpOrder));

										} else {
											MyHelp.showcustomAlert(mcontext,
													"删除失败");
										}

										// On success the removal waits for the collapse animation,
										// so this check still sees the old size; collapse checks
										// again after removing.
										if (orderlist.size() == 0)
											fragment.goRefresh();
									}
								});
					}
				});

		// Rating, paying and creating follow one pattern: set this order on the helper, then call
		// the matching helper action.
		View.OnClickListener valuateListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderHelper.setOrder(tmpOrder, fragment.getActivity());
				orderHelper.clickOrderValuate(fragment);
			}
		};
		viewHolder.ordervaluate.setOnClickListener(valuateListener);

		// The share button appears only when the order allows it; GONE also removes its space from
		// the row.
		viewHolder.btnShare
				.setVisibility(tmpOrder.isShareBtnShow() ? View.VISIBLE
						: View.GONE);
		viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getShareInfo(tmpOrder);
			}
		});

		View.OnClickListener payListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderHelper.setOrder(tmpOrder, fragment.getActivity());
				orderHelper.clickOrderPay("orderList", fragment);

			}
		};
		viewHolder.btnPay.setOnClickListener(payListener);

		View.OnClickListener cCreatOrderListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderHelper.setOrder(tmpOrder, fragment.getActivity());
				orderHelper.clickCreatOrder();

			}
		};
		viewHolder.btncCreatOrder.setOnClickListener(cCreatOrderListener);
		viewHolder.order_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点取消按钮，2秒后才可以再次点击
				long now = System.currentTimeMillis();

				// The timestamp lives under one preferences key, so the gap applies across all
				// rows and persists between launches; with the last tap at 10,000 ms, a tap at
				// 11,500 ms gives 1,500 and is ignored, while one at 12,000 ms passes.
				long lastClickTime = PreferenceUtil.getLong(mcontext, "last_time");
				long elapsed = now - lastClickTime;

				if (elapsed >= 2000) {
					// Written before the request starts, so a second tap within two seconds is
					// ignored even while the first is still pending.
					PreferenceUtil.WriteLong(mcontext, "last_time", now);
					orderHelper
							.setOrder(tmpOrder, fragment.getActivity());
					orderHelper
							.getCancelOrderMessage(new OnSuccessListener() {

								@Override
								public void onSuccess(CommonBean bean_id) {

									// 取消订单之后取消dialog
									DialogUtil.getInstance()
											.dissmissLoginWaittingDialog();

									// Code 0 means cancelled; any other code or a null result
									// shows the failure alert.
									if (bean_id != null
											&& bean_id.getCode() == 0) {
										MyHelp.showcustomAlert(
												fragment.getActivity(),
												"订单取消成功！");

										// Orders whose getDiandaoOrderurl is non-empty open that
										// page in ThirdOrderDetailWebActivity, with the order type
										// set both as the intent's type extra and on the
										// WebBundleBean.
										if (!StringUtils
												.isEmptyNull(tmpOrder
														.getDiandaoOrderurl())) {
											Intent i = new Intent(
													fragment.getActivity(),
													ThirdOrderDetailWebActivity.class);
											WebBundleBean bean = new WebBundleBean(
													"订单详情", tmpOrder
															.getDiandaoOrderurl());
											bean.setType(tmpOrder.getiOrderType());
											i.putExtra("type",
													tmpOrder.getiOrderType());
											i.putExtra("webkey", bean);
											fragment.getActivity()
													.startActivity(i);
										} else {
											// Other orders open OrderDetailActivity for result
											// with request code 4532, after the fragment is marked
											// to refresh and keeps this order as oldOrderBean.
											Intent intent = new Intent(
													fragment.getActivity(),
													OrderDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("order",
													tmpOrder);
											fragment.isRefresh = true;
											fragment.oldOrderBean = tmpOrder;
											intent.putExtras(bundle);
											if (fragment instanceof OrderFragment)
												fragment.oldOrderBean = tmpOrder;
											fragment
													.startActivityForResult(
															intent,
															4532);
										}

									} else {
										MyHelp.showcustomAlert(
												fragment.getActivity(),
												"订单取消失败！");
									}
								}
							});

				}
			}
		});
	}

	/**
	 * Sends order id and type, adding meijiastyle only for types 26, 29, 28 or 34 with a manicure
	 * id above 0; type 29 with id 0 sends just orderid and type.
	 */
	private void getShareInfo(final OrderBean order) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid", order.getOrderId());
		params.put("type", order.getiOrderType());
		if ((order.getiOrderType() == 26
				|| order.getiOrderType() == 29
				|| order.getiOrderType() == 28
				|| order.getiOrderType() == 34)
				&& order.getManicureId() > 0) {
			params.put("meijiastyle", order.getManicureId());
		}

		// The wait dialog is shown before the task runs and dismissed first thing in the callback,
		// whatever the outcome.
		DialogUtil.getInstance().setContext(mcontext);
		DialogUtil.getInstance().createLoginWaitting("正在获取分享信息...");

		redTask = new CommanNewTask(fragment.getActivity(), params,
				"api/share/redbag", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						System.out.println("null -> " + (bean == null));
						// A null bean or non-zero code ends with nothing shown once the dialog
						// closes.
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject json = new JSONObject(
										bean.getsHttpResult());

								// An isshare other than 1 shows nothing; a missing data, weixin or
								// friends object, or a missing field in them, throws JSONException
								// and lands in the catch alert.
								int isShare = json.getJSONObject("data")
										.getInt("isshare");// {"code":0,"msg":"","data":{"isshare":1/0}}
								if (isShare == 1) {
									// The raw response is kept for the share screen, and the two
									// blocks fill separate weixin and friends fields.
									shareInfo = new ShareInfoBean();
									shareInfo.setJson(bean.getsHttpResult());
									json = json.getJSONObject("data");
									JSONObject wxJson = json
											.getJSONObject("weixin");
									shareInfo
											.setTitlewx(wxJson.getString("title"));
									shareInfo.setPicUrlwx(wxJson
											.getString("thumbnail"));
									shareInfo.setContentwx(wxJson
											.getString("desc"));

									JSONObject friendJson = json
											.getJSONObject("friends");
									shareInfo
											.setTitlewxfriends(friendJson.getString("title"));
									shareInfo.setPicUrlwxfriends(friendJson
											.getString("thumbnail"));
									shareInfo.setContentwxfriends(friendJson
											.getString("desc"));

									// The dialog opens only after shareInfo is fully filled, since
									// its buttons read that field.
									showBottomDialog(order);
								}
							} catch (Exception e) {
								e.printStackTrace();
								MyHelp.ShowAlertMsg(mcontext,
										"获取分享信息失败，请稍候再试");
							}
						}
					}
				});
		redTask.execute();

	}

	/**
	 * The first button sets shareto 4 and shares as FRIENDS, the second sets shareto 3 and shares
	 * as WEIXIN; each reports the matching number with the order id and closes the dialog.
	 */
	private void showBottomDialog(final OrderBean order) {
		DialogUtil.getInstance().setContext(mcontext);
		DialogUtil.getInstance().showDialogBottom(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						shareInfo.setShareto("4");
						ShareMainActivity.startActivityForShare(mcontext,
								shareInfo.getJson(),
								"FRIENDS");
						// Reported right after the share screen starts, without waiting for any
						// result from it.
						ShareBase.shareSucess(fragment.getActivity(),
								Integer.parseInt("4"),
								order.getOrderId());
						DialogUtil.getInstance().dismissAlertDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						shareInfo.setShareto("3");
						ShareMainActivity.startActivityForShare(mcontext,
								shareInfo.getJson(), "WEIXIN");
						ShareBase.shareSucess(fragment.getActivity(),
								Integer.parseInt("3"),
								order.getOrderId());
						DialogUtil.getInstance().dismissAlertDialog();
					}
				}
				).setCanceledOnTouchOutside(true);
	}

	/**
	 * Holds one row's child views, filled once when the row is inflated, plus per-order values
	 * that getView rewrites on each bind.
	 */
	public class ViewHolder {
		// 封住需要填充的数据
		public TextView txtOrderType;
		public TextView txtOrderState;
		public TextView txtOrderTime;
		public TextView txtOrderLocalStart;
		public TextView txtOrderLocalEnd;
		public Button ordervaluate;
		public RelativeLayout laycommnet;
		public Button btnPay;
		public RelativeLayout layAunt;
		public TextView textShifuName;
		public Button btncCreatOrder;
		public RoundImageView mInfoImage;
		public TextView cycleOrderTime;
		public TextView cycleOrderService;
		public ImageView icon_ordertime;
		public RelativeLayout manicure_relative;
		public RoundCornerImageView manicure_image;
		public JZTextView manicure_taocan;
		public JZTextView manicure_type;
		public JZTextView manicure_status;
		public View order_title;
		public Button order_cancle;
		public Button orderRCCall;
		public Button btnShare;
		public LinearLayout layOrderDetial;
		public LinearLayout layCycNearOrdertime;
		public TextView tagPeriodic;
		public LinearLayout linearCycleOrderTime;
		public Button btnOrderDelete;
		public TextView order_fuwuxiangmu;
		public TextView lastservice;
		public View item;

		/**
		 * These defaults of 0 last only until the first bind overwrites them.
		 */
		public int ordertype = 0;
		public int workerSex = 0;
		public String sworkPhone;
		/**
		 * Row position, set on each bind.
		 */
		int position;

	}

	/**
	 * 刷新状态为status的对应item的状态，
	 * 
	 * @param orderBean
	 *            刷新过的orderbean
	 * @param oldOrder
	 *            旧的orderbean
	 * @param keyStatus
	 *            刷新哪个状态下的item
	 */
	public void goRefresh(OrderBean orderBean, OrderBean oldOrder, int keyStatus) {
		// A null key status changes nothing. Otherwise its comma-separated keys are compared as
		// text with keyStatus: with keys "1,2" and keyStatus 2 the old order is replaced in place,
		// with keyStatus 3 it is removed.
		if (orderBean.getKeyStatus() != null) {
			String[] keys = orderBean.getKeyStatus().split(",");
			for (String key : keys) {
				if (key.equals(keyStatus + "")) {
					// When oldOrder is absent a match still returns without changes; indexOf and
					// remove find the order through OrderBean.equals.
					if (orderlist.indexOf(oldOrder) != -1) {
						orderlist.set(orderlist.indexOf(oldOrder), orderBean);
						notifyDataSetChanged();
					}
					return;
				}
			}
			// Reached only when no key matched, so an order that left this status drops out of the
			// list.
			orderlist.remove(oldOrder);
			notifyDataSetChanged();
		}
	}

	private void deleteCell(final View v, final int index) {
		// Collapse runs only when MyHelp.checkTimeDelayPass returns true; otherwise the row stays.
		if (MyHelp.checkTimeDelayPass()) {
			collapse(v, index);
		}

	}

	/**
	 * Plays item_anim on the row and removes the item only in onAnimationEnd, so the row stays
	 * visible while it animates; the success alert shows as soon as the animation starts.
	 */
	private void collapse(final View v, final int index) {
		final Animation anim = AnimationUtils.loadAnimation(mcontext,
				R.anim.item_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// Removes by the index captured before the animation, then asks the fragment
					// to refresh if this emptied the list.
					orderlist.remove(index);
					notifyDataSetChanged();
					if (orderlist.size() == 0)
						fragment.goRefresh();
					anim.cancel();
					v.clearAnimation();
				} catch (Exception e) {

				}

			}
		});
		// setFillBefore(true) applies the animation's starting transform before it begins.
		anim.setFillBefore(true);
		v.startAnimation(anim);
		MyHelp.showcustomAlert(mcontext, "删除成功");
	}
}
