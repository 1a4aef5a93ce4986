/*
 * Shows a merchant's income records as a paged list, filtered by category, shop and a date range.
 * Category and shop are picked from drop-down popup lists, and the date range comes back from a
 * separate activity as a result. Every filter change resets the page to 1 and reloads. Scrolling
 * to the last row loads the next page through a short handler delay. The category list is the same
 * list object the application holds: an "all categories" row is inserted at index 0 on start and
 * removed again in onDestroy.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.InComeRecordAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.InComeModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.model.ShopModel;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InComeRecodeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listview;
	private InComeRecordAdapter mainAdapter;
	private SJApp app;
	private TextView title;
	private ImageView top_backs;

	private RelativeLayout chooseTime;
	private TextView sjd, shopname, typename;

	// 店铺id
	private String mainStoreId;
	// 分类
	private String mainType;
	// 开始时间
	private String beginDate;
	// 结束时间
	private String endDate;

	private RelativeLayout re1, re2;

	private PopupWindow popupWindow, popupWindowForShop;
	private FirstAdapter adapter;
	private List<KeyValueModel> typeList;
	/**
	 * Index of the highlighted row in the category popup; the default 0 matches the "all
	 * categories" row inserted at index 0.
	 */
	private int selectCount;
	/**
	 * Paging state: page is sent with each request, isLoadMore picks append or replace,
	 * isHaveNextPage comes from the last response, and isLoading stops repeated scroll events from
	 * requesting the same page twice.
	 */
	private int page = 1;// 当前数据分页
	private boolean isLoadMore = false;// 是否是加载更多
	private boolean isHaveNextPage;// 是否有下一页
	private boolean isLoading;// 是否正在加载
	private ActionUtil actionUtil;
	private SecondsAdapter secondAdapter;
	private List<ShopModel> shopList;// 店铺列表
	/**
	 * -1 means no shop row is highlighted, which is the state after each shop list reload.
	 */
	private int selectCountForShop;// 选择第二个spinner
	/**
	 * Message 1, posted 200 ms after the list is scrolled to its end, triggers the next page
	 * request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				getRecordData();
			}
		};
	};

	@Override
	public void ininlayout() {
		app = (SJApp) getApplication();
		if (app.typeList == null)
			typeList = new ArrayList<KeyValueModel>();
		// This assigns a reference, not a copy, so the insert below also changes the application's
		// list; onDestroy undoes it.
		typeList = app.typeList;
		if (typeList == null)
			typeList = new ArrayList<KeyValueModel>();
		// A null key stands for all categories and is passed on as the type filter when this row
		// is chosen.
		KeyValueModel model = new KeyValueModel();
		model._key = null;
		model._value = "所有分类";
		typeList.add(0, model);
		title = ((TextView) findViewById(R.id.title));
		title.setText("收入记录");
		top_backs = ((ImageView) findViewById(R.id.top_backs));
		top_backs.setOnClickListener(this);
		top_backs.setVisibility(View.VISIBLE);
		actionUtil = ActionUtil.getInstance();
		listview = findViewById(R.id.listview);
		re1 = findViewById(R.id.re1);
		re2 = findViewById(R.id.re2);
		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		mainAdapter = new InComeRecordAdapter(getApplicationContext());
		listview.setAdapter(mainAdapter);
		typename = findViewById(R.id.typename);
		shopname = findViewById(R.id.shopname);

		chooseTime = findViewById(R.id.chooseTime);
		chooseTime.setOnClickListener(this);
		sjd = findViewById(R.id.sjd);
		doAction();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires many times while the last row is visible. isLoading blocks
				// requests until the current one finishes, and isHaveNextPage stops requests after
				// the final page.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !isLoading && isHaveNextPage) {
					isLoading = true;
					showProgressDialog("正在加载...", true);
					page++;
					isLoadMore = true;
					mHandler.sendEmptyMessageDelayed(1, 200);
				}
			}
		});
		// Expanding a record fetches its detail rows by id. On failure the row at that position is
		// collapsed again so it does not stay open with no detail.
		mainAdapter
				.setClickLoadMoreData(new InComeRecordAdapter.onClickLoadMoreData() {
					@Override
					public void loadMore(String id, final int position) {
						showProgressDialog("正在加载...", true);

						actionUtil.getIncomeDetail(id);
						actionUtil
								.setListForYuYue(new InterFaces.interListForYuYue() {

									@Override
									public void sccess(List detailList) {
										mainAdapter
												.setDetailList(detailList);
										mainAdapter.notifyDataSetChanged();
										hideProgressDialog();
									}

									@Override
									public void faild() {
										hideProgressDialog();
										((InComeModel) mainAdapter.getList().get(position)).isShowDetail = false;
										Toast("获取收入详情失败！");
									}
								});
					}
				});
	}

	/**
	 * Pending load-more messages are cleared so getRecordData is not run after destroy. The "all
	 * categories" row is removed only if it is still at index 0, which leaves the shared list as
	 * it was.
	 */
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (typeList != null && typeList.size() != 0) {
			KeyValueModel model = typeList.get(0);
			if (!StringUtil.isEmpty(model._value)
					&& model._value.equals("所有分类")) {
				typeList.remove(0);
			}
		}
		super.onDestroy();
	}

	private void doAction() {
		getShopList(null);
		getRecordData();
	}

	private void getRecordData() {

		// 时间段，格式为 开始-结束
		String timeLimit = null;
		// A range is sent only when both ends are set, with dashes turned into slashes. For
		// example, Y-M-D and y-m-d become "Y/M/D-y/m/d".
		if (!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate))
			timeLimit = beginDate.replaceAll("-", "/") + "-"
					+ endDate.replaceAll("-", "/");
		actionUtil.getInComeRecordList(mainType, mainStoreId, timeLimit, page + "");
		actionUtil.setListForKuaiDian(new InterFaces.interListForKuaiDian() {

			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The first record carries the total page count. With totalPage 3, page 2 still
				// has a next page, while page 3 does not.
				if (((InComeModel) list.get(0)).totalPage > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				isLoading = false;
				// Load-more results are appended. A fresh query replaces the list and re-sets the
				// adapter, so the view starts again from the top.
				if (isLoadMore) {
					mainAdapter.setMoreList(list);
				} else {
					listview.setAdapter(mainAdapter);
					mainAdapter.setList(list);
				}
				mainAdapter.notifyDataSetChanged();
				isLoadMore = false;
			}

			@Override
			public void faild() {
				// A failed fresh query empties the list. A failed load-more keeps the rows already
				// shown.
				if (!isLoadMore) {
					mainAdapter.setList(null);
					mainAdapter.notifyDataSetChanged();
				}
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				isHaveNextPage = false;
				Toast.makeText(getApplicationContext(), "暂无数据！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseTime:// 选择时间
			// The current range is passed under "b" and "e" so the chooser can show it; the result
			// comes back under the same keys.
			Intent intent = new Intent(this, ChooseTimeActivity.class);
			intent.putExtra("b", beginDate);
			intent.putExtra("e", endDate);
			startActivityForResult(intent, 100);
			break;
		case R.id.re1:// 选择分类
			// Each popup is built on first use and reused after that, so its adapter and selection
			// stay between openings.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(re1, 2, 5);
			} else {
				showPopupWindow();
			}
			break;
		case R.id.re2:// 选择店铺
			if (popupWindowForShop != null) {
				popupWindowForShop.showAsDropDown(re2, 2, 5);
			} else {
				showPopupWindowForShop();
			}
			break;
		case R.id.top_backs:// 返回按钮
			InComeRecodeActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is accepted when either code is 100 and data is present. The list is reloaded
		// from page 1 only when both dates are non-empty.
		if ((requestCode == 100 || resultCode == 100) && data != null) {
			// 选择时间
			beginDate = data.getStringExtra("b");
			endDate = data.getStringExtra("e");
			if (!StringUtil.isEmpty(beginDate)
					&& !StringUtil.isEmpty(endDate)) {
				sjd.setText("已选择");
				page = 1;
				getRecordData();
			}
		}

	}

	// 获取店铺列表
	private void getShopList(String type) {
		// Called on start with null and again on each category change with that category's key.
		// Either outcome resets the shop filter to all shops.
		actionUtil.getShopList(type);
		actionUtil.setForShopList(new InterFaces.interListForShopList() {
			@Override
			public void sccess(SparseArray array) {
				selectCountForShop = -1;
				// Key 1 of the returned array holds the shop list used by the shop popup.
				shopList = (List) array.get(1);
				// 默认所有店铺id是空，
				mainStoreId = null;
				shopname.setText("所有店铺");
				re2.setEnabled(true);
			}

			@Override
			public void faild() {
				shopname.setText("所有店铺");
				// With no shop list, the shop popup cannot be opened.
				re2.setEnabled(false);
				mainStoreId = null;
			}
		});
	}

	/* 显示并初始化第一个列表 */
	private void showPopupWindow() {
		ListView menuList = new ListView(this);
		menuList.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		menuList.setVerticalScrollBarEnabled(false);
		menuList.setDividerHeight(0);
		menuList.setDivider(null);
		adapter = new FirstAdapter();
		menuList.setAdapter(adapter);
		// Height is six rows of the width30 dimension. If that is 30 px, the popup is 180 px tall;
		// its width is the anchor's width minus 2, so 200 px becomes 198 px.
		float itemH = getResources().getDimension(R.dimen.width30);
		itemH = 6 * itemH;
		popupWindow = new PopupWindow(menuList, re1.getWidth() - 2, (int) itemH);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(re1, 2, 5);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Choosing a category resets the shop, dates and page, and reloads the shop list
				// for that category before fetching page 1 of the records.
				selectCount = position;// 更新选中列表
				typename.setText(typeList.get(position)._value);
				adapter.notifyDataSetChanged();// 刷新列表
				popupWindow.dismiss();
				getShopList(typeList.get(position)._key);
				mainType = typeList.get(position)._key;
				mainStoreId = null;
				beginDate = null;
				endDate = null;
				sjd.setText("选择时间");
				page = 1;
				getRecordData();
			}
		});
		menuList.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/* 显示并初始化第二个列表 */
	private void showPopupWindowForShop() {
		ListView menuList = new ListView(this);
		menuList.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		menuList.setVerticalScrollBarEnabled(false);
		menuList.setDividerHeight(0);
		menuList.setDivider(null);
		secondAdapter = new SecondsAdapter();
		menuList.setAdapter(secondAdapter);
		float itemH = getResources().getDimension(R.dimen.width30);
		itemH = 6 * itemH;
		popupWindowForShop = new PopupWindow(menuList, re2.getWidth() - 2,
				(int) itemH);
		popupWindowForShop.setOutsideTouchable(true);
		popupWindowForShop.setBackgroundDrawable(new BitmapDrawable());
		popupWindowForShop.setFocusable(true);
		popupWindowForShop.showAsDropDown(re2, 2, 5);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the shop filter changes here; the category and the dates are kept.
				selectCountForShop = position;// 更新选中列表
				shopname.setText(shopList.get(position).name);
				secondAdapter.notifyDataSetChanged();// 刷新列表
				popupWindowForShop.dismiss();
				mainStoreId = shopList.get(position).store_id;
				page = 1;
				getRecordData();
			}
		});
		menuList.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Rows of the category popup, drawn from typeList; the row at selectCount is shown in blue
	 * with white text.
	 */
	class FirstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(InComeRecodeActivity.this)
						.inflate(R.layout.item_spinner_numbers, null);
				viewHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				viewHolder.lili = (LinearLayout) convertView
						.findViewById(R.id.lili);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NumberViewHolder) convertView.getTag();
			}
			// Each recycled view is given both colour sets, so a reused row never keeps an old
			// highlight.
			if (position == selectCount) {
				viewHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				viewHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				viewHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				viewHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			viewHolder.tvNumber.setText(typeList.get(position)._value);
			return convertView;
		}
	}

	/**
	 * Rows of the shop popup. The count is 0 while no shop list has arrived, and the row at
	 * selectCountForShop is highlighted.
	 */
	class SecondsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(InComeRecodeActivity.this)
						.inflate(R.layout.item_spinner_numbers, null);
				viewHolder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				viewHolder.lili = (LinearLayout) convertView
						.findViewById(R.id.lili);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NumberViewHolder) convertView.getTag();
			}
			if (position == selectCountForShop) {
				viewHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				viewHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				viewHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				viewHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			viewHolder.tvNumber.setText(shopList.get(position).name);
			return convertView;
		}
	}

	/**
	 * Views of one popup row, stored as the row's tag so they are found once per inflated view.
	 */
	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}

	/**
	 * Layout that BaseActivity inflates for this screen.
	 */
	@Override
	public int getConentLayout() {
		return R.layout.activity_income;
	}

}
