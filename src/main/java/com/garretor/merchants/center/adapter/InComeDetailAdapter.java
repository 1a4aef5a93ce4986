/*
 * Shows KeyValueModel pairs as a key label followed by a colon, beside its value.
 * InComeRecordAdapter creates one of these for an expanded record and shows it inside a two-column
 * GridView.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

public class InComeDetailAdapter extends BaseAdapter {
	private List<KeyValueModel> list;
	Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public InComeDetailAdapter(Context context) {
		super();
		this.mycontext = context;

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
	public View getView(int position, View convertView, ViewGroup arg2) {
		final KeyValueModel obj = list.get(position);
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.incomedatial, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.content = convertView.findViewById(R.id.content);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		// The key is always followed by a colon; for example, key "a" shows as "a:".
		listViewItem.name.setText(obj._key + ":");
		// A value that is empty or the literal text "null" is not written, so the content view
		// keeps whatever text it had.
		if (!StringUtil.isEmpty(obj._value) && !obj._value.equals("null")) {

			listViewItem.content.setText(obj._value);
		}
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
		public TextView content;
		public ImageView imageView;
	}
}
