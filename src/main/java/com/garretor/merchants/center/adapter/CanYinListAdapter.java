/*
 * Renders catering orders with the customer name, order time, address, phone and price, plus three
 * optional badges driven by the status, type and clerk_status codes. Each badge is hidden for code
 * 0 and otherwise gets its text and colour. Only clerk_status 3 makes the jiedan badge an accept
 * button, which passes order_id and position to the interGetOrder listener registered through
 * setCheckOrder. Rows are recycled through a tag holder, so each switch must undo whatever an
 * earlier row left on the same views.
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
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.CanYinListModel;

import java.util.List;

@SuppressLint("NewApi")
public class CanYinListAdapter extends BaseAdapter {
	private List<CanYinListModel> list;
	private Context mycontext;

	private int huise = Color.parseColor("#a2a2a2");
	private int hongse = Color.parseColor("#ff0000");
	private int lvse = Color.parseColor("#92e0ae");
	private int lanse = Color.parseColor("#006ef6");
	private int baise = Color.parseColor("#FFFFFF");

	public CanYinListAdapter(Context mycontext) {
		this.mycontext = mycontext;

	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends each entry of a non-null, non-empty morelist for paging onto the list given to
	 * setList.
	 */
	public void setMoreList(List<CanYinListModel> morelist) {
		if (morelist != null && morelist.size() != 0) {
			for (CanYinListModel entity : morelist) {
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
		return 0;
	}

	class ListViewItem {
		public TextView name;
		public TextView time;
		public TextView address;
		public TextView phone;
		public TextView zongjia;
		public TextView te_status;
		public TextView te_type;
		public TextView jiedan;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CanYinListModel model = list.get(position);
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_canyin, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.time = convertView.findViewById(R.id.time);
			item.address = convertView.findViewById(R.id.address);
			item.phone = convertView.findViewById(R.id.phone);
			item.zongjia = convertView.findViewById(R.id.zongjia);
			item.te_status = convertView.findViewById(R.id.te_status);
			item.te_type = convertView.findViewById(R.id.te_type);
			item.jiedan = convertView.findViewById(R.id.jiedan);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		item.name.setText(model.name);
		// The order time gets a fixed label in front of model.dateline.
		item.time.setText("下单时间：" + model.dateline);
		item.address.setText(model.address);
		item.phone.setText(model.phone);

		// status 0 and unknown codes hide the badge. 1 shows cancelled in red. 2 and 3 both show
		// unpaid in red, and 4 shows paid in green; for example, status 3 reads 未支付 exactly as
		// status 2 does.
		switch (model.status) {
		case 0:
			item.te_status.setVisibility(View.GONE);
			break;
		case 1:
			// The badge is made visible only if it is GONE, because a recycled row may have been
			// hidden by an earlier code 0 or unknown code.
			if (item.te_status.getVisibility() == View.GONE)
				item.te_status.setVisibility(View.VISIBLE);
			item.te_status.setText("已取消");
			item.te_status.setTextColor(hongse);
			break;
		case 2:
			if (item.te_status.getVisibility() == View.GONE)
				item.te_status.setVisibility(View.VISIBLE);
			item.te_status.setText("未支付");
			item.te_status.setTextColor(hongse);
			break;
		case 3:
			if (item.te_status.getVisibility() == View.GONE)
				item.te_status.setVisibility(View.VISIBLE);
			item.te_status.setText("未支付");
			item.te_status.setTextColor(hongse);
			break;
		case 4:
			if (item.te_status.getVisibility() == View.GONE)
				item.te_status.setVisibility(View.VISIBLE);
			item.te_status.setText("已支付");
			item.te_status.setTextColor(lvse);
			break;
		default:
			item.te_status.setVisibility(View.GONE);
			break;
		}

		// type 0 and unknown codes hide the badge. 1 shows 未消费 in red, and both 2 and 3 show 已消费
		// in green.
		switch (model.type) {
		case 0:
			item.te_type.setVisibility(View.GONE);
			break;
		case 1:
			if (item.te_type.getVisibility() == View.GONE)
				item.te_type.setVisibility(View.VISIBLE);
			item.te_type.setText("未消费");
			item.te_type.setTextColor(hongse);
			break;
		case 2:
			if (item.te_type.getVisibility() == View.GONE)
				item.te_type.setVisibility(View.VISIBLE);
			item.te_type.setText("已消费");
			item.te_type.setTextColor(lvse);
			break;
		case 3:
			if (item.te_type.getVisibility() == View.GONE)
				item.te_type.setVisibility(View.VISIBLE);
			item.te_type.setText("已消费");
			item.te_type.setTextColor(lvse);
			break;
		default:
			item.te_type.setVisibility(View.GONE);
			break;
		}

		// Only clerk_status 3 turns the badge into an accept button with a drawable background and
		// a click handler. Cases 1, 2 and 4 clear the background so a recycled button look does
		// not linger, and every row first drops the handler a recycled accept button still holds.
		item.jiedan.setOnClickListener(null);
		// setOnClickListener marks a view clickable even when passed null, so clickability is
		// turned off afterwards; attaching the listener in case 3 makes the view clickable again.
		item.jiedan.setClickable(false);
		switch (model.clerk_status) {
		case 0:
			// Code 0 only hides the badge and leaves its text, colour and background as they were.
			item.jiedan.setVisibility(View.GONE);
			break;
		case 1:
			if (item.jiedan.getVisibility() == View.GONE)
				item.jiedan.setVisibility(View.VISIBLE);
			item.jiedan.setText("已取消");
			item.jiedan.setTextColor(hongse);
			item.jiedan.setBackground(null);
			break;
		case 2:
			if (item.jiedan.getVisibility() == View.GONE)
				item.jiedan.setVisibility(View.VISIBLE);
			item.jiedan.setText("已接单");
			item.jiedan.setTextColor(lvse);
			item.jiedan.setBackground(null);
			break;
		case 3:
			if (item.jiedan.getVisibility() == View.GONE)
				item.jiedan.setVisibility(View.VISIBLE);
			item.jiedan.setText("接单");
			item.jiedan.setTextColor(baise);
			// The accept look is the bigquan drawable from the context's resources, with white
			// text on top.
			item.jiedan.setBackground(mycontext.getResources().getDrawable(R.drawable.bigquan));
			// The listener captures this row's final model and position, so the callback reports
			// the order as it was when bound.
			item.jiedan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getOrder!=null)
						getOrder.getOrder(model.order_id, position);
				}
			});

			break;
		case 4:
			if (item.jiedan.getVisibility() == View.GONE)
				item.jiedan.setVisibility(View.VISIBLE);
			item.jiedan.setText("未支付");
			item.jiedan.setTextColor(hongse);
			item.jiedan.setBackground(null);
			break;
		// An unknown clerk_status changes nothing else, so the badge keeps the visibility, text,
		// colour and background of the row it was recycled from, minus any click handler.
		default:
			break;
		}

		item.zongjia.setText(model.price);
		return convertView;
	}
	
	/**
	 * Null until setCheckOrder is called; taps on the accept badge are ignored while it is null.
	 */
	InterFaces.interGetOrder getOrder;
	
	public void setCheckOrder(InterFaces.interGetOrder l){
		getOrder = l;
	}

}
