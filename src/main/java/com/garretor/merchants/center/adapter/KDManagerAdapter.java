/*
 * Lists MerchantModel shops with their name and an underlined phone number. Tapping the phone
 * opens the dialer with the number filled in. Tapping fenlei or diandan passes store_id to an
 * onClickOrderOrSpices callback, calling jumpToGoodsSpices or jumpToOrderList respectively.
 * setList sets the list and setMoreList appends a page.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.MerchantModel;

import java.util.List;

@SuppressLint("NewApi")
public class KDManagerAdapter extends BaseAdapter {
	private List<MerchantModel> list;

	int blueColor = Color.parseColor("#0c84f0");
	int whiteColor = Color.parseColor("#FFFFFF");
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
	public void setMoreList(List<MerchantModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (MerchantModel model : list) {
			this.list.add(model);
		}
	}

	public KDManagerAdapter(Context context) {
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
		final MerchantModel obj = list.get(position);
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_merchantslist2, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.status = convertView.findViewById(R.id.status);
			listViewItem.phone = convertView.findViewById(R.id.phone);
			listViewItem.fenlei = convertView.findViewById(R.id.fenlei);
			listViewItem.diandan = convertView.findViewById(R.id.diandan);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		listViewItem.name.setText(obj.name);
		// Wrapping the number in <u> tags and passing it through Html.fromHtml underlines it.
		listViewItem.phone.setText(Html.fromHtml("<u>" + obj.phone + "</u>"));
		
		listViewItem.fenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the callback is null, tapping fenlei or diandan does nothing.
				if (clickOrderOrSpices != null) {
					clickOrderOrSpices.jumpToGoodsSpices(obj.store_id);
				}
			}
		});
		
		listViewItem.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still has
				// to place the call, and no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + obj.phone));
				// The context may not be an Activity. Starting an activity from a non-Activity
				// context without FLAG_ACTIVITY_NEW_TASK throws an exception.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mycontext.startActivity(intent);
			}
		});
		
		listViewItem.diandan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickOrderOrSpices != null) {
					clickOrderOrSpices.jumpToOrderList(obj.store_id);
				}
			}
		});
		return convertView;
	}
	
	onClickOrderOrSpices clickOrderOrSpices;
	
	public void setClickOrderOrSpices(onClickOrderOrSpices clickOrderOrSpices) {
		this.clickOrderOrSpices = clickOrderOrSpices;
	}

	public interface onClickOrderOrSpices{
		 void jumpToGoodsSpices(String storeId);
		 void jumpToOrderList(String storeId);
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
		public TextView status;
		public TextView phone;
		public TextView fenlei;
		public TextView diandan;
	}
}
