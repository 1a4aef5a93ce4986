/*
 * Shows the merchant's quick-shop stores in a list and starts the screens for each store.
 * ininlayout binds the views, loads the store list through doAction, and gives the adapter
 * callbacks that open KuaiDianListActivity or FoodClassificationActivity with the chosen store_id.
 * update sends a new open or closed status for one store and, on success, writes that status into
 * the row at the given position so the list redraws without reloading.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.KDManagerAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.MerchantModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class KuaiDianManagerActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private int page=1;
	private ActionUtil actionUtil;
	private KDManagerAdapter adapter;
	private ListView listview;


	@Override
	public void ininlayout() {
		title= findViewById(R.id.title);
		if(TextUtils.isEmpty(SJApp.shopName)){
			title.setText("店铺列表");
		}else{
			title.setText(SJApp.shopName+"列表");
		}
		top_backs= findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		actionUtil=ActionUtil.getInstance();
		
		listview = findViewById(R.id.listview);
		adapter = new KDManagerAdapter(this.getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		doAction();
		// Both callbacks pass the store id as the "store_id" extra, which KuaiDianListActivity
		// reads to load its orders.
		adapter.setClickOrderOrSpices(new KDManagerAdapter.onClickOrderOrSpices() {
			@Override
			public void jumpToOrderList(String store_id) {
				Intent intent=new Intent(KuaiDianManagerActivity.this,KuaiDianListActivity.class);
				intent.putExtra("store_id",store_id);
				startActivity(intent);
			}
			@Override
			public void jumpToGoodsSpices(String store_id) {
				Intent intent=new Intent(KuaiDianManagerActivity.this,FoodClassificationActivity.class);
				intent.putExtra("store_id",store_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * location must be the row's index in the adapter's current list, because the success callback
	 * writes the new status into that element.
	 */
	private void update(final String storeid, final int status, final int location) {
		actionUtil.updateStatus(storeid,status+"");
		actionUtil.setBaseModel(new InterFaces.interBaseModel() {
			@Override
			public void success() {
				// Status 1 shows the opening message; any other value shows the closing message.
				if(status==1){
					Toast("开启店铺成功！");
				}else{
					Toast("关闭店铺成功！");
				}
				((MerchantModel) adapter.getList().get(location)).status=status;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild(String str) {
				Toast(str);
			}
		});
	}

	private void doAction() {
		// Always asks for the first page, because page is never changed on this screen.
		actionUtil.getDianPuDataForKD(page);
		actionUtil.setListOther(new InterFaces.interListOther() {
			@Override
			public void sccess(List list) {
				// Replaces the adapter's list with the result; on failure the rows already shown
				// stay and only a toast appears.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild() {
				Toast("未查到相关数据！");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_dianpulist;
	}


}
