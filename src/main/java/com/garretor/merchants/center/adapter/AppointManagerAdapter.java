/*
 * Shows the merchant's bookable offerings. Each row has an image loaded by the shared Universal
 * Image Loader instance, plus the name, deposit, price, service type and a status toggle label.
 * Tapping the label passes the item's status as it was when the row was bound, its appoint_id and
 * its position to an onClickStatus listener set through setClickStatus. The adapter never changes
 * the status itself, so the listener has to update the model and refresh the list.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.AppiontModel;

import java.util.List;

@SuppressLint("NewApi")
public class AppointManagerAdapter extends BaseAdapter {
	private List<AppiontModel> list;
	private Context mycontext;

	/**
	 * Shared singleton from ImageLoader.getInstance(); the library must be configured before the
	 * first displayImage call.
	 */
	ImageLoader imageLoader;

	int blueColor = Color.parseColor("#0c84f0");
	int whiteColor = Color.parseColor("#FFFFFF");
	onClickStatus clickStatus;

	public AppointManagerAdapter(Context mycontext) {
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends each entry of a non-null, non-empty morelist to the end of the list set by setList.
	 */
	public void setMoreList(List<AppiontModel> morelist) {
		if (morelist != null && morelist.size() != 0) {
			for (AppiontModel entity : morelist) {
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
		public ImageView img;
		public TextView dj;
		public TextView price;
		public TextView status;
		public TextView type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppiontModel model = list.get(position);
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_appoint, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.name);
			item.img = convertView.findViewById(R.id.img);
			item.dj = convertView.findViewById(R.id.dj);
			item.status = convertView.findViewById(R.id.status);
			item.price = convertView.findViewById(R.id.price);
			item.type = convertView.findViewById(R.id.type);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// Runs on every bind, so a recycled ImageView is given this row's picture, loaded with the
		// app-wide SJApp.options.
		imageLoader.displayImage(model.pics, item.img, SJApp.options);

		item.name.setText(model.appoint_name);
		item.dj.setText("定金:" + model.payment_money + "元");
		item.price.setText("价格:" + model.appoint_price + "元");
		// appoint_type 1 shows the home-visit label; any other value shows the in-store label.
		item.type.setText(model.appoint_type == 1 ? "服务类型:上门" : "服务类型:到店");

		// appoint_status 1 shows 关闭 and any other value shows 开启.
		item.status.setText(model.appoint_status == 1 ? "关闭" : "开启");
		// A new listener is attached on each bind, replacing the one the recycled row held, so it
		// captures this row's model and position.
		item.status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickStatus != null)
					clickStatus.changeStatus(model.appoint_status, model.appoint_id, position);
			}
		});

		return convertView;
	}

	public void setClickStatus(onClickStatus l) {
		clickStatus = l;
	}

	/**
	 * changeStatus receives the status as bound, not a new one, together with the item id and the
	 * list position to refresh.
	 */
	public interface onClickStatus {
		public void changeStatus(int status, String appoint_id, int position);
	}
}
