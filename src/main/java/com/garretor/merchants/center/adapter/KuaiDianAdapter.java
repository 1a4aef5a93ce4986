/*
 * Shows a list of order entries in item_canyin rows: setList supplies the list and setMoreList
 * appends a further page to it. getView reuses rows through the ListViewItem holder kept in each
 * row's tag. It fills the text fields from the model and picks the jiedan label from status and
 * paid. Only a paid order with status 0 gets a tappable accept label, which reports its order_id
 * and row position to the callback set by setCheckOrder. The te_status colour depends on whether
 * pay_status contains the 已支付 marker.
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
public class KuaiDianAdapter extends BaseAdapter
{
	private Context mycontext;
	private List<CanYinListModel> list ;
    private int huise;
	private int hongse;
	private int lvse;
	private int lanse;
	private int baise;
	/**
	 * Callback for the accept label; while it is null, taps on that label do nothing.
	 */
	InterFaces.interGetOrder getOrder;

	/**
	 * The colours are parsed once here so that getView does not parse them again for every row it
	 * binds.
	 */
	public KuaiDianAdapter(Context context)
	{
		this.mycontext = context;
		huise =Color.parseColor("#a2a2a2");
		hongse =Color.parseColor("#ff0000");
		lvse =Color.parseColor("#92e0ae");
		lanse =Color.parseColor("#006ef6");
		baise =Color.parseColor("#FFFFFF");
	}


    /**
     * Returns the adapter's own list reference, so a caller editing it changes what the next
     * getView pass shows.
     */
    public List getList()
    {
        return list;
    }

    /**
     * Stores the reference without copying it and without notifying the view, so the caller must
     * call notifyDataSetChanged. Every element must be a CanYinListModel, or the cast in getView
     * fails.
     */
    public void setList(List list)
    {
        this.list = list;
    }

    /**
     * Appends in the given order to the list set by setList, which must be non-null and allow add.
     * Null or empty input is ignored, and the view is not notified here.
     */
    public void setMoreList(List<CanYinListModel> list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }
        for (CanYinListModel model : list)
        {
            this.list.add(model);
        }
    }

    @Override
    public int getCount()
    {
        // Before setList, or after setList(null), the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
		// The row's model is fetched first and kept final so that the click handler below reports
		// this row's order.
		final CanYinListModel model = list.get(position);
        ListViewItem item = null;
        // Only a fresh row is inflated and looked up; the holder goes into the tag so recycled
        // rows skip findViewById.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_canyin,parent, false);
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
        }
        else
        {
            item = (ListViewItem) convertView.getTag();
        }

		item.name.setText(model.name);
		item.time.setText("下单时间："+model.dateline);
		item.address.setText(model.address);
		item.phone.setText(model.phone);

		int status  = model.status;
		int paid  = model.paid;
		// Every branch sets text, colour and background because a recycled row still carries the
		// previous order's styling, and the accept handler is dropped first for the same reason.
		// Status values outside 0 to 4 show the same label as an unpaid status 0.
		item.jiedan.setOnClickListener(null);
		item.jiedan.setClickable(false);
		switch (status)
		{
			case 0:

				// Status 0 with paid equal to 1 is the only case that attaches a listener. For
				// example, status 0 with paid 0 falls to the else branch and shows 未支付 with no
				// action.
				if(paid==1) {
					// A row hidden earlier is shown again, because the label is used in every
					// state.
					if (item.jiedan.getVisibility() == View.GONE) {
						item.jiedan.setVisibility(View.VISIBLE);
					}
					item.jiedan.setText("接单");
					item.jiedan.setTextColor(baise);
					item.jiedan.setBackground(mycontext.getResources().getDrawable(R.drawable.bigquan));
					item.jiedan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getOrder != null) {
								getOrder.getOrder(model.order_id, position);
							}
						}
					});
				}else
				{
					if (item.jiedan.getVisibility() == View.GONE) {
						item.jiedan.setVisibility(View.VISIBLE);
					}
					item.jiedan.setText("未支付");
					item.jiedan.setTextColor(hongse);
					// Clearing the background removes the bigquan button style that a recycled
					// accept row may still carry.
					item.jiedan.setBackground(null);
				}

				break;
			case 1:
				if (item.jiedan.getVisibility() == View.GONE) {
					item.jiedan.setVisibility(View.VISIBLE);
				}
				item.jiedan.setText("已接单");
				item.jiedan.setTextColor(lvse);
				item.jiedan.setBackground(null);
				break;
			case 2:
				if (item.jiedan.getVisibility() == View.GONE) {
					item.jiedan.setVisibility(View.VISIBLE);
				}
				item.jiedan.setText("已消费");
				item.jiedan.setTextColor(lanse);
				item.jiedan.setBackground(null);
				break;
			case 3:
				if (item.jiedan.getVisibility() == View.GONE) {
					item.jiedan.setVisibility(View.VISIBLE);
				}
				item.jiedan.setText("已评价");
				item.jiedan.setTextColor(lanse);
				item.jiedan.setBackground(null);
				break;

			case 4:
				if (item.jiedan.getVisibility() == View.GONE) {
					item.jiedan.setVisibility(View.VISIBLE);
				}
				item.jiedan.setText("已退款");
				item.jiedan.setTextColor(hongse);
				item.jiedan.setBackground(null);
				break;
			default:
				if (item.jiedan.getVisibility() == View.GONE) {
					item.jiedan.setVisibility(View.VISIBLE);
				}
				item.jiedan.setText("未支付");
				item.jiedan.setTextColor(hongse);
				item.jiedan.setBackground(null);
		}

		// pay_status must be non-null. A value containing 已支付 turns te_status #92e0ae, and any
		// other value turns it #ff0000.
		if(model.pay_status.contains("已支付"))
		{
			item.te_status.setTextColor(lvse);
		}else  item.te_status.setTextColor(hongse);

		item.te_type.setText(model.pay_type_str);
		item.te_status.setText(model.pay_status);
		item.zongjia.setText(model.price);

        return convertView;
    }

    /**
     * Holds the eight TextViews of one row so they are looked up only once per inflated view.
     */
    class ListViewItem
    {
        public TextView name;
        public TextView time;
        public TextView address;
		public TextView phone;
		public TextView zongjia;
		public TextView te_status;
		public TextView te_type;
		public TextView jiedan;

    }

	/**
	 * The callback field is read when the label is tapped, so a callback set after rows are shown
	 * still receives taps.
	 */
	public void setCheckOrder(InterFaces.interGetOrder getOrder) {
		this.getOrder = getOrder;
	}
}
