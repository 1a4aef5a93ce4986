/*
 * Lists the dishes of one catering order. Each row shows a CanYinMenuModel's name, price, quantity
 * and total exactly as the model holds them, with no formatting added. Rows are recycled through a
 * holder kept in the tag. setMoreList appends onto the list set by setList.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.CanYinMenuModel;

import java.util.List;

public class CanYinDetailAdapter extends BaseAdapter {
	private List<CanYinMenuModel> list;
	private Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Adds every entry of a non-null, non-empty morelist to the end of the current list; setList
	 * must have supplied a list first.
	 */
	public void setMoreList(List<CanYinMenuModel> morelist) {
		if (morelist != null && morelist.size() != 0) {
			for (CanYinMenuModel entity : morelist) {
				list.add(entity);
			}
		}
	}

	public CanYinDetailAdapter(Context mycontext) {
		this.mycontext = mycontext;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ListViewItem {
		public TextView name;
		public TextView price;
		public TextView num;
		public TextView total;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CanYinMenuModel model = list.get(position);
		ListViewItem item = null;
		// With no recycled row, a new item_canyindetail row is inflated and its holder is stored
		// in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_canyindetail, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.price = convertView.findViewById(R.id.price);
			item.num = convertView.findViewById(R.id.num);
			item.total = convertView.findViewById(R.id.total);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// All four fields are overwritten on each bind, so a recycled row keeps nothing from its
		// previous item.
		item.name.setText(model.name);
		item.price.setText(model.price);
		item.num.setText(model.num);
		item.total.setText(model.total);
		return convertView;
	}

}
