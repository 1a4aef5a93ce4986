/*
 * Shows a paged list of group-buy orders for the group id passed in the intent, filtered by a
 * status chosen from a drop-down popup and by text typed into the top edit box. Every fetch goes
 * through doAction, which reads the chosen filter index, the search text and the current page,
 * asks ActionUtil for that page, then registers a callback that either replaces or appends the
 * list adapter's rows. Scrolling to the last row bumps the page and posts a delayed message whose
 * handler calls doAction again, while the loading and next-page flags stop duplicate requests.
 * Tapping a row opens the detail screen with that row's order id.
 */
package com.garretor.merchants.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.GroupListAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.TuanGouListModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanGouOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private PopupWindow popupWindow;
	/**
	 * The index of each label is also its key in map, so the label at position n sends status code
	 * map.get(n); for example "未消费" at index 2 sends "1" and "全部订单" at index 0 sends "all".
	 */
	private static final List<String> searchTipsList = Arrays.asList("全部订单",
			"未付款", "未消费", "已消费", "已完成", "已取消", "已删除");

	/**
	 * Static and raw-typed, so it is shared by every instance; ininlayout fills keys 0 to 6, and
	 * the autoboxed Integer keys match the autoboxed selectCount used in doAction.
	 */
	private static final Map map = new HashMap();

	private EditText edit_top;
	private TextView te_searchtips, title;

	private ImageView top_backs;
	private ListView listview;
	private ActionUtil actionUtil;
	private NumbersAdapter adapter;
	private GroupListAdapter listAdapter;
	private String group_id;

	/**
	 * selectCount indexes both searchTipsList and map; page starts at 1, grows by one per
	 * scroll-triggered load and goes back to 1 only on a search.
	 */
	private int totalCount, selectCount = 0, page = 1;
	private String order_id = null;
	/**
	 * isLoading blocks a second page request while one is pending, isHaveNextPage comes from the
	 * server's totalPage, and isLoadMore decides whether the next result is appended or replaces
	 * the list.
	 */
	private boolean isLoading, isHaveNextPage, isLoadMore = false,
			isSearch = false;
	/**
	 * What 1 is the only message handled; the scroll listener posts it 200 ms after bumping the
	 * page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				doAction();
				break;
			}
		}
	};

	private void doAction() {
		String type = (String) map.get(selectCount);
		actionUtil.getGounpList(group_id, type, edit_top.getText().toString()
				.trim(), page + "");
		actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {

			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The first row's model carries totalPage; with totalPage 3, page 2 leaves
				// isHaveNextPage true, while page 3 sets it false and stops further scroll loads.
				TuanGouListModel model = (TuanGouListModel) list.get(0);
				order_id = model.order_id;
				if (model.totalPage > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				isLoading = false;
				// A scroll load appends to the current rows; a first load or search sets the
				// adapter on the list again and replaces the rows.
				if (isLoadMore) {
					listAdapter.setMoreList(list);
				} else {
					listview.setAdapter(listAdapter);
					listAdapter.setList(list);
				}
				listAdapter.notifyDataSetChanged();
				isLoadMore = false;
				isSearch = false;
			}

			@Override
			public void faild() {
				isSearch = false;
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
		case R.id.top_backs:
			finish();
			break;
		case R.id.te_searchtips:
			// The popup is built on the first tap and reused afterwards, so the adapter and item
			// listener are created once.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(te_searchtips, 2, 5);
			} else {
				showPopupWindow();
			}
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuangoulist;
	}

	private void showPopupWindow() {
		// 创建popupWindow中的列表
		ListView contentView = new ListView(this);
		contentView.setBackgroundResource(R.drawable.icon_spinner_listview_background);

		contentView.setVerticalScrollBarEnabled(false);
		contentView.setDividerHeight(0);
		contentView.setDivider(null);
		adapter = new NumbersAdapter();
		contentView.setAdapter(adapter);
		// The height fits seven rows of the width30 dimension, one per entry in searchTipsList.
		float dimen = getResources().getDimension(R.dimen.width30) * 7;
		int height = (int) dimen;
		popupWindow = new PopupWindow(contentView, te_searchtips.getWidth() - 2, height);
		popupWindow.setOutsideTouchable(true);
		// 设置空的背景才能点击popupwindow之外的地方消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置可以获取焦点
		popupWindow.setFocusable(true);
		// 将popupWindow展示出来
		popupWindow.showAsDropDown(te_searchtips, 2, 5);
		contentView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Picking a filter only records the index and updates the label; the list
						// reloads with the new status at the next search or page load.
						selectCount = position;
						te_searchtips
								.setText(searchTipsList.get(position));
						adapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
		contentView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void ininlayout() {
		edit_top = findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A search runs on the IME send action or on an Enter key event; it clears
				// order_id and resets page to 1 so the results replace the list from the first
				// page.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_top.getWindowToken(), 0);
					order_id = null;
					page = 1;
					isSearch = true;
					showProgressDialog("正在搜索...", true);
					doAction();
					return false;
				}
				return false;
			}
		});
		title = findViewById(R.id.title);
		if (TextUtils.isEmpty(SJApp.groupName)) {
			title.setText("团购订单");
		} else {
			title.setText(SJApp.groupName + "订单");
		}
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		te_searchtips = findViewById(R.id.te_searchtips);
		te_searchtips.setOnClickListener(this);
		listview = findViewById(R.id.listview);
		listAdapter = new GroupListAdapter(getApplicationContext());
		group_id = getIntent().getStringExtra("group_id");
		// These puts run on each layout; writing the same keys again just replaces the values.
		map.put(0, "all");
		map.put(1, "0");
		map.put(2, "1");
		map.put(3, "2");
		map.put(4, "3");
		map.put(5, "4");
		map.put(6, "5");
		actionUtil = ActionUtil.getInstance();
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The first page loads before the scroll listener is attached, with the default "all"
		// filter and whatever text the edit box holds.
		doAction();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often while the last row is visible, so isLoading is set before
				// posting the load to keep only one page request in flight.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLoading && isHaveNextPage) {
						isLoading = true;
						showProgressDialog("正在加载...", true);
						page += 1;
						isLoadMore = true;
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes the adapter's list directly, since the list view has
				// no header rows.
				TuanGouListModel model = (TuanGouListModel) listAdapter
						.getList().get(position);
				Intent intent = new Intent(TuanGouOrderActivity.this,
						TuanGouOrderInfoActivity.class);
				intent.putExtra("order_id", model.order_id);
				startActivity(intent);
			}
		});
	}

	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}

	/**
	 * Supplies the popup's rows from searchTipsList and highlights the row at selectCount.
	 */
	class NumbersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return TuanGouOrderActivity.searchTipsList.size();
		}

		@Override
		public Object getItem(int i) {
			return TuanGouOrderActivity.searchTipsList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			NumberViewHolder holder = null;
			if (view == null) {
				holder = new NumberViewHolder();
				view = LayoutInflater.from(TuanGouOrderActivity.this).inflate(
						R.layout.item_spinner_numbers, null);
				holder.tvNumber = (TextView) view
						.findViewById(R.id.tv_number);
				holder.lili = view.findViewById(R.id.lili);
				view.setTag(holder);

			} else {
				holder = (NumberViewHolder) view.getTag();
			}
			// The row at selectCount gets a blue background and white text; every other row is
			// transparent with grey text.
			if (i == selectCount) {
				holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			holder.tvNumber.setText(searchTipsList.get(i));
			return view;
		}
	}

	@Override
	public void onDestroy() {
		// Dropping queued messages keeps a pending delayed load from running doAction after the
		// activity is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
