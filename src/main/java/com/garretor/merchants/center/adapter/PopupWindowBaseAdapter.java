/*
 * Fills a popup list with one row per DuoDisCountModel, showing group_pass and a state label
 * chosen from status. The View.OnClickListener passed to the constructor is shared by every
 * verifiable row. It tells which code was tapped from the status view's tag, which getView sets to
 * group_pass.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.DuoDisCountModel;

import java.util.List;

public class PopupWindowBaseAdapter extends BaseAdapter {
	Context mycontext;

	private List<DuoDisCountModel> list;
	
	public List getList() {
		return list;
	}

	/**
	 * Takes the list by reference, and getCount treats null as zero rows.
	 */
	public void setList(List list) {
		this.list = list;
	}
	class ListViewItem{
		public TextView name;
		public TextView status;
		public TextView stillpay;
	}
	
	public PopupWindowBaseAdapter(Context mContext,View.OnClickListener click) {
		mycontext = mContext;
		this.clickListener=click;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DuoDisCountModel model = list.get(position);
		ListViewItem viewItem;
		// New rows inflate item_pp and cache three views in a holder, while recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pp, parent, false);
			viewItem = new ListViewItem();
			viewItem.name= convertView.findViewById(R.id.name);
			viewItem.status= convertView.findViewById(R.id.status);
			viewItem.stillpay= convertView.findViewById(R.id.stillpay);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		viewItem.name.setText(model.group_pass);
		int status = model.status;
		// Status 0 or 3 can be verified, so the row gets a blue label with its tag and the shared
		// listener attached. Status 3 also shows the outstanding amount: for example, need_pay
		// "12.5" becomes "还需支付:¥12.5". Status 0 hides that line.
		if(status == 0 || status == 3){
			viewItem.status.setText("验证");
			viewItem.status.setTextColor(Color.parseColor("#1a39d7"));
			if(status == 3){
				viewItem.stillpay.setVisibility(View.VISIBLE);
				viewItem.stillpay.setText("还需支付:¥"+model.need_pay);
			}else{
				viewItem.stillpay.setVisibility(View.GONE);
			}
			viewItem.status.setTag(model.group_pass);
			viewItem.status.setOnClickListener(clickListener);
		}else if(status == 2){
			viewItem.stillpay.setVisibility(View.GONE);
			viewItem.status.setText("已退款");
			viewItem.status.setTextColor(Color.parseColor("#e1e1e1"));
			viewItem.status.setOnClickListener(null);
		}else{
			viewItem.stillpay.setVisibility(View.GONE);
			viewItem.status.setText("已消费");
			viewItem.status.setTextColor(Color.parseColor("#e1e1e1"));
			viewItem.status.setOnClickListener(null);
		}
		return convertView;
	}
	
	
	View.OnClickListener clickListener;

}
