/*
 * Lists InComeModel income records with signed, colour-coded amounts, and lets one record at a
 * time expand into a detail grid. Tapping rightview on an expanded row collapses it and redraws at
 * once. Tapping a collapsed row clears every other row's flag, marks that row expanded and calls
 * the onClickLoadMoreData callback with its id and position, but does not redraw. The grid shows
 * only after setDetailList holds entries and the list redraws.
 */
package com.garretor.merchants.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.model.InComeModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

@SuppressLint("NewApi")
public class InComeRecordAdapter extends BaseAdapter {
	private List<InComeModel> list;
	/**
	 * Holds a single detail list that is not tied to a record id. Whatever it contains is shown
	 * under any row whose isShowDetail is true.
	 */
	private List<KeyValueModel> detailList;
	private Context mycontext;

	public void setDetailList(List<KeyValueModel> detailList) {
		this.detailList = detailList;
	}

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
	public void setMoreList(List<InComeModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (InComeModel model : list) {
			this.list.add(model);
		}
	}

	public InComeRecordAdapter(Context context) {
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
	 * Text colour for amounts above zero. The next field is used for zero and negative amounts.
	 */
	private final int lvse = Color.parseColor("#00c146");
	private final int hongse = Color.parseColor("#d4191a");


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final InComeModel obj = list.get(position);
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.intem_income, arg2, false);
			listViewItem = new ListViewItem();
			listViewItem.totalmoney = convertView.findViewById(R.id.totalmoney);
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.type = convertView.findViewById(R.id.type);
			listViewItem.desc = convertView.findViewById(R.id.desc);
			listViewItem.img1 = convertView.findViewById(R.id.img1);
			listViewItem.rightview = convertView.findViewById(R.id.rightview);

			listViewItem.viewParents = convertView.findViewById(R.id.viewParents);

			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}

		listViewItem.name.setText(obj.store_name);
		String type_name = obj.type_name;
		if (!StringUtil.isEmpty(type_name) && !type_name.equals("null")) {
			listViewItem.type.setText(obj.type_name);
		} else {
			listViewItem.type.setText("");
		}

		listViewItem.desc.setText(obj.desc);
		// Only positive amounts get a "+" prefix. A negative amount shows its own minus sign, and
		// zero gets no prefix and takes the second colour.
		if (obj.money > 0) {
			listViewItem.totalmoney.setText("+" + obj.money);
			listViewItem.totalmoney.setTextColor(lvse);
		} else {
			listViewItem.totalmoney.setText("" + obj.money);
			listViewItem.totalmoney.setTextColor(hongse);
		}

		// Clearing first matters because the row may be recycled from an expanded one. Without it,
		// grids would pile up or stay under a collapsed row.
		listViewItem.viewParents.removeAllViews();

		if (obj.isShowDetail) {
			listViewItem.img1.setBackground(mycontext.getResources().getDrawable(R.drawable.up));
			// With an unset or empty detail list, only the arrow icon changes and no grid is
			// added.
			if (detailList != null && detailList.size() != 0) {
				GridView gridView = new GridView(mycontext);
				gridView.setNumColumns(2);
				// two columns: rows = half the items, rounded up
				int rowCount = (detailList.size() % 2) == 0 ? detailList.size() / 2 : (detailList.size() / 2) + 1;
				// The height is the row count times the width50 dimension, so the grid shows every
				// entry without scrolling inside the list. For example, 5 entries give 5 / 2 + 1 =
				// 3 rows, so the height is three times width50.
				int height = (int) (mycontext.getResources().getDimension(R.dimen.width50) * rowCount);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				gridView.setLayoutParams(lp);
				gridView.setAdapter(null);
				InComeDetailAdapter adapter = new InComeDetailAdapter(mycontext);
				adapter.setList(detailList);
				gridView.setAdapter(adapter);
				listViewItem.viewParents.addView(gridView);
			}
		} else {
			listViewItem.img1.setBackground(mycontext.getResources().getDrawable(R.drawable.down));
		}
		
		listViewItem.rightview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing redraws immediately, which removes the grid and flips the arrow back.
				if (obj.isShowDetail) {
					obj.isShowDetail = false;
					notifyDataSetChanged();
				} else {
					// Clearing every flag keeps at most one row expanded. The new state only
					// appears on the next notifyDataSetChanged, so with no callback set the row
					// stays marked expanded but looks unchanged until something redraws.
					for (InComeModel model : list) {
						model.isShowDetail = false;
					}
					obj.isShowDetail = true;
					if (clickLoadMoreData != null) {
						clickLoadMoreData.loadMore(obj.id, position);
					}
				}
			}
		});

		return convertView;
	}

	onClickLoadMoreData clickLoadMoreData;

	public void setClickLoadMoreData(onClickLoadMoreData loadMoreData) {
		clickLoadMoreData = loadMoreData;
	}

	public interface onClickLoadMoreData {
		void loadMore(String id, int posiction);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ListViewItem {
		public TextView totalmoney;
		public TextView name;
		public TextView type;
		public TextView desc;
		public RelativeLayout rightview;
		public ImageView img1;
		public ViewGroup viewParents;
	}
}
