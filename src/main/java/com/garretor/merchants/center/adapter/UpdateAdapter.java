/*
 * Shows a String array as a list, with each string in its own row using the text layout. setList
 * swaps the array by reference, and a null array gives zero rows. getView writes list[position]
 * into the row's cached TextView.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;

public class UpdateAdapter extends BaseAdapter {
	Context mycontext;

	private  String[] list;
	
	public String[] getList() {
		return list;
	}

	public void setList( String[] list) {
		this.list = list;
	}
	/**
	 * Holder that caches the row's single TextView, so recycled rows skip findViewById.
	 */
	class ListViewItem{
		public TextView name;
	}
	
	public UpdateAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		return list==null?0:list.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw string at that index, and an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem viewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.text, parent, false);
			viewItem = new ListViewItem();
			viewItem.name= convertView.findViewById(R.id.text);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		viewItem.name.setText(list[position]);
		return convertView;
	}

}
