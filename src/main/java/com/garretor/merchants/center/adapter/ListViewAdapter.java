/*
 * Binds ScanResultModel entries to the printer row layout. Recycled rows keep a view holder in
 * their tag, which saves repeating the lookups. Taps go to the owner through the Handler rather
 * than through the ListView's item-click listener.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.ScanResultModel;

import java.util.List;

/**
 * The printers of PrinterConnectActivity: name and MAC per row. A tap on a row sends the handler
 * what = 1 with the row position in arg1 (connect that printer).
 */
public class ListViewAdapter extends BaseAdapter {
	private Context mycontext;
	private List<ScanResultModel> list;
	private Handler mHandler;

	public ListViewAdapter(Context context, List<ScanResultModel> list, Handler handler) {
		this.mycontext = context;
		this.list = list;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem and getView are only reached for positions below
		// this count, so they never see the null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different printer once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		// A row is inflated only when there is no recycled one to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.listitem_printer_port, parent, false);
			item = new ListViewItem();
			item.name = convertView.findViewById(R.id.port_name);
			item.mac = convertView.findViewById(R.id.port_mac);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		ScanResultModel model = list.get(position);
		item.name.setText(model.getName());
		item.mac.setText(model.getMac());
		// The listener is set again on every bind, so a recycled row reports the position it now
		// shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This sends what 1 with arg1 set to the position and arg2 set to 0. For example,
				// a tap on the third row sends what=1 and arg1=2.
				mHandler.obtainMessage(1, position, 0).sendToTarget();
			}
		});
		return convertView;
	}

	class ListViewItem {
		public TextView name;
		public TextView mac;
	}
}
