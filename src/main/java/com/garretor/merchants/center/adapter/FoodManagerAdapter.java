/*
 * Lists FoodItemModel goods with name, price, sold count and a thumbnail loaded through the
 * Universal Image Loader singleton using SJApp.options. The delete and modify buttons forward the
 * row position and goods_id to a deleteOrUpdateItem callback set by setOrUpdateItem. setList sets
 * the list, setMoreList appends a page, and removedItem drops one row and redraws.
 */
package com.garretor.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.FoodItemModel;

import java.util.List;

public class FoodManagerAdapter extends BaseAdapter {
	private List<FoodItemModel> list;
	/**
	 * Fetched once in the constructor. displayImage only works once the loader has been
	 * initialised with a configuration.
	 */
	private ImageLoader imageLoader;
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
	public void setMoreList(List<FoodItemModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (FoodItemModel model : list) {
			this.list.add(model);
		}
	}

	public FoodManagerAdapter(Context context) {
		super();
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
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
	 * Package-private. While it is null, the row buttons do nothing.
	 */
	deleteOrUpdateItem orUpdateItem;

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final FoodItemModel obj = list.get(position);
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_foodmanager, null, false);
			listViewItem = new ListViewItem();
			listViewItem.name = convertView.findViewById(R.id.name);
			listViewItem.xianjia = convertView.findViewById(R.id.xianjia);
			listViewItem.salecounts = convertView.findViewById(R.id.salecounts);
			listViewItem.img = convertView.findViewById(R.id.img);
			listViewItem.delete = convertView.findViewById(R.id.delete);
			listViewItem.modifty = convertView.findViewById(R.id.modifty);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		
		// Listeners are rebound on each bind so a recycled row reports its current position and
		// goods_id.
		listViewItem.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orUpdateItem != null) {
					orUpdateItem.delete(position, obj.goods_id);
				}
			}
		});
		
		listViewItem.modifty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orUpdateItem != null) {
					// update receives the same arguments as delete, in the same order: position
					// first, then goods_id.
					orUpdateItem.update(position, obj.goods_id);
				}
			}
		});
		
		listViewItem.name.setText(obj.name);
		// The price is shown exactly as given, with no label, while the sold count gets a label
		// prefix below.
		listViewItem.xianjia.setText(obj.price);
		// Only the first image is loaded. With a null or empty imageList no image is requested, and
		// the picture a recycled row still shows or still loads is cleared.
		if(obj.imageList!=null&&obj.imageList.size()!=0){
			imageLoader.displayImage(obj.imageList.get(0).imgurl, listViewItem.img, SJApp.options);
		}else{
			imageLoader.displayImage(null, listViewItem.img, SJApp.options);
		}
		
		listViewItem.salecounts.setText("已售出:"+obj.sell_count);
		return convertView;
	}

	/**
	 * Returns early on a null or empty list; otherwise position must be in range. The redraw
	 * rebinds the shifted rows' listeners with their new positions.
	 */
	public void removedItem(int position) {
		if (list == null || list.size() == 0) {
			return;
		}
		list.remove(position);
		notifyDataSetChanged();
	}

	public void setOrUpdateItem(deleteOrUpdateItem orUpdateItem) {
		this.orUpdateItem = orUpdateItem;
	}

	public interface deleteOrUpdateItem {
		void delete(int position, String goodsid);
		void update(int position,String id);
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
		public TextView xianjia;
		public TextView salecounts;
		public ImageView img;
		public LinearLayout delete;
		public LinearLayout modifty;
	}
}
