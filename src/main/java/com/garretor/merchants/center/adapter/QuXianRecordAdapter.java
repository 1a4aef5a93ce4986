/*
 * Shows withdrawal records as rows with the amount, time, remark and status text. The status
 * colour is lvse only when the text matches one fixed label, and huangse otherwise. Taps on a
 * non-empty remark go to the onClickPS callback set with setClickPS. Data comes from setList, and
 * setMoreList appends into that same list.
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
import com.garretor.merchants.center.model.WithDrawModel;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

@SuppressLint("NewApi")
public class QuXianRecordAdapter extends BaseAdapter {
	private Context mycontext;
	private List<WithDrawModel> list;
	class ListViewItem{
		public TextView yue;
		public TextView time;
		public TextView bz;
		public TextView status;
	}
	public QuXianRecordAdapter(Context context) {
		mycontext = context;
	}
	
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	/**
	 * Adds in place to the list given to setList, which must be non-null and mutable. Null or
	 * empty input is ignored.
	 */
	public void setMoreList(List<WithDrawModel> alist) {
		if(alist!=null && alist.size()!=0){
			for (WithDrawModel model:alist) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final WithDrawModel model = list.get(position);
		final ListViewItem viewItem;
		// New rows inflate item_quxian and cache four views, while recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_quxian, parent, false);
			viewItem = new ListViewItem();
			viewItem.yue= convertView.findViewById(R.id.yue);
			viewItem.time= convertView.findViewById(R.id.time);
			viewItem.status= convertView.findViewById(R.id.status);
			viewItem.bz= convertView.findViewById(R.id.bz);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ListViewItem) convertView.getTag();
		}
		// The amount is prefixed with "¥ ", so money "100" shows as "¥ 100".
		viewItem.yue.setText("¥ "+model.money);
		viewItem.time.setText(model.time);
		viewItem.bz.setText(model.remark);
		viewItem.status.setText(model.status);
		// Only the exact string "已通过" gets lvse; every other status text gets huangse.
		if(model.status.equals("已通过")){
			viewItem.status.setTextColor(lvse);
		}else{
			viewItem.status.setTextColor(huangse);
		}
		// The remark listener is attached only when the remark is non-empty. Otherwise it is
		// cleared, so a recycled row cannot report the previous record's remark.
		if(!StringUtil.isEmpty(model.remark)){
			viewItem.bz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(clickPS!=null){
						clickPS.ps(model.remark);
					}
				}
			});
		}else{
			viewItem.bz.setOnClickListener(null);
		}
		return convertView;
	}

	
	private final int lvse = Color.parseColor("#92e0ae");
	private final int huangse = Color.parseColor("#ffc52e");
	
	/**
	 * Callback that receives the full remark string of the tapped row.
	 */
	public interface onClickPS{
		void ps(String ps);
	}
	
	/**
	 * May be null, in which case remark taps do nothing.
	 */
	onClickPS clickPS;

	public void setClickPS(onClickPS click) {
		this.clickPS = click;
	}
	
	
}
