/*
 * Lists DYJModel entries, each showing the bound account, an underlined phone number that opens
 * the dialer, and a terminal number, with modify and delete areas on every row. Modify reports
 * only the position, while delete reports pigcms_id and the position, both to an interOnClickItem
 * listener set through setOnClickItem. The adapter does not change its list itself, so the
 * listener must remove or edit the entry and refresh the list.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DYJModel;

import java.util.List;

public class DYJAdapter extends BaseAdapter {
	private List<DYJModel> list;
	private Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	private View.OnClickListener clickListener;

	public DYJAdapter(Context mycontext) {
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
		public TextView phone;
		public TextView account;
		public TextView zdh;
		public LinearLayout modifty;
		public LinearLayout delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DYJModel model = list.get(position);
		ListViewItem item = null;
		// With no recycled row, a new dyj row is inflated and its five views are cached in the
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.dyj, parent, false);
			item = new ListViewItem();
			item.phone = convertView.findViewById(R.id.phone);
			item.account = convertView.findViewById(R.id.account);
			item.zdh = convertView.findViewById(R.id.zdh);
			item.modifty = convertView.findViewById(R.id.modifty);
			item.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		item.account.setText("绑定账号:" + model.username);
		// The number is wrapped in an underline tag and parsed with Html.fromHtml, so it is drawn
		// underlined like a link.
		item.phone.setText(Html.fromHtml("<u>" + model.mp + "</u>"));
		item.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and needs no call
				// permission. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
				// mycontext is not an Activity.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.mp));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mycontext.startActivity(intent);
			}
		});

		item.zdh.setText("终端号:" + model.mcode);
		// The modify and delete listeners are replaced on every bind, so each captures this row's
		// position and model rather than those of the row it was recycled from.
		item.modifty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onClickItem!=null)
				onClickItem.modify(position);
			}
		});
		
		item.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onClickItem!=null)
				onClickItem.delete(model.pigcms_id, position);
			}
		});

		return convertView;
	}
	
	/**
	 * Null until setOnClickItem is called; modify and delete taps are ignored while it is null.
	 */
	InterFaces.interOnClickItem onClickItem;
	public void setOnClickItem(InterFaces.interOnClickItem l){
		onClickItem = l;
	}

}
