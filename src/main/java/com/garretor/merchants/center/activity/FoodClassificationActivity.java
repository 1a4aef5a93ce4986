/*
 * Top level of a store's category manager. It lists the categories of store_id, lets the user
 * delete or edit a row through the adapter's callback, adds new top-level categories, and opens a
 * row. ininlayout wires the list and loads page 1 through doAction. doAction asks ActionUtil for
 * that page, replaces or extends the adapter's rows, and posts message 2 to clear isLoading 300 ms
 * later. A row with an empty son_list opens its products in FoodItemManagerActivity; a row with
 * children opens FoodClassificationActivity1 with its model. Coming back to this screen reloads
 * page 1.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 食品分类一级界面
 */
@SuppressLint("HandlerLeak")
public class FoodClassificationActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_backs;
	private TextView title;
	
	private ListView listview;
	private FoodClassficationAdapter adapter;
	/**
	 * From the "store_id" extra; it is sent with every list, delete and add request made here.
	 */
	private String store_id;
	
	private ActionUtil actionUtil;
	
	private int page = 1;
	private boolean isHaveNextPage = false;// 是否有下一页
	private boolean isLoading = false;// 是否正在加载
	/**
	 * Chooses, in doAction's callback, between appending a page (true) and replacing the whole
	 * list (false).
	 */
	private boolean isLoadMore = false;// 是否是加载更多
	
	private RelativeLayout re_bottom;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from an edit or from the lower levels: page 1 is loaded again, so each row's name
		// and son_list are the server's.
		isLoading = true;
		isLoadMore = false;
		page = 1;
		doAction();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_bottom:
			Intent intent = new Intent(this, AddFoodClassificationActivity.class);
			intent.putExtra("store_id", store_id);
			// Adding from this level passes sort_id "0", while the second level passes its
			// parent's sort_id; request code 100 matches the check in onActivityResult.
			intent.putExtra("sort_id", "0");
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 for request 100 is handled; any other result, or a model with no
		// sort_id, leaves the list unchanged.
		if (requestCode == 100 && resultCode == 100) {
			if (data != null) {
				DianPuClassficationModel model = (DianPuClassficationModel) data.getSerializableExtra("model");
				if (model == null) {
					return;
				}
				if (TextUtils.isEmpty(model.sort_id)) {
					return;
				}
				// The new entry is appended at the end of the current list at once. The reload that
				// onRestart started replaces the list when it answers.
				if (adapter.getList() == null) {
					adapter.setList(new ArrayList<DianPuClassficationModel>());
				}
				adapter.getList().add(model);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Message 1 runs doAction for the next page; message 2, posted 300 ms after each successful
	 * load, clears isLoading.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 分页
				doAction();
				break;
			case 2:
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};
	
	private void doAction() {
		showProgressDialog("加载中...", true);
		// The listener is put on the shared ActionUtil instance right after the request is
		// started, and the answer goes to whichever listener is set at that moment.
		actionUtil.getDianPuClassficationData(store_id, page);
		actionUtil.setListOther(new InterFaces.interListOther() {

			@Override
			public void sccess(List list) {
				DianPuClassficationModel model = (DianPuClassficationModel) list.get(0);
				// Example: count 2 while on page 1 sets isHaveNextPage; count 1 on page 1 marks
				// the last page.
				if (model.count > page) {
					isHaveNextPage = true;// 有下一页
				} else {
					isHaveNextPage = false;// 最后一页
				}
				hideProgressDialog();

				if (isLoadMore) {
					adapter.setMoreList(list);// 加载更多列表
				} else {
					// On a full reload the list jumps to position 1 and setList replaces all rows,
					// including one appended in onActivityResult.
					listview.setSelection(1);
					adapter.setList(list);
				}
				isLoadMore = false;
				adapter.notifyDataSetChanged();
				// On success isLoading stays true for another 300 ms until message 2 clears it;
				// faild clears it at once.
				mHandler.sendEmptyMessageDelayed(2, 300);
				
				hideProgressDialog();
			}

			@Override
			public void faild() {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "暂无数据！ ", Toast.LENGTH_SHORT).show();
				isLoading = false;
				isLoadMore = false;
				isHaveNextPage = false;// 最后一页
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Removes a pending message 1 or 2 so neither reaches a destroyed screen.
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
		title.setText("商品分类");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		store_id = getIntent().getStringExtra("store_id");
		
		actionUtil = ActionUtil.getInstance();
		
		listview = findViewById(R.id.listview);
		adapter = new FoodClassficationAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 让listview点击的时候不改变背景颜色
		
		re_bottom = findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);
		
		adapter.setDeleteOrUpdate(new FoodClassficationAdapter.onDeleteOrUpdate() {
			
			@Override
			public void isDelete(final String sort_id, boolean isDelete, final String sort_name, final int pos) {
				// The adapter reports both actions through one callback; isDelete true asks for
				// confirmation and deletes, false opens the edit form.
				if(isDelete){
					AlertDialogs dialogs = new AlertDialogs(FoodClassificationActivity.this, "确定删除" + sort_name + "?", "温馨提示", R.style.FullDialog, false);
					dialogs.setAlterListener(new InterFaces.OnAlterListener() {
						
						@Override
						public void positive() {
							// Here sort_id is the callback's parameter, the row's own id, which
							// shadows nothing since this class has no sort_id field; the row at
							// pos leaves the adapter only after the server reports success.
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
					Intent intent = new Intent(FoodClassificationActivity.this, AddFoodClassificationActivity.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("sort_id", sort_id);
					intent.putExtra("model", model);
					startActivity(intent);
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the adapter's list directly, so the row model is the one currently
				// shown.
				DianPuClassficationModel model = (DianPuClassficationModel) adapter.getList().get(pos);
				// A null or empty son_list marks a leaf category, which holds products instead of
				// subcategories.
				if (model.son_list == null || model.son_list.size() == 0) {
					// 跳商品
					Intent intent = new Intent(FoodClassificationActivity.this, FoodItemManagerActivity.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("sort_id", model.sort_id);
					intent.putExtra("name", model.sort_name);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FoodClassificationActivity.this, FoodClassificationActivity1.class);
					intent.putExtra("store_id", store_id);
					intent.putExtra("sort_id", model.sort_id);
					intent.putExtra("model", model);
					startActivity(intent);
				}
			}
		});
		
		// isLoading is set before the first load and cleared by message 2 after success or
		// directly by faild.
		isLoading = true;
		isLoadMore = false;
		page = 1;
		doAction();
		
	}
	
}
