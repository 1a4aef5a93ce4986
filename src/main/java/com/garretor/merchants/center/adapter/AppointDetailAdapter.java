/*
 * Lists the name and value pairs from an appointment's details, one UserDefinedWriteModel per row,
 * and reuses rows through a holder kept in the tag. The list is only replaced through setList, and
 * a null list gives zero rows.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.UserDefinedWriteModel;

import java.util.List;

public class AppointDetailAdapter extends BaseAdapter {
	private List<UserDefinedWriteModel> list;
	private Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}


	public AppointDetailAdapter(Context mycontext) {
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
		public TextView value;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserDefinedWriteModel model = list.get(position);
		ListViewItem item = null;
		// With no recycled row, a new item_yydetail row is inflated; otherwise the holder from the
		// tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_yydetail, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.value = convertView.findViewById(R.id.value);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		
		// type 2 entries carry an address and show an arrow
		if (model.type == 2) {
			// Value and address are joined with no separator between them.
			item.value.setText(model.value + model.address);
			item.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blackrightarrow2, 0);
		} else {
			// Other types clear every compound drawable, so a recycled row that showed the arrow
			// does not keep it.
			item.value.setText(model.value);
			item.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		item.name.setText(model.name);

		return convertView;
	}

}
