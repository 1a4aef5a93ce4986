/*
 * Lists the goods of one category page by page and lets the merchant add, edit and delete them.
 * doAction requests the current page through the shared ActionUtil; its callback either replaces
 * the adapter's list or appends to it, depending on isLoadMore. onResume always restarts from page
 * 1, so returning from AddFoodActivity shows fresh data. The scroll listener fetches the next page
 * when the last row is visible, no load is running and the server reported more pages. isLoading
 * guards against overlapping loads and is cleared by a delayed handler message.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.FoodManagerAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.FoodItemModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class FoodItemManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listview;
	private FoodManagerAdapter adapter;
	private RelativeLayout re_bottom;
	private String store_id, sort_id;
	private ActionUtil actionUtil;
	private TextView title;
	private ImageView top_backs;

	/**
	 * page is the 1-based page doAction asks for; isHaveNextPage comes from the server's page
	 * count and isLoadMore picks append over replace.
	 */
	private int page = 1;
	private boolean isHaveNextPage = false;
	private boolean isLoading = false; // 是否正在加载
	private boolean isLoadMore = false; // 是否加载更多

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 reloads the current page and message 2 ends the loading guard.
			switch (msg.what) {
			case 1:
				doAction();
				break;
			case 2:
				isLoading = false;
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Add and edit use plain startActivity, so this full reload from page 1 is what brings
		// their changes into the list.
		isLoading = true;
		page = 1;
		doAction();
		isLoadMore = false;
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_fooditem;
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	};

	private void doAction() {
		showProgressDialog("加载中...", true);
		actionUtil.FoodItemManager(store_id, sort_id, page);
		actionUtil.setList(new InterFaces.interList() {

			@Override
			public void sccess(List list) {
				// The first element's count is the total page count: with count 3, pages 1 and 2
				// set isHaveNextPage and page 3 clears it.
				int allPage = ((FoodItemModel) list.get(0)).count;
				if (allPage > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				hideProgressDialog();
				// Scroll-triggered loads append the new page and all other loads replace the list.
				if (isLoadMore) {
					// 加载更多
					adapter.setMoreList(list);
				} else {
					adapter.setList(list);
				}
				adapter.notifyDataSetChanged();
				// isLoading stays true for 300 ms after the rows update, so the scroll event
				// raised by the redraw cannot start another page at once.
				mHandler.sendEmptyMessageDelayed(2, 300);
			}

			@Override
			public void faild() {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "暂无数据！ ",
						Toast.LENGTH_SHORT).show();
				// On failure every paging flag is reset, so scrolling will not request more until
				// onResume reloads page 1.
				isLoading = false;
				isLoadMore = false;
				isHaveNextPage = false;

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_bottom:
			intent = new Intent(this, AddFoodActivity.class);
			intent.putExtra("sort_id", sort_id);
			intent.putExtra("store_id", store_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void ininlayout() {
		title = findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("name"));
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();

		sort_id = getIntent().getStringExtra("sort_id");
		store_id = getIntent().getStringExtra("store_id");
		adapter = new FoodManagerAdapter(getApplicationContext());
		listview = findViewById(R.id.listview);
		listview.setAdapter(adapter);

		re_bottom = findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);

		adapter.setOrUpdateItem(new FoodManagerAdapter.deleteOrUpdateItem() {

			@Override
			public void update(final int position, final String goodsId) {
				// Editing passes the tapped row's model together with the category and store ids.
				FoodItemModel model = (FoodItemModel) adapter.getList().get(
						position);
				Intent intent = new Intent(FoodItemManagerActivity.this,
						AddFoodActivity.class);
				intent.putExtra("model", model);
				intent.putExtra("sort_id", sort_id);
				intent.putExtra("store_id", store_id);
				startActivity(intent);
			}

			@Override
			public void delete(final int position, final String goods_id) {

				AlertDialogs alertdialogs = new AlertDialogs(
						FoodItemManagerActivity.this, "确定删除该商品吗？", "温馨提示",
						R.style.FullDialog, false);
				alertdialogs.setAlterListener(new InterFaces.OnAlterListener() {

					@Override
					public void positive() {
						// Deletes by goods id, and the row at the captured position is removed
						// locally only when the call succeeds.
						actionUtil.deleteFood(store_id, goods_id);
						actionUtil.setBaseModel(new InterFaces.interBaseModel() {

							@Override
							public void success() {
								Toast.makeText(getApplicationContext(),
										"删除成功！", Toast.LENGTH_SHORT).show();
								adapter.removedItem(position);
							}

							@Override
							public void faild(String message) {
								Toast.makeText(getApplicationContext(),
										message, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void negative() {

					}
				});
				alertdialogs.show();
			}
		});
		
		//监听滚动
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 如果滚动到最后一行
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// 如果当前并不是正在加载数据状态
					// 并且是还有下一页的状态，那么才开启刷新状态
					if (!isLoading && isHaveNextPage) {
						isLoading = true;
						showProgressDialog("正在加载...", true);
						// page is incremented before doAction because doAction reads it for the
						// request.
						page++;
						isLoadMore = true;
						doAction();
					}
				}
			}
		});
	}
}
