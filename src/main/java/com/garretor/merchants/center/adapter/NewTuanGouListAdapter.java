/*
 * Binds a list of NewTuanGouListModel items to rows that show a picture, s_name, price, sale_count
 * and an open/close status button. The caller supplies the rows with setList, may append pages
 * with setMoreList, and registers an InterFaces.onClickItem through setClickItem. On each bind,
 * getView reads those fields and sends status taps to that callback with the row position and
 * group_id. Pictures load through the shared ImageLoader instance using SJApp.options.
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
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.NewTuanGouListModel;

import java.util.List;

@SuppressLint("NewApi")
public class NewTuanGouListAdapter extends BaseAdapter {
	private Context mycontext;
	private List<NewTuanGouListModel> list;
	/**
	 * Holder that caches a row's child views, so recycled rows skip findViewById.
	 */
	class ListViewItem{
		public TextView name;
		public TextView zongjia;
		public TextView status;
		public TextView count;
		public ImageView img;
	}
	private ImageLoader imageLoader;
	public NewTuanGouListAdapter(Context context) {
		mycontext = context;
		imageLoader=ImageLoader.getInstance();
	}
	
	public List<NewTuanGouListModel> getList() {
		return list;
	}

	/**
	 * Replaces the backing list by reference, and later setMoreList calls add into this same list
	 * object.
	 */
	public void setList(List list) {
		this.list = list;
	}
	/**
	 * Appends in place to the list given to setList, so that list must be non-null and mutable. A
	 * null or empty page leaves it unchanged. The adapter does not refresh itself, so callers
	 * still need notifyDataSetChanged.
	 */
	public void setMoreList(List<NewTuanGouListModel> alist) {
		if(alist!=null && alist.size()!=0){
			for (NewTuanGouListModel model:alist) {
				list.add(model);
			}
		}
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewTuanGouListModel model = list.get(position);
		final ListViewItem viewItem;
		// Only new rows inflate item_grounp2 and build a holder; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_grounp2, parent, false);
			viewItem = new ListViewItem();
			viewItem.name= convertView.findViewById(R.id.name);
			viewItem.zongjia= convertView.findViewById(R.id.zongjia);
			viewItem.count= convertView.findViewById(R.id.count);
			viewItem.img= convertView.findViewById(R.id.img);
			viewItem.status= convertView.findViewById(R.id.status);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}

		imageLoader.displayImage(model.list_pic,viewItem.img, SJApp.options);
		viewItem.name.setText(model.s_name);
		viewItem.zongjia.setText(model.price);
		viewItem.count.setText(model.sale_count);
		// Status 1 shows the close label and wires clickItem.close, and any other value shows the
		// open label and wires open. Both branches set text, colour, background and listener, so a
		// recycled row never keeps the previous item's state.
		if(model.status==1){
			viewItem.status.setText("关闭");
			viewItem.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder3));
			viewItem.status.setTextColor(whiteColor);
			// The listener captures this bind's position and model and is replaced on every bind.
			// A null clickItem makes the tap do nothing.
			viewItem.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(clickItem!=null){
						clickItem.close(position,model.group_id);
					}
				}
			});
		}else{
			viewItem.status.setTextColor(whiteColor);
			viewItem.status.setText("开启");
			viewItem.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder35));
			viewItem.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(clickItem!=null){
						clickItem.open(position,model.group_id);
					}
				}
			});
		}
		
		return convertView;
	}

	int blueColor = Color.parseColor("#0c84f0");
	int whiteColor = Color.parseColor("#FFFFFF");
	
	/**
	 * Read at tap time rather than bind time, so it can be set after rows are already shown.
	 */
	InterFaces.onClickItem clickItem;
	
	public void setClickItem(InterFaces.onClickItem clickItem) {
		this.clickItem = clickItem;
	}
}
