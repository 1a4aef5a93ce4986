/*
 * Lists a store's quick-shop orders one page at a time, with a search box and a status filter
 * popup. The store_id comes from the Intent. Each request goes through doAction, which reads the
 * selected status, the trimmed search text and the current page. The isLoading, isLoadMore,
 * isSearch and isHaveNextPage flags are set before a request and reset in its callbacks. A new
 * search resets page to 1, while scrolling to the last row raises the page and appends the results
 * through a delayed Handler message. Tapping a row opens KuaiDianInFoActivity with that row's
 * order_id.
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

public class KuaiDianListActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private ActionUtil actionUtil;
	private EditText edit_top;//顶部的搜索框
	private GroupListAdapter listAdapter;
	private ListView listview;

	private TextView te_searchtips;
	/**
	 * The labels are in the same order as the status codes in map, so a popup position is both the
	 * label index and the map key.
	 */
	private static final List<String> searchTipsList = Arrays.asList("全部订单",
			"未付款", "未消费", "已消费", "已完成", "已取消", "已删除");
	/**
	 * Static, so every instance of this screen shares it; ininlayout fills it again with the same
	 * seven entries each time.
	 */
	private static final Map<Integer, String> map = new HashMap<>();
	/**
	 * Index into searchTipsList and map; 0 selects every order and sends "all".
	 */
	private int selectCount = 0;// 默认选中
	private PopupWindow popupWindow;// 自定义Spinner

	/**
	 * Starts at 1; a search sets it back to 1, and each scroll-triggered load adds 1 before
	 * requesting.
	 */
	private int page = 1;
	private int totalCount;
	/**
	 * Set only from the latest response (totalPage > page) and cleared on failure, so scrolling
	 * stops asking for more after the last page or an error.
	 */
	private boolean isHaveNextPage;// 是否有下一页数据
	private boolean isLoading;// 是否正在加载数据

	private String order_id = null;
	private String store_id;

	/**
	 * Tells the success callback to append the page instead of replacing the list.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set by a search so a failed search clears the old rows instead of leaving them on screen.
	 */
	private boolean isSearch = false;

	/**
	 * Message 1 is what the scroll listener posts to load the next page after a 200 ms delay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				doAction();
			}
		}
	};

	private void doAction() {
		// Maps the popup position to the server status code; for example position 1 sends "0" and
		// position 6 sends "5".
		String status = map.get(selectCount);

		// The search text is read on every call, so paging keeps the current search filter and the
		// current status choice.
		actionUtil.getKDList(store_id, status, edit_top.getText().toString().trim(), "" + page);
		actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {
			public void faild() {
				// A failed plain page load keeps the rows already shown; only a failed search
				// clears them.
				if (isSearch && listAdapter.getList() != null) {
					listAdapter.getList().clear();
					listAdapter.notifyDataSetChanged();
				}
				isSearch = false;
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				// Clearing isLoading and isHaveNextPage stops the scroll listener from requesting
				// again after a failure.
				isHaveNextPage = false;
				Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The first element carries the paging fields; its totalPage decides whether
				// another page exists.
				TuanGouListModel model = (TuanGouListModel) list.get(0);
				order_id = model.order_id;
				int totalPage = model.totalPage;

				// For example, totalPage 3 with page 2 allows one more load, and at page 3 loading
				// stops.
				if (totalPage > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				isLoading = false;
				// An append keeps the scroll position; a first load or a search sets the adapter
				// again and replaces its list.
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
		});
	}

	// 适配器，用来显示顶部的筛选类型
	class NumbersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchTipsList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchTipsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row builds and tags its holder, and a reused row reads the
			// holder back from its tag.
			NumberViewHolder holder = null;
			if (convertView == null) {
				holder = new NumberViewHolder();
				convertView = LayoutInflater.from(KuaiDianListActivity.this).inflate(R.layout.item_spinner_numbers, null);
				holder.tvNumber = convertView.findViewById(R.id.tv_number);
				holder.lili = convertView.findViewById(R.id.lili);
				convertView.setTag(holder);
			} else {
				holder = (NumberViewHolder) convertView.getTag();
			}
			// The selected entry is drawn with a blue background and white text; every other entry
			// is transparent with grey text.
			if (position == selectCount) {
				holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			holder.tvNumber.setText(searchTipsList.get(position));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.te_searchtips:
			// The popup is built once, on the first tap; after that the same window is shown again
			// with the same offsets.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(te_searchtips, 2, 5);
			} else {
				showPopupWindow();
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

	private NumbersAdapter adapter;

	// 自定义PopupWindow
	private void showPopupWindow() {
		ListView listView = new ListView(this);
		listView.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		adapter = new NumbersAdapter();
		listView.setAdapter(adapter);
		float size = this.getResources().getDimension(R.dimen.width30);
		// The popup is seven width30 rows tall, one row for each filter label.
		int height = (int) (size * 7);
		popupWindow = new PopupWindow(listView, te_searchtips.getWidth() - 2,
				height);
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setOutsideTouchable(true);
		// Giving the popup a background drawable together with the outside-touchable and focusable
		// settings lets an outside tap or Back close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(te_searchtips, 2, 5);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the choice and updates the label; the new status is used on the
				// next doAction call, from a search or a page load.
				selectCount = position;
				te_searchtips.setText(KuaiDianListActivity.searchTipsList.get(position));
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		// 设置item点击背景为透明
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void ininlayout() {
		edit_top = findViewById(R.id.edit_top);// 顶部的搜索框
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reads as SEARCH action, or a non-null Enter key-down event (the key-up that follows
				// is not a second search); event is null for some IME actions.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_top.getWindowToken(), 0);
					order_id = null;
					// A new search starts again from page 1 with isSearch set, so the result
					// replaces the list or, on failure, clears it.
					page = 1;
					isSearch = true;
					showProgressDialog("正在搜索...", true);
					doAction();
				}
				// Returning false leaves the editor's default handling in place after the search
				// starts.
				return false;
			}
		});
		title = findViewById(R.id.title);
		if (TextUtils.isEmpty(SJApp.shopName)) {
			title.setText("快店订单");
		} else {
			title.setText(SJApp.shopName + "订单");
		}
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);

		te_searchtips = findViewById(R.id.te_searchtips);
		te_searchtips.setOnClickListener(this);// 点击事件

		listview = findViewById(R.id.listview);
		listAdapter = new GroupListAdapter(getApplicationContext());

		// Needed before doAction below, because every request sends this store id.
		store_id = getIntent().getStringExtra("store_id");
		
		// Keys 1 to 6 map to codes "0" to "5", in the same order as the popup labels after "all".
		map.put(0, "all");
		map.put(1, "0");
		map.put(2, "1");
		map.put(3, "2");
		map.put(4, "3");
		map.put(5, "4");
		map.put(6, "5");

		actionUtil = ActionUtil.getInstance();

		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉每个item的点击后显示背景
		// The first load runs before the scroll listener is attached; isHaveNextPage stays false
		// until a response sets it.
		doAction();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// True whenever the last row is visible, which includes an empty list (both sides
				// equal -1).
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// onScroll fires many times while the user scrolls, so isLoading keeps one
					// page request running at a time.
					if (isLoading) {
						return;
					}
					if (isHaveNextPage) {
						isLoading = true;
						showProgressDialog("正在加载...", true);
						page = page + 1;
						isLoadMore = true;
						// The load runs through mHandler so it can be cancelled in onDestroy if
						// the screen closes during the delay.
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the adapter's list, so the position matches the row as it is currently
				// shown.
				TuanGouListModel model = (TuanGouListModel) listAdapter.getList().get(position);
				Intent intent = new Intent(KuaiDianListActivity.this, KuaiDianInFoActivity.class);
				intent.putExtra("order_id", model.order_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops a pending page-load message so doAction does not run after the screen is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuangoulist;
	}

	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}
}
