/*
 * Shows DianPuClassficationModel categories as rows with sort_name and week_str. The delete and
 * modify buttons both go through one onDeleteOrUpdate callback, told apart by a boolean. setList
 * sets the list, setMoreList appends a page, replace edits a row in place and removedItem drops
 * one. replace and removedItem call notifyDataSetChanged themselves, while setList and setMoreList
 * leave the redraw to the caller.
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
import com.garretor.merchants.center.model.DianPuClassficationModel;

import java.util.List;

public class FoodClassficationAdapter extends BaseAdapter {
	private List<DianPuClassficationModel> list;
	private Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends into the list object already held, so setList must first have been given a mutable,
	 * non-null list. A null or empty page is ignored.
	 */
	public void setMoreList(List<DianPuClassficationModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (DianPuClassficationModel model : list) {
			this.list.add(model);
		}
	}

	/**
	 * An edited category takes the place of the row with its sort_id and redraws. The edit's
	 * answer carries no son_list, so the row's own is kept.
	 */
	public void replace(DianPuClassficationModel model) {
		// The null check sits in the loop condition, so a null model leaves the list untouched but
		// still triggers a redraw. Every row whose sort_id matches is replaced, not only the
		// first.
		for (int i = 0; model != null && i < list.size(); i++) {
			if (list.get(i).sort_id.equals(model.sort_id)) {
				model.son_list = list.get(i).son_list;
				list.set(i, model);
			}
		}
		notifyDataSetChanged();
	}

	public FoodClassficationAdapter(Context context) {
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

	/**
	 * Package-private. While it is null, the delete and modify buttons do nothing.
	 */
	onDeleteOrUpdate deleteOrUpdate;

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final DianPuClassficationModel obj = list.get(position);
		final ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_foodclassfication, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.showtime = convertView.findViewById(R.id.showtime);
			listViewItem.delete = convertView.findViewById(R.id.delete);
			listViewItem.modifty = convertView.findViewById(R.id.modifty);

			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		listViewItem.name.setText(obj.sort_name);
		listViewItem.showtime.setText(obj.week_str);

		// isdel is true here and false for modify below. Both pass the same sort_id, sort_name and
		// position.
		listViewItem.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteOrUpdate != null) {
					deleteOrUpdate.isDelete(obj.sort_id, true, obj.sort_name, position);
				}
			}
		});

		listViewItem.modifty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteOrUpdate != null) {
					deleteOrUpdate.isDelete(obj.sort_id, false, obj.sort_name, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns early on a null or empty list; otherwise position must be in range. Later rows shift
	 * up one place, and the redraw rebinds their listeners so they report their new positions.
	 */
	public void removedItem(int position) {
		if (list == null || list.size() == 0) {
			return;
		}
		list.remove(position);
		notifyDataSetChanged();
	}

	public void setDeleteOrUpdate(onDeleteOrUpdate deleteOrUpdates) {
		this.deleteOrUpdate = deleteOrUpdates;
	}

	public interface onDeleteOrUpdate {
		void isDelete(String sortId, boolean isdel, String sortname, int positon);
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
		public TextView showtime;
		public LinearLayout delete;
		public LinearLayout modifty;
	}
}
