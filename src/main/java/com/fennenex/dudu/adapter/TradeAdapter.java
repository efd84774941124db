/*
 * Binds transaction records to list rows, showing a name, a status line, a date line and a signed,
 * coloured amount. The row view is inflated only when none is recycled. Every field is set on each
 * bind.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.model.TradeVo;

import java.util.Date;
import java.util.List;

public class TradeAdapter extends BaseAdapter{
	private List<TradeVo> list;
	private Context context;
	
	public TradeAdapter( Context context , List<TradeVo> list ){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		if( view == null ){
			LayoutInflater inflater = LayoutInflater.from( context );
			// The row is inflated without a parent, so the list supplies the row's layout
			// parameters.
			view = inflater.inflate( R.layout.dudu_aty_trade_item , null );
		}
		
		TradeVo vo = getItem( position );
		
		TextView tv_trade_name = (TextView)view.findViewById( R.id.trade_name );
		tv_trade_name.setText( vo.getName() );
		
		TextView tv_trade_status = (TextView)view.findViewById( R.id.trade_status );
		tv_trade_status.setText( vo.getName() );

		TextView tv_trade_date = (TextView)view.findViewById( R.id.trade_date );
		tv_trade_date.setText(""+new Date());
		
		// Positive amounts get a leading "+" and green, so 5 shows "+5". Zero and negative amounts
		// print as they are, in red: -3 shows "-3" and 0 shows "0".
		if( vo.getAmount() > 0 ){
			TextView tv_trade_money = (TextView)view.findViewById( R.id.trade_amount );
			tv_trade_money.setText( "+"+vo.getAmount() );
			tv_trade_money.setTextColor( context.getResources().getColor( R.color.green ) );
		} else {
			TextView tv_trade_money = (TextView)view.findViewById( R.id.trade_amount );
			tv_trade_money.setText( ""+vo.getAmount() );
			tv_trade_money.setTextColor( context.getResources().getColor( R.color.red ) );
		}
		
		return view;
	}
}
