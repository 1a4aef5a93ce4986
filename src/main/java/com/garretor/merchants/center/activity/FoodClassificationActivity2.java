/*
 * Shows the child categories of one parent category, passed in as the "model" extra, and lets the
 * merchant add, edit, delete and open them. Adding and editing both run
 * AddFoodClassificationActivity for a result, with request codes 100 and 101. onActivityResult
 * then appends the returned model or replaces the edited row in the adapter without reloading.
 * Deleting asks for confirmation and then calls the shared ActionUtil, and the row is removed only
 * when that call reports success. Tapping a row opens FoodItemManagerActivity for that child
 * category.
 */
package com.garretor.merchants.center.activity;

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

public class FoodClassificationActivity2 extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private FoodClassficationAdapter adapter;
	private RelativeLayout re_bottom;
	/**
	 * Both ids come from the launching intent and are forwarded to the add screen; inside the
	 * adapter callback below, a parameter named sort_id hides this field.
	 */
	private String store_id, sort_id;
	private ActionUtil actionUtil;
	private TextView title;
	/**
	 * Parent category given by the caller; its sort_name titles the screen and its son_list is the
	 * list's data.
	 */
	private DianPuClassficationModel fModel;
	private ImageView top_backs;
	

	private int page = 1;
	private boolean isHaveNextPage = false;
	private boolean isLoading = false;//是否正在加载
	private boolean isLoadMore = false;//是否加载更多

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 2 is the only one handled; it ends a loading phase by clearing isLoading.
			if (msg.what == 2) {
				isLoading = false;
			}
		}
	};

	@Override
	public int getConentLayout() {
		return R.layout.activity_foodclassfication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_bottom:
			Intent addintent = new Intent(this, AddFoodClassificationActivity.class);
			addintent.putExtra("store_id", store_id);
			addintent.putExtra("sort_id", sort_id);
			// Request code 100 marks this as an add, so onActivityResult appends the returned
			// model instead of replacing a row.
			startActivityForResult(addintent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add flow is started with request code 100, the edit flow with 101. Either must answer
		// with result code 100 and a model; an added one needs a sort_id.
		if (requestCode == 100 && resultCode == 100) {
			//添加分类
			if (data != null) {
				DianPuClassficationModel model = (DianPuClassficationModel) data.getSerializableExtra("model");
				if (model != null && !TextUtils.isEmpty(model.sort_id)) {
					// The new category goes to the end of the current list and the rows are
					// redrawn, with no server reload.
					adapter.getList().add(model);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// 修改分类: the saved category takes the edited row's place.
		if (requestCode == 101 && resultCode == 100 && data != null) {
			adapter.replace((DianPuClassficationModel) data.getSerializableExtra("model"));
		}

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
		// The launcher must pass a "model" extra, because fModel is dereferenced here with no null
		// check.
		title.setText(fModel.sort_name);
		actionUtil = ActionUtil.getInstance();
		listview = findViewById(R.id.listview);
		adapter = new FoodClassficationAdapter(getApplicationContext());
		adapter.setList(fModel.son_list);
		listview.setAdapter(adapter);
		// A transparent selector removes the pressed-row highlight.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		re_bottom = findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);

		adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
					@Override
					public void isDelete(final String sort_id, boolean isDelete, final String sortName, final int position) {
						if (isDelete) {
							// 删除
							AlertDialogs alertdialogs = new AlertDialogs(FoodClassificationActivity2.this, "确定删除" + sortName + "?",
											"温馨提示", R.style.FullDialog, false);
							alertdialogs.setAlterListener(new InterFaces.OnAlterListener() {

								@Override
								public void positive() {
									// Deletes by the row's own id, and the outcome arrives through
									// the listener set on the shared ActionUtil instance right
									// after.
									actionUtil.deleteFoodsClassfication(store_id, sort_id);
									actionUtil.setBaseModel(new InterFaces.interBaseModel() {

										@Override
										public void success() {
											Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
											// Removes by the position captured when the dialog was
											// opened, so the list is not refetched.
											adapter.removedItem(position);
										}

										@Override
										public void faild(String message) {
											Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
										}
									});
								}

								@Override
								public void negative() {

								}
							});
							alertdialogs.show();
						} else {
							// The row's model goes to the add screen so it can be edited, and
							// request code 101 makes its result replace this row.
							DianPuClassficationModel model = (DianPuClassficationModel) adapter.getList().get(position);
							Intent intent = new Intent(FoodClassificationActivity2.this,
									AddFoodClassificationActivity.class);
							intent.putExtra("store_id", store_id);
							// Because of shadowing, this passes the row's sort_id rather than the
							// parent's.
							intent.putExtra("sort_id", sort_id);
							intent.putExtra("model", model);
							startActivityForResult(intent, 101);
						}

					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DianPuClassficationModel model = (DianPuClassficationModel) adapter.getList().get(position);
				Intent intent = new Intent(FoodClassificationActivity2.this,FoodItemManagerActivity.class);
                intent.putExtra("store_id", store_id);
                // The item screen gets the child's own id and name, not the parent's, and reads
                // them as "sort_id" and "name".
                intent.putExtra("sort_id", model.sort_id);
                intent.putExtra("name", model.sort_name);
				startActivity(intent);
			}
		});
		
		// Resets the paging flags to the first-page state.
		isLoading = true; 
		isLoadMore = false;
		page = 1;
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops pending messages so none is handled after the activity is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	};
}
