/*
 * Shows the merchant's stores and lets the user open or close each one after a confirmation
 * dialog. ininlayout builds the title from SJApp.SJName when it is set and loads page 1 through
 * ActionUtil. It then connects the adapter's open and close callbacks to a dialog. Confirming
 * sends status 1 (open) or 4 (close) through update. On success, update writes the new status into
 * the row's MerchantModel and redraws the list without fetching it again.
 */
package com.garretor.merchants.center.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.MerchantManagerAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.MerchantModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class DianPuManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private ActionUtil actionUtil;
	private ListView listview;
	private MerchantManagerAdapter adapter;
	/**
	 * Never changed in this class, so doAction always requests the first page.
	 */
	private int page = 1;

	@Override
	public void ininlayout() {
		title = findViewById(R.id.title);
		// With no name set, a fixed title is used; otherwise the name is followed by a fixed
		// suffix.
		if (TextUtils.isEmpty(SJApp.SJName)) {
			title.setText("店铺管理");
		}else {
			title.setText(SJApp.SJName+"管理");
		}
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		listview = findViewById(R.id.listview);
		adapter = new MerchantManagerAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		// A transparent selector hides the default highlight when a row is pressed.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		doAction();
		adapter.setClickItem(new InterFaces.onClickItem() {
			@Override
			public void open(final int position, final String store_id) {
				// update shows the open message only for 1 and the close message for any other
				// value, so this value and 4 below must stay in step with that check.
				final int status = 1;
				final AlertDialogs alertDialogs = new AlertDialogs(
						DianPuManagerActivity.this, "确定开启该店铺吗？", "温馨提示",
						R.style.FullDialog, true);
				alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
					@Override
					public void positive() {
						update(store_id, status, position);
					}

					@Override
					public void negative() {

					}
				});
				alertDialogs.show();
			}

			@Override
			public void close(final int position,final String store_id) {
				final int status = 4;
				final AlertDialogs alertDialogs = new AlertDialogs(
						DianPuManagerActivity.this, "确定关闭该店铺吗？", "温馨提示",
						R.style.FullDialog, true);
				alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
					@Override
					public void positive() {
						update(store_id, status, position);
					}

					@Override
					public void negative() {

					}
				});
				alertDialogs.show();
			}
		});
	}

	private void update(String store_id, final int status, final int location) {
		// The status travels as a string: 4, for example, becomes "4".
		actionUtil.updateStatus(store_id, status + "");
		actionUtil.setBaseModel(new InterFaces.interBaseModel() {
			@Override
			public void success() {
				if (status == 1) {
					Toast("开启店铺成功！");
				} else {
					Toast("关闭店铺成功！");
				}
				// location is the row position captured when the button was tapped; setting status
				// on that model lets the adapter redraw the row in its new state.
				MerchantModel model = (MerchantModel) adapter.getList().get(
						location);
				model.status = status;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild(String e) {
				Toast(e);
			}
		});
	}

	private void doAction() {
		actionUtil.getDianPuData(page);
		actionUtil.setListOther(new InterFaces.interListOther() {
			@Override
			public void sccess(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faild() {
				// On failure a toast is shown, and the adapter keeps its current list.
				Toast("未查到相关数据！");
			}
		});
	}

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
	public int getConentLayout() {
		return R.layout.activity_dianpulist;
	}
}
