/*
 * Binds a list of DianYuanModel rows to a list item layout, fills three labelled text fields and
 * wires the modify, delete and login buttons to one InterFaces.interOnClickItem callback. The list
 * comes from setList and the callback from setOnClickItem. Neither has to be set first: getCount
 * treats a null list as empty, and each click checks the callback for null. Rows are recycled
 * through a ListViewItem holder stored as the view's tag.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DianYuanModel;

import java.util.List;

public class DianYuanAdapter extends BaseAdapter {
	/**
	 * setList takes a raw List, so every element must be a DianYuanModel or the cast in getView
	 * fails.
	 */
	private List<DianYuanModel> list;
	private View.OnClickListener clickListener;
	private Context mycontext;
	
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	
	public DianYuanAdapter(Context context){
		super();
		this.mycontext=context;
	}
	/**
	 * Package-private. While it is null, the three buttons do nothing when tapped.
	 */
	InterFaces.interOnClickItem onClickItem;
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
		final DianYuanModel obj = list.get(position);
		ListViewItem listViewItem;
		// Inflating against the parent with attachToRoot false lets the row's layout params
		// resolve against the list without adding the row to it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_dianyuan, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.name= convertView.findViewById(R.id.name);
			listViewItem.account= convertView.findViewById(R.id.account);
			listViewItem.storename= convertView.findViewById(R.id.storename);
			listViewItem.modifty= convertView.findViewById(R.id.modifty);
			listViewItem.login= convertView.findViewById(R.id.login);
			listViewItem.delete= convertView.findViewById(R.id.delete);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		listViewItem.name.setText("店员姓名:"+obj.name);
		listViewItem.account.setText("店员账号:"+obj.username);
		listViewItem.storename.setText("所属店铺:"+obj.storename);
		
		// Listeners are replaced on every bind. A recycled row then reports the current position
		// and model, not the ones captured when it was first inflated.
		listViewItem.modifty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickItem != null) {
					onClickItem.modify(position);
				}
			}
		});
		
		listViewItem.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickItem != null) {
					// Delete passes the model id together with the position. Modify passes only
					// the position, and login passes the ticket and name instead.
					onClickItem.delete(obj.id,position);
				}
			}
		});
		listViewItem.login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickItem != null) {
					onClickItem.openDianYuanCenter(obj.ticket,obj.name);
				}
			}
		});
		return convertView;
	}
	
	public void setOnClickItem(InterFaces.interOnClickItem onClickItem) {
		this.onClickItem = onClickItem;
	}

	/**
	 * Every row reports id 0, so rows cannot be told apart by id.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	class ListViewItem {
		public TextView name;
		public TextView account;
		public TextView storename;
		public LinearLayout modifty;
		public LinearLayout delete;
		public LinearLayout login;
	}
}
