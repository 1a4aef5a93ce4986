/*
 * Renders TuanGouListModel orders as read-only rows showing order id, buyer nickname, phone,
 * optional address, creation time, two optional status texts and final price. There are no click
 * handlers. Every one of the eight views is rewritten, cleared or hidden on each bind, so a
 * recycled row carries nothing over from the order it showed before. setMoreList appends pages
 * into the list given to setList.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.TuanGouListModel;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private List<TuanGouListModel> list;
	private ImageLoader imageLoader;
	private Context mycontext;

	

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends into the list already held, so setList must first have been given a mutable,
	 * non-null list. A null or empty page is ignored.
	 */
	public void setMoreList(List<TuanGouListModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (TuanGouListModel model : list) {
			this.list.add(model);
		}
	}

	public GroupListAdapter(Context context) {
		super();
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		
		return list == null ? 0 : list.size();
	}


	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final TuanGouListModel obj = list.get(position);
		final ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.tglist, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.phone = convertView.findViewById(R.id.phone);
			listViewItem.address = convertView.findViewById(R.id.address);
			listViewItem.heji = convertView.findViewById(R.id.heji);
			listViewItem.code = convertView.findViewById(R.id.code);
			listViewItem.time = convertView.findViewById(R.id.time);
			listViewItem.status= convertView.findViewById(R.id.status);
			listViewItem.status1= convertView.findViewById(R.id.status1);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		// The order id is shown after a fixed label prefix.
		listViewItem.code.setText("订单编号:" + obj.order_id);
		// The name is written only when nickname is non-empty, and cleared otherwise, so a recycled
		// row does not keep the previous buyer's name.
		if (!StringUtil.isEmpty(obj.nickname)) {
			listViewItem.name.setText(obj.nickname);
		} else {
			listViewItem.name.setText("");
		}
		listViewItem.phone.setText(obj.phone);
		// An empty address is hidden with GONE so the row collapses. The other branch restores
		// VISIBLE because a recycled view may have been hidden for an earlier order.
		if (StringUtil.isEmpty(obj.address)) {
			listViewItem.address.setVisibility(View.GONE);
		} else {
			listViewItem.address.setVisibility(View.VISIBLE);
			listViewItem.address.setText(obj.address);
		}
		
		listViewItem.time.setText(obj.created);
		
		// The two status texts are handled independently. Each is shown only when it is non-empty,
		// so a row can show both, one or neither.
		if(!StringUtil.isEmpty(obj.order_status)){
			listViewItem.status.setVisibility(View.VISIBLE);
			listViewItem.status.setText(obj.order_status);
		}else{
			listViewItem.status.setVisibility(View.GONE);
		}
		
		if(!StringUtil.isEmpty(obj.order_statuss)){
			listViewItem.status1.setVisibility(View.VISIBLE);
			listViewItem.status1.setText(obj.order_statuss);
		}else{
			listViewItem.status1.setVisibility(View.GONE);
		}
		// final_price is written verbatim, with no label or currency formatting.
		listViewItem.heji.setText(obj.final_price);
		
		
		return convertView;
	}


	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ListViewItem {
		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView heji;
		public TextView code;
		public TextView time;
		public TextView status;
		public TextView status1;
	}
}
