/*
 * Feeds a ListView with appointment bookings, one row per AppointListModel, showing the booked
 * item, its date, the booker's name and phone, the deposit, the total price, and payment and
 * service badges. The caller sets the backing list with setList and can extend it with setMoreList
 * for paging; getCount treats an unset list as empty. getView reuses recycled rows through a
 * holder kept in the row's tag, so each call must write every field again.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.AppointListModel;

import java.util.List;

@SuppressLint("NewApi")
public class AppointAdapter extends BaseAdapter {
	/**
	 * Stored as the caller passed it, not copied, so setMoreList appends into the caller's own
	 * list object.
	 */
	private List<AppointListModel> list;
	private Context mycontext;

	private int huise = Color.parseColor("#a2a2a2");
	private int hongse = Color.parseColor("#ff0000");
	private int lvse = Color.parseColor("#92e0ae");
	private int lanse = Color.parseColor("#006ef6");
	private int baise = Color.parseColor("#FFFFFF");

	public AppointAdapter(Context mycontext) {
		this.mycontext = mycontext;

	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Adds each entry of morelist in order to the end of the current list, and leaves it unchanged
	 * for a null or empty morelist. setList must have supplied a list that accepts add. The caller
	 * still calls notifyDataSetChanged for the ListView to redraw.
	 */
	public void setMoreList(List<AppointListModel> morelist) {
		if (morelist != null && morelist.size() != 0) {
			for (AppointListModel entity : morelist) {
				list.add(entity);
			}
		}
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
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	/**
	 * Holder stored in the row's tag, so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	class ListViewItem {
		public TextView name;
		public TextView time;
		public TextView yuyuename;
		public TextView yuyuephone;
		public TextView dj;
		public TextView zongjia;
		public TextView status1;
		public TextView status2;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppointListModel model = list.get(position);
		ListViewItem item = null;
		// A null convertView means no recycled row is available, so a new item_yuyue row is
		// inflated and its views are looked up once; otherwise the holder saved in the tag is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_yuyue, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.time = convertView.findViewById(R.id.time);
			item.yuyuename = convertView.findViewById(R.id.yuyuename);
			item.yuyuephone = convertView.findViewById(R.id.yuyuephone);
			item.dj = convertView.findViewById(R.id.dj);
			item.zongjia = convertView.findViewById(R.id.zongjia);
			item.status1 = convertView.findViewById(R.id.status1);
			item.status2 = convertView.findViewById(R.id.status2);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		item.name.setText(model.appoint_name);
		item.time.setText(model.appoint_date);
		item.yuyuename.setText(model.truename);
		item.yuyuephone.setText(model.phone);
		// Deposit and total get a yuan sign in front by string concatenation, so a payment_money
		// of 50 shows as ¥50.
		item.dj.setText("¥" + model.payment_money);
		item.zongjia.setText("¥" + model.appoint_price);

		// paid 0 is unpaid, 1 is paid and 2 is refunded; any other value is shown as an order
		// error. Every branch sets both text and colour, and the service label's visibility, so a
		// recycled row never keeps the previous label.
		int paid = model.paid;
		if (paid == 0) {
			item.status1.setText("未支付");
			item.status1.setTextColor(hongse);
			item.status2.setVisibility(View.VISIBLE);
		} else if (paid == 1) {
			item.status1.setText("已支付");
			item.status1.setTextColor(lvse);
			item.status2.setVisibility(View.VISIBLE);
		}else if(paid==2){
			item.status1.setText("已退款");
			item.status1.setTextColor(hongse);
			item.status2.setVisibility(View.GONE);
		}else{
			item.status1.setText("订单异常");
			item.status1.setTextColor(hongse);
			item.status2.setVisibility(View.GONE);
		}

		// Any nonzero service_status counts as served. The label is shown only for unpaid and paid
		// orders.
		if (model.service_status == 0) {
			item.status2.setText("未服务");
			item.status2.setTextColor(hongse);
		} else {
			item.status2.setText("已服务");
			item.status2.setTextColor(lvse);
		}

		return convertView;
	}

}
