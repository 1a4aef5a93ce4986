/*
 * Shows the withdrawal records as a list that loads page by page. ininlayout sets up the list and
 * adapter and loads page 1 through doAction, which asks ActionUtil for the current page. Its
 * callback either replaces the adapter's rows or appends to them. A scroll listener watches for
 * the last row; when another page exists, it raises page, sets isLoadMore and posts message 1,
 * which mHandler turns into another doAction after 200 ms. The flags isLoading, isLoadMore and
 * isHaveNextPage are shared by the scroll listener and that callback.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.QuXianRecordAdapter;
import com.garretor.merchants.center.dialog.AlertDialogJustTips;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.WithDrawModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class DrawMoneyRecodeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private ImageView top_backs;
	
	private ActionUtil actionUtil;
	private ListView listview;
	private QuXianRecordAdapter adapter;
	
	/**
	 * 1-based page number, sent as a string; it only grows, once for each load-more.
	 */
	private int page = 1;
	private boolean isHaveNextPage;
	private boolean isLoadMore = false;
	/**
	 * Set by the scroll listener and cleared by both callbacks, so at most one load-more request
	 * is pending at a time.
	 */
	private boolean isLoading;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Dropping queued messages keeps a delayed message 1 from calling doAction after the
			// screen is gone.
			mHandler.removeCallbacksAndMessages(null);// 清空所有回调和消息
		}
		super.onDestroy();
	}
	@Override
	public int getConentLayout() {
		return R.layout.activity_quxianrecord;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 分页
				doAction();
				break;
			default:
				break;
			}
		}
	};
	private void doAction() {
		actionUtil.getQuXianRecordList("" + page);
		actionUtil.setListForKuaiDian(new InterFaces.interListForKuaiDian() {
			
			@Override
			public void sccess(List list) {
				hideProgressDialog();
				// The page count is read from the first model of the answer; with totalPage 3,
				// page 2 still has a next page and page 3 does not.
				WithDrawModel model = (WithDrawModel) list.get(0);
				if (model.totalPage > page) {
					isHaveNextPage = true;// 有下一页
				} else {
					isHaveNextPage = false;// 最后一页
				}
				isLoading = false;
				// isLoadMore tells an appended page apart from a first load; a first load replaces
				// whatever rows the adapter held.
				if (isLoadMore) {
					adapter.setMoreList(list);// 加载更多列表
				} else {
					listview.setAdapter(adapter);
					adapter.setList(list);
				}
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			}
			
			@Override
			public void faild() {
				hideProgressDialog();
				isLoadMore = false;
				isLoading = false;
				// After a failed load no further pages are requested, even though page was already
				// raised for this attempt.
				isHaveNextPage = false;// 最后一页
				Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void ininlayout() {
		title = findViewById(R.id.title);
		title.setText("提现记录");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		listview = findViewById(R.id.listview);
		adapter = new QuXianRecordAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 让listview点击的时候不改变背景颜色
		doAction();
		
		adapter.setClickPS(new QuXianRecordAdapter.onClickPS() {
			
			@Override
			public void ps(String ps) {
				new AlertDialogJustTips(DrawMoneyRecodeActivity.this, ps, "备注说明", R.style.FullDialog, false).show();
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback while the last row is on screen; with 10 rows that
				// is lastVisiblePosition 9 == count 10 - 1. isLoading and isHaveNextPage keep it
				// from starting repeated requests.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLoading) {// 如果不是在加载状态
						if (isHaveNextPage) {// 还有下一页
							isLoading = true;
							showProgressDialog("正在加载...", true);
							page++;
							isLoadMore = true;// 开始加载更多
							// The request is started through mHandler 200 ms later rather than
							// directly, so the progress dialog shows first.
							mHandler.sendEmptyMessageDelayed(1, 200);
						}
					}
				}
			}
		});
	}

}
