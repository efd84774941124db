/*
 * Lists DetailedListBean entries (name, unit price, count) in one of two layouts: a read-only row
 * showing the count as xN, or an edit row with minus and plus buttons bounded by each bean's min
 * and max. setEdit switches the mode and redraws, and getView picks the layout on each call. A
 * button press changes the bean's count in place, posts the bean on the default EventBus and
 * redraws, so other subscribers receive the updated bean. The adapter registers itself with
 * EventBus in its constructor.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.DetailedListBean;
import com.fennenex.dudu.manager.NeverUsedClass;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.wuba.photolib.util.StringUtils;

public class DetailedListAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater mInflater;

	private List<DetailedListBean> mList;
	/**
	 * false shows the read-only layout; true shows the edit layout with buttons.
	 */
	private boolean isEdit = false;

	public DetailedListAdapter(Context context, List<DetailedListBean> list) {
		// The caller's list is kept as is and may be null; the mutators create an empty list on
		// demand.
		mList = list;
		mInflater = LayoutInflater.from(context);
		EventBus.getDefault().register(this);
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list lazily so that addItem and clearList work after a null constructor
	 * argument.
	 */
	private List<DetailedListBean> getList() {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		return mList;
	}

	/**
	 * isReplace true clears the list and then adds; false only appends. Unlike addItem, this does
	 * not notify, so the caller must call notifyDataSetChanged.
	 */
	public void addData(List<DetailedListBean> list, boolean isReplace) {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		if (isReplace) {
			mList.clear();
			mList.addAll(list);
		} else {
			mList.addAll(list);
		}
	}

	/**
	 * @param position
	 * 
	 * @return 是否删除成功
	 */
	public boolean delete(int position) {
		if (mList == null) {
			return false;
		}
		// List.remove(int) throws for an index out of range; the result is false only when the
		// stored element itself was null.
		DetailedListBean bean = mList.remove(position);
		return bean != null;
	}

	/**
	 * 删除指定的项
	 * 
	 * @param bean
	 *            需要删除的item
	 * @return 对应列表里第几项
	 */
	public int delete(DetailedListBean bean) {
		if (mList == null) {
			return -1;
		}
		// The index is taken before removal so the caller learns where the row was. It is -1 if
		// the bean is absent, in which case remove changes nothing. equals decides the match, and
		// only the first equal entry is removed.
		int position = mList.indexOf(bean);
		mList.remove(bean);
		return position;
	}

	/**
	 * 在指定位置添加数据
	 * 
	 * @param bean
	 *            需要添加的数据
	 * @param position
	 *            在哪里添加
	 */
	public void addData(DetailedListBean bean, int position) {
		if (mList == null) {
			mList = new ArrayList<>();
		}
		// This does not notify either; position must lie from 0 to the current size.
		mList.add(position, bean);
	}

	public void addItem(DetailedListBean data) {
		getList().add(data);
		notifyDataSetChanged();
	}

	public void addItem(int position, DetailedListBean data) {
		getList().add(position, data);
		notifyDataSetChanged();
	}

	public void clearList() {
		getList().clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public DetailedListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DetailedListBean bean = mList.get(position);
		if (isEdit) {
			return getModifyView(convertView, bean);
		} else {
			return getShowView(convertView, bean);
		}
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		View btn_reduce;
		View btn_increase;
	}

	/**
	 * Empty handler for NeverUsedClass events; it gives this subscriber an onEvent method for the
	 * EventBus registration in the constructor to find.
	 */
	public void onEventMainThread(NeverUsedClass n) {

	}

	@Override
	public void onClick(View v) {
		// The bean comes from the button's tag set in getModifyView, so the click acts on the row
		// the button currently shows.
		DetailedListBean bean = (DetailedListBean) v.getTag();
		switch (v.getId()) {
		case R.id.item_order_detailed_list_modify_reduce:
			// Limits are enforced only by disabling the buttons when the row is drawn, not here.
			bean.setNum(bean.getNum() - 1);
			EventBus.getDefault().post(bean);
			notifyDataSetChanged();
			break;
		case R.id.item_order_detailed_list_modify_increase:
			bean.setNum(bean.getNum() + 1);
			EventBus.getDefault().post(bean);
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private View getModifyView(View convertView, DetailedListBean bean) {
		final ViewHolder mViewHolder;
		// A recycled view from the read-only layout has a holder without buttons, so a null
		// btn_reduce means the view must be inflated again in the edit layout.
		if (convertView == null
				|| ((ViewHolder) convertView.getTag()).btn_reduce == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_order_detailed_list_modify, null);
			mViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_order_detailed_list_modify_name);
			mViewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.item_order_detailed_list_modify_num);
			mViewHolder.btn_increase = convertView
					.findViewById(R.id.item_order_detailed_list_modify_increase);
			mViewHolder.btn_reduce = convertView
					.findViewById(R.id.item_order_detailed_list_modify_reduce);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String[] priceS;
		if (bean.getPrice() == null) {
			priceS = new String[] { "" };
		} else {
			// Only the first comma-separated part is shown: "120,150" shows 120, and a null price
			// shows an empty amount.
			priceS = bean.getPrice().split(",");
		}

		String price = priceS[0];
		mViewHolder.tv_name.setText(Html.fromHtml(bean.getName()
				+ ":<font color='#e6454a'><b>" + price
				+ "</b></font>元/台"));
		int num = bean.getNum();
		int max = bean.getNumMax();
		int min = bean.getNumMin();
		// A count below the minimum is displayed as the minimum while the bean keeps its own
		// value. For example, num 0 with min 1 shows 1 and disables minus.
		mViewHolder.tv_num.setText(String.valueOf(num < min ? min : num));
		if (num <= min) {
			mViewHolder.btn_reduce.setEnabled(false);
		} else {
			mViewHolder.btn_reduce.setEnabled(true);
		}
		if (num >= max) {
			mViewHolder.btn_increase.setEnabled(false);
		} else {
			mViewHolder.btn_increase.setEnabled(true);
		}
		// Each bind tags both buttons with this row's bean, since recycled buttons would otherwise
		// still point at a previous bean.
		mViewHolder.btn_reduce.setTag(bean);
		mViewHolder.btn_increase.setTag(bean);
		mViewHolder.btn_reduce.setOnClickListener(this);
		mViewHolder.btn_increase.setOnClickListener(this);
		return convertView;
	}

	private View getShowView(View convertView, DetailedListBean bean) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_order_detailed_list_show, null);
			mViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_order_detailed_list_show_name);
			mViewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.item_order_detailed_list_show_num);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Without a price, only the name is shown.
		if (StringUtils.isEmpty(bean.getPrice())) {
			mViewHolder.tv_name.setText(bean.getName());
		} else {
			mViewHolder
					.tv_name
					.setText(Html.fromHtml(bean.getName()
							+ "："
							+ "<font color='#e6454a'><b>"
							+ bean.getPrice()
							+ "</b></font>元/台"));
		}
		int num = bean.getNum();
		// A negative count leaves the count text blank; otherwise it reads like x3.
		if (num < 0) {
			mViewHolder.tv_num.setText(null);
		} else {
			mViewHolder.tv_num.setText("x" + String.valueOf(num));
		}
		return convertView;
	}
}
