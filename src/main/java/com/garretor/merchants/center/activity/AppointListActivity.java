/*
 * Lists the appointment orders for the "appoint_id" passed in the intent, with a search box, a
 * dropdown to choose the search field, and paging as the user scrolls. Every load goes through
 * doAction. It sends appoint_id, a cursor held in order_id, a search type derived from
 * selectCount, and the trimmed query. It then handles the result in a callback that either
 * replaces or appends rows. The flags isLoadMore, isSearch and isLoading are shared between the
 * scroll listener, the search box and that callback. They decide whether a result appends or
 * replaces, and whether another page may be requested. A tap on a row opens AppointInFoActivity
 * for that order.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.AppointAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.AppointListModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 预约订单列表
 * 
 */
public class AppointListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_backs;
	private EditText edit_top;

	private String appoint_id;

	/** 搜索tips集合 **/
	private static final List<String> searchTipsList = Arrays
			.asList(new String[] {  "消费密码", "订单ID", "预约ID", "用户ID",
					"用户昵称", "手机号码", });
	/** 选中的搜索Tips位置 **/
	private int selectCount = 0;
	private TextView te_searchtips;
	/** 弹出窗口 **/
	private PopupWindow popupWindow;
	/** 数据适配器 **/
	private NumbersAdapter adapter;
	/** 分页 **/
	private int page = 1;
	/** 底部listview **/
	private ListView listview;
	private ActionUtil actionUtil;
	private AppointAdapter listAdapter;
	private LayoutInflater inflater;
	private View headerView;
	/** 是否有下一页 **/
	private boolean isHaveNextPage;
	/** 上次返回的订单ID，为null时从头加载 **/
	private String order_id = null;
	/** 是否是加载更多 **/
	private boolean isLoadMore = false;
	/** 是否已经查询 **/
	private boolean isSearch = false;
	private RelativeLayout hasdata;

	private TextView te_hasneworder;
	boolean isRefreshCount = false;
	/**
	 * This 5000 ms delay is used for the message posted after each successful load.
	 */
	private static final int times = 5 * 1000;
	private int totalCount;
	/**
	 * Set by the scroll listener and cleared in both callbacks, so only one page request is in
	 * flight at a time.
	 */
	private boolean isLoading;

	/**
	 * Message 1 is the delayed "load next page" posted from the scroll listener; any other message
	 * runs nothing here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				doAction();
			}
		}
	};

	private TextView title;

	private void doAction() {
		// The search type is the dropdown index plus one, so "消费密码" at index 0 sends "1" and
		// "手机号码" at index 5 sends "6".
		int findType = selectCount + 1;
		actionUtil.getAppointList(appoint_id, order_id, "" + findType,
				edit_top.getText().toString().trim());
		// The listener is replaced on every call, so only the latest request's handler stays
		// registered.
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
			@Override
			public void sccess(List models) {
				hideProgressDialog();
				// The last row supplies the cursor for the next request. Its page value is
				// compared with the local page: a server page of 3 against a local page of 1
				// allows more, while 3 against 3 stops paging.
				int size = models.size();
				AppointListModel model = (AppointListModel) models.get(size - 1);
				order_id = model.order_id;
				int serverPage = model.page;
				isRefreshCount = true;
				if (serverPage > page) {
					isHaveNextPage = true;
				} else {
					isHaveNextPage = false;
				}
				isLoading = false;

				// Loading more appends to the existing rows. A first load or a search re-attaches
				// the adapter and replaces the list.
				if (isLoadMore) {
					listAdapter.setMoreList(models);
				} else {
					listview.setAdapter(listAdapter);
					listAdapter.setList(models);
				}

				listAdapter.notifyDataSetChanged();// adapter更新
				isLoadMore = false;
				isSearch = false;
				// The header is always added in ininlayout, so this hides the loading indicator
				// once data arrives.
				if (listview.getHeaderViewsCount() > 0) {
					headerView.setVisibility(View.GONE);
					hasdata.setVisibility(View.GONE);
				}
				mHandler.sendEmptyMessageDelayed(2, times);

			}

			@Override
			public void faild() {
				if (listview.getHeaderViewsCount() > 0) {
					headerView.setVisibility(View.GONE);
					hasdata.setVisibility(View.GONE);
				}
				isRefreshCount = true;
				isHaveNextPage = false;
				if (isSearch && listAdapter.getList() != null) {
					listAdapter.getList().clear();
					listAdapter.notifyDataSetChanged();// adapter更新
					isHaveNextPage = false;
				}
				isSearch = false;
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				Toast.makeText(getApplicationContext(), "暂无数据！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_appointlist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.te_searchtips:
			// The popup is built on the first tap and reused after that.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(te_searchtips, 2, 5);
			} else {
				showPopupWindow();
			}
			break;
		// A tap on the new-order banner resets the cursor and page, shows the loading header,
		// scrolls to the top and reloads from the start.
		case R.id.te_hasneworder:
			te_hasneworder.setVisibility(View.GONE);
			headerView.setVisibility(View.VISIBLE);
			hasdata.setVisibility(View.VISIBLE);
			listview.setSelection(0);

			order_id = null;
			page = 1;
			isRefreshCount = false;
			doAction();
			break;
		}
	}

	/**
	 * 显示弹出窗口
	 */
	private void showPopupWindow() {
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		// 滚动条不可见
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		adapter = new NumbersAdapter();
		lv.setAdapter(adapter);
		// The popup is six rows of the width30 dimension tall, one per search tip; if that
		// dimension is 40px, the height is 240px.
		int height = (int) (getResources().getDimension(R.dimen.width30) * 6);

		popupWindow = new PopupWindow(lv,
				te_searchtips.getWidth() - 2, height);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(te_searchtips, 2, 5);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a tip only changes the search type for the next search and redraws the
				// highlight; it does not search by itself.
				selectCount = position;
				te_searchtips.setText(searchTipsList.get(position));
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void ininlayout() {
		edit_top = findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Send action or the Enter key starts a fresh search from the first page.
				// false is returned in both branches, so default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| ((event != null)
								&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							edit_top.getWindowToken(), 0);
					order_id = null;
					page = 1;
					isSearch = true;
					doAction();
					return false;
				}
				return false;
			}
		});
		
		title = findViewById(R.id.title);
		
		if (TextUtils.isEmpty(SJApp.AppiontName)) {
			title.setText("预约订单");
		} else {
			title.setText(SJApp.AppiontName+"订单");
		}
		
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);

		te_searchtips = findViewById(R.id.te_searchtips);
		// Index 0 matches the initial selectCount, so the label and the search type agree before
		// any choice is made.
		te_searchtips.setText(searchTipsList.get(0));
		te_searchtips.setOnClickListener(this);

		listview = findViewById(R.id.listview);
		listAdapter = new AppointAdapter(getApplicationContext());

		inflater = LayoutInflater.from(getApplicationContext());
		// The header is added before the adapter is set and starts hidden. It is shown only while
		// a reload is in progress.
		headerView = inflater.inflate(R.layout.loading2, null);
		hasdata = headerView.findViewById(R.id.hasdata);
		listview.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
		hasdata.setVisibility(View.GONE);
		listview.setAdapter(listAdapter);
		actionUtil = ActionUtil.getInstance();

		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// appoint_id must be read before the first doAction just below, which sends it.
		appoint_id = getIntent().getStringExtra("appoint_id");

		doAction();

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly, so isLoading is set at once to stop duplicate
				// triggers. The page is bumped and the load runs after a 200 ms delay.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isLoading == false && isHaveNextPage) {
					isLoading = true;
					showProgressDialog("正在加载...", true);
					page++;
					isLoadMore = true;
					mHandler.sendEmptyMessageDelayed(1, 200);
				}
			}
		});

		te_hasneworder = findViewById(R.id.te_hasneworder);
		te_hasneworder.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					Intent intent = new Intent(AppointListActivity.this,AppointInFoActivity.class);
					// 减去头部视图
					AppointListModel model = (AppointListModel) listAdapter.getList().get(position - 1);
					intent.putExtra("order_id", model.order_id);
					startActivity(intent);
			}
		});
	}

	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}

	class NumbersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchTipsList.size();
		}

		@Override
		public Object getItem(int i) {
			return searchTipsList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			NumberViewHolder holder;
			if (convertView == null) {
				holder = new NumberViewHolder();
				convertView = LayoutInflater.from(AppointListActivity.this)
						.inflate(R.layout.item_spinner_numbers, null);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.lili = (LinearLayout) convertView
						.findViewById(R.id.lili);
				convertView.setTag(holder);
			} else {
				holder = (NumberViewHolder) convertView.getTag();
			}
			// The selected tip is drawn with a blue background and white text; the others get a
			// transparent background and grey text.
			if (i == selectCount) {// 设置背景颜色
				holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			holder.tvNumber.setText(searchTipsList.get(i));
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Drops any pending delayed load so that doAction cannot run after the screen is
		// destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
