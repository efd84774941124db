/*
 * Binds a list of shop address records to list rows. Each row shows the code name with the name in
 * brackets, an address whose first two tab-separated fields are swapped, and a distance string. A
 * row view is inflated only when the list has none to recycle. Every text field is set on each
 * bind, so a reused row never keeps another shop's values.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.model.ShopAddressVo;

import java.util.List;

public class ShopAddressAdapter extends BaseAdapter {
	private List<ShopAddressVo> list;
	private Context context;
	
	public ShopAddressAdapter(Context context , List<ShopAddressVo> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopAddressVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if( view == null ){
			LayoutInflater inflater = LayoutInflater.from( context );
			view = inflater.inflate( R.layout.dudu_aty_shop_address_item , null );
		}
		
		ShopAddressVo vo = getItem( position );
		
		TextView tv_title = (TextView)view.findViewById( R.id.shop_name);
		tv_title.setText(vo.getCodename()+"("+vo.getName()+")");
		
		// When the address is null or empty, the else branch blanks the field, so a recycled row
		// shows no address.
		if( !TextUtils.isEmpty(vo.getAddress())){
			// swap the first two tab-separated parts of the address
			String[] arrs = vo.getAddress().split("\t");
			String addr = null;
			// An address of "A\tB\tC\tD" becomes "B\tA\tC". Fields after the third are dropped,
			// and with fewer than three fields the address is shown unchanged.
			if(arrs!=null&& arrs.length > 2){
				addr = arrs[1]+"\t";
				addr += arrs[0]+"\t";
				addr += arrs[2];
			} else {
				addr = vo.getAddress();
			}
			TextView tv_addr = (TextView)view.findViewById( R.id.shop_address);
			tv_addr.setText(addr);
		} else {
			((TextView)view.findViewById( R.id.shop_address)).setText("");
		}
		
		TextView tv_distance = (TextView)view.findViewById( R.id.shop_distance);
		tv_distance.setText(vo.getDistanceString());
		
		return view;
	}

}
