/*
 * Lists the merchant's printers and lets the user add, edit or delete them. The list is fetched
 * from ActionUtil each time the screen resumes, so coming back from AddDYJActivity shows fresh
 * data. DYJAdapter's row callbacks do two jobs here: one opens AddDYJActivity with the row's
 * DYJModel for editing, the other confirms and then sends a delete. A successful delete removes
 * the row locally by position, without fetching again. The bottom bar opens AddDYJActivity with no
 * model.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.DYJAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DYJModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

public class DYJManagerActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private ImageView top_backs;
	private TextView title;
	private ActionUtil actionUtil;
	private DYJAdapter adapter;
	private RelativeLayout re_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyj);
		title = findViewById(R.id.title);
		title.setText("打印机管理");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		re_bottom= findViewById(R.id.re_bottom);
		re_bottom.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		adapter = new DYJAdapter(getApplicationContext());
		listview = findViewById(R.id.listview);
		listview.setAdapter(adapter);
		// Of the adapter's row callbacks, only modify and delete act on this screen.
		adapter.setOnClickItem(new InterFaces.interOnClickItem() {
			@Override
			public void openDianYuanCenter(String ticket, String name) {

			}

			@Override
			public void modify(int position) {
				DYJModel model = (DYJModel) adapter.getList().get(position);
				Intent intent = new Intent(DYJManagerActivity.this,
						AddDYJActivity.class);
				// putExtra with an object compiles only for a Serializable or Parcelable type, so
				// DYJModel must remain one of those.
				intent.putExtra("model", model);
				startActivity(intent);
			}

			@Override
			public void delete(String id, final int position) {
				deleteDYJ(id,position);
			}
		});
	}

	private void deleteDYJ(final String id, final int position) {
		AlertDialogs alertDialogs = new AlertDialogs(DYJManagerActivity.this,
				"确定删除此打印机吗？", "温馨提示", R.style.FullDialog, false);
		alertDialogs.setAlterListener(new InterFaces.OnAlterListener() {
			@Override
			public void positive() {
					// The listener is set after the request is issued, so it sees the reply only
					// if ActionUtil reports later.
					actionUtil.deleteDYj(id);
					actionUtil.setBaseModel(new InterFaces.interBaseModel() {
						@Override
						public void success() {
							Toast.makeText(getApplicationContext(), "删除打印机成功", Toast.LENGTH_SHORT).show();
							// The index is the one captured when delete was tapped; if onResume
							// reloaded the list in the meantime, the same index points into the
							// new list.
							adapter.getList().remove(position);
							adapter.notifyDataSetChanged();
							}

						@Override
						public void faild(String e) {
							Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
						}
					});
			}

			@Override
			public void negative() {

			}
		});
		alertDialogs.show();
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so this call performs the first load as well as each
		// refresh after returning from AddDYJActivity.
		doAction();
		super.onResume();
	}

	private void doAction() {
		actionUtil.getDYJDate();
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
			@Override
			public void sccess(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

			// On failure nothing changes, so the list keeps whatever it showed before.
			@Override
			public void faild() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
			case R.id.re_bottom:
				startActivity(new Intent(DYJManagerActivity.this,AddDYJActivity.class));
				break;
		default:
			break;
		}
	}
	/**
	 * Shorthand that shows a short toast using the application context.
	 */
	private void Toast(String msg){
		Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
	}
}
