/*
 * Lists city areas by name, with rows reused through a holder kept in the row's tag. Items come
 * from a raw List and are cast to CityAreaModel when each row is bound.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.CityAreaModel;

import java.util.List;

public class CityAreaAdapter extends BaseAdapter {
	/**
	 * Raw list; each element must be a CityAreaModel, or the cast in getView throws
	 * ClassCastException.
	 */
	private List list;
	Context mycontext;

	public CityAreaAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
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
		public TextView Name;
		public TextView Count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		// Only the name view is looked up when a row is inflated; the holder is then stored in the
		// tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.listitem_cityarea, parent, false);
			item = new ListViewItem();
			item.Name = convertView.findViewById(R.id.name);
			
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// The model is read after the holder is ready, and only area_name is bound.
		CityAreaModel item_model = (CityAreaModel) list.get(position);
		item.Name.setText(item_model.area_name);
		return convertView;
	}

}
