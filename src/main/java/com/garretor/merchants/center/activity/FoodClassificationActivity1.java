/*
 * Second level of the category manager: shows the child categories of the row passed in the
 * "model" extra, taken from that model's son_list with no request to the server. Adding (request
 * 100) and editing (request 101) open AddFoodClassificationActivity; onActivityResult appends or
 * replaces the returned model in the adapter. Deleting asks for confirmation, calls ActionUtil,
 * and removes the row only when the server reports success. A row without children opens its
 * products in FoodItemManagerActivity; a row with children opens FoodClassificationActivity2 with
 * that row's model.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.FoodClassficationAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.util.ActionUtil;

/**
 * 食品分类二级界面
 */
@SuppressLint("HandlerLeak")
public class FoodClassificationActivity1 extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_backs;
	private TextView title;
	
	private ListView listview;
	private FoodClassficationAdapter adapter;
	private String store_id;
	
	/**
	 * The parent category's id from the "sort_id" extra; the add form receives it as "sort_id",
	 * where the top level sends "0".
	 */
	private String sort_id;
	
	private ActionUtil actionUtil;
	
	private int page = 1;
	private boolean isHaveNextPage = false;// 是否有下一页
	private boolean isLoading = false;// 是否正在加载
	private boolean isLoadMore = false;// 是否是加载更多
	
	/**
	 * The parent category from the "model" extra; its sort_name becomes the title and its son_list
	 * the rows. ininlayout dereferences it, so the starting screen has to supply it.
	 */
	private DianPuClassficationModel fModel;
	private RelativeLayout re_bottom;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_bottom:
			Intent intent = new Intent(this, AddFoodClassificationActivity.class);
			intent.putExtra("store_id", store_id);
			intent.putExtra("sort_id", sort_id);
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only message 2 is handled here, and it clears isLoading.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			if (data != null) {
				DianPuClassficationModel model = (DianPuClassficationModel) data.getSerializableExtra("model");
				if (model == null) {
					return;
				}
				if (TextUtils.isEmpty(model.sort_id)) {
					return;
				}
				// The new child shows at the end at once; this screen does not reload from the
				// server, so the local list is all it has.
				adapter.getList().add(model);
				adapter.notifyDataSetChanged();
			}
		}
		// 修改分类: the saved category takes the edited row's place.
		if (requestCode == 101 && resultCode == 100 && data != null) {
			adapter.replace((DianPuClassficationModel) data.getSerializableExtra("model"));
		}
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);// 清空所有回调和消息
		}
		super.onDestroy();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_foodclassfication;
	}

	@Override
	public void ininlayout() {
		title = findViewById(R.id.title);
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		store_id = getIntent().getStringExtra("store_id");
		sort_id = getIntent().getStringExtra("sort_id");
		fModel = (DianPuClassficationModel) getIntent().getSerializableExtra("model");
		title.setText(fModel.sort_name);
		
		actionUtil = ActionUtil.getInstance();
		
		listview = findViewById(R.id.listview);
		adapter = new FoodClassficationAdapter(getApplicationContext());
		adapter.setList(fModel.son_list);
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 让listview点击的时候不改变背景颜色
		
		re_bottom = findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);
		
		adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
			
			@Override
			public void isDelete(final String sort_id, boolean isDelete, final String sort_name, final int pos) {
				if(isDelete){
					AlertDialogs dialogs = new AlertDialogs(FoodClassificationActivity1.this, "确定删除" + sort_name + "?", "温馨提示", R.style.FullDialog, false);
					dialogs.setAlterListener(new InterFaces.OnAlterListener() {
						
						@Override
						public void positive() {
							// Inside this callback sort_id is the parameter, the clicked row's id,
							// which shadows the parent-id field; the delete targets the child row.
							actionUtil.deleteFoodsClassfication(store_id, sort_id);
							actionUtil.setBaseModel(new InterFaces.interBaseModel() {
								
								@Override
								public void success() {
									Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
									adapter.removedItem(pos);
								}
								
								@Override
								public void faild(String reason) {
									Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
								}
							});
						}
						
						@Override
						public void negative() {
							
						}
					});
					dialogs.show();
				}else{
					// 修改
					DianPuClassficationModel model = (DianPuClassficationModel) adapter.getList().get(pos);
					Intent intent = new Intent(FoodClassificationActivity1.this, AddFoodClassificationActivity.class);
					intent.putExtra("store_id", store_id);
					// Again sort_id is the callback parameter (the edited row's id), not the
					// parent id that the add button sends.
					intent.putExtra("sort_id", sort_id);
					intent.putExtra("model", model);
					// Request 101 brings the saved model back to onActivityResult, where it
					// replaces the edited row.
					startActivityForResult(intent, 101);
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				DianPuClassficationModel model = (DianPuClassficationModel) adapter.getList().get(pos);
				// A null or empty son_list means the row has no further levels, so its products
				// open instead.
				if (model.son_list == null || model.son_list.size() == 0) {
					// 跳商品
					Intent intent = new Intent(FoodClassificationActivity1.this, FoodItemManagerActivity.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("sort_id", model.sort_id);
					intent.putExtra("name", model.sort_name);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FoodClassificationActivity1.this, FoodClassificationActivity2.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("sort_id", model.sort_id);
					intent.putExtra("model", model);
					startActivity(intent);
				}
			}
		});

		// The flags are reset, but no load starts; the rows come only from fModel.son_list.
		isLoading = true;
		isLoadMore = false;
		page = 1;
		
	}
	
}
