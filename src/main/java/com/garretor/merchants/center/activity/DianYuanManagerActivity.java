/*
 * Lists shop staff and lets the user add, edit or delete a member, or open a separate staff app
 * for one of them. The list is fetched through ActionUtil on every resume, so changes made in
 * AddDianYuanActivity show up on return. The adapter's row callbacks either launch the external
 * app with the member's ticket and name, or open AddDianYuanActivity with the row's DianYuanModel.
 * The third choice confirms and then deletes, and a successful delete removes the row locally by
 * position. The bottom bar opens AddDianYuanActivity with no model, for adding a member.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.DianYuanAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DianYuanModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class DianYuanManagerActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private ActionUtil actionUtil;
	private DianYuanAdapter adapter;
	private RelativeLayout re_bottom;

	private ImageView top_backs;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianyuan);
		title = findViewById(R.id.title);
		title.setText("店员管理");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		adapter = new DianYuanAdapter(getApplicationContext());
		listview = findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		re_bottom = findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);
		adapter.setOnClickItem(new InterFaces.interOnClickItem() {
			@Override
			public void openDianYuanCenter(String ticket, String name) {
				Intent intent = new Intent();
				// An explicit package and class name makes the intent match only that one activity
				// in the other app.
				intent.setClassName("com.garretor.shopassistant.center",
						"com.garretor.shopassistant.center.activity.LauncherActivity");
				// only launch the shop assistant app when it is installed
				if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					intent.putExtra("ticket", ticket);
					intent.putExtra("name", name);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "未找到店员中心程序！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void modify(int position) {
				DianYuanModel model = (DianYuanModel) adapter.getList().get(
						position);
				Intent intent = new Intent(DianYuanManagerActivity.this,
						AddDianYuanActivity.class);
				// The model goes along as an extra, which compiles only if DianYuanModel is
				// Serializable or Parcelable.
				intent.putExtra("model", model);
				startActivity(intent);
			}

			@Override
			public void delete(String id, int position) {
				deleteDianYuan(id, position);
			}
		});
	}

	@Override
	protected void onResume() {
		doAction();
		// onResume also runs right after onCreate, so this call does the first load as well as the
		// refresh after returning from an edit.
		super.onResume();
	}

	private void deleteDianYuan(final String id, final int position) {
		AlertDialogs alertDialogs = new AlertDialogs(
				DianYuanManagerActivity.this, "确定删除此店员吗？", "温馨提示",
				R.style.FullDialog, false);
		alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
			@Override
			public void positive() {
				// The listener is registered after the request, so it receives the reply only if
				// ActionUtil reports after this returns.
				actionUtil.deleteDianYuan(id);
				actionUtil.setBaseModel(new InterFaces.interBaseModel() {
					@Override
					public void success() {
						Toast.makeText(getApplicationContext(), "删除店员成功",
								Toast.LENGTH_SHORT).show();
						// Uses the position captured when delete was tapped; a reload in the
						// meantime would make this index point into the newer list.
						adapter.getList().remove(position);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void faild(String e) {
						Toast.makeText(getApplicationContext(), e,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void negative() {

			}
		});
		alertDialogs.show();
	}

	private void doAction() {
		actionUtil.getDYDate();
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
			@Override
			public void sccess(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			// On failure nothing is done, so the list keeps its earlier content.
			@Override
			public void faild() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_bottom:
			Intent intent = new Intent(DianYuanManagerActivity.this,
					AddDianYuanActivity.class);
			startActivity(intent);
			break;
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}
}
