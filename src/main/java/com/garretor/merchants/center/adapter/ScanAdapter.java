/*
 * Lists ScanResultModel items, one row each, showing getName and getMac in the
 * bluetooth_device_name_item layout. The constructor starts with an empty list, so the adapter
 * shows zero rows and getList returns a usable list before setList swaps in another one by
 * reference.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.ScanResultModel;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter {
	private Context mycontext;
	private List<ScanResultModel> list;
	public ScanAdapter(Context context) {
		mycontext = context;
		list = new ArrayList<ScanResultModel>();
		list.clear();
	}
	
	public List getList() {
		return list;
	}

	
	/**
	 * Replaces the list by reference, and passing null makes getCount report zero rows.
	 */
	public void setList(List list) {
		this.list = list;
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
		ScanResultModel model =list.get(position);
		ListViewItem viewItem;
		// New rows inflate the layout and store both text views in a holder tag, which recycled
		// rows read back instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.bluetooth_device_name_item, parent, false);
			viewItem = new ListViewItem();
			viewItem.name= convertView.findViewById(R.id.tv_name);
			viewItem.mac= convertView.findViewById(R.id.tv_mac);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		
		viewItem.name.setText(model.getName());
		viewItem.mac.setText(model.getMac());
		return convertView;
	}
	/**
	 * Holder for the name and mac TextViews of one row.
	 */
	class ListViewItem{
		public TextView name;
		public TextView mac;
	}

}
