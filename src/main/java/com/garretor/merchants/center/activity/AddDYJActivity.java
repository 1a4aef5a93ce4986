/*
 * Screen that adds a printer entry or, when the intent carries a DYJModel under "model", edits
 * one. Edit mode fills the fields and keeps pigcms_id, and that value later picks the success
 * message. chooseDP loads the shop list through ActionUtil. The list feeds a popup picker that
 * sets store_id, selectCount and the shop name. On confirm every field is checked, unchecked
 * payment boxes are joined into a comma list, and addDYJ is sent with a listener that closes the
 * screen on success.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DYJModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

public class AddDYJActivity extends Activity implements View.OnClickListener{
	private TextView title,btn_sure,dpname;
	private ImageView top_backs;
	private EditText zdh,account,miyao,phone,counts;
	private CheckBox checkBox1,checkBox2,checkBox3,checkBox4;
	private ActionUtil actionUtil;
	private List<KeyValueModel> list;
	private PopupWindow popupWindow;
	private LinearLayout re_choosepd;
	private NumbersAdapter adapter;
	/**
	 * Index of the shop highlighted in the popup; defaults to 0.
	 */
	private int selectCount;
	/**
	 * Null until set from the edited model or from the loaded list; submitting requires it.
	 */
	private String store_id;
	/**
	 * Null in add mode; addDYJ receives it either way.
	 */
	private String pigcms_id;
	private DYJModel model = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddyj);
		title = findViewById(R.id.title);
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		actionUtil = ActionUtil.getInstance();
		zdh = findViewById(R.id.zdh);
		phone = findViewById(R.id.phone);
		account = findViewById(R.id.account);
		miyao = findViewById(R.id.miyao);
		counts = findViewById(R.id.counts);
		btn_sure = findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		re_choosepd = findViewById(R.id.re_choosepd);
		re_choosepd.setOnClickListener(this);

		dpname = findViewById(R.id.dpname);
		
		// getSerializableExtra returns null when the extra is absent, which selects add mode.
		model = (DYJModel)getIntent().getSerializableExtra("model");
		
		checkBox1 = findViewById(R.id.checkBox1);
		checkBox2 = findViewById(R.id.checkBox2);
		checkBox3 = findViewById(R.id.checkBox3);
		checkBox4 = findViewById(R.id.checkBox4);
		
		if (model!=null) {
			title.setText("编辑打印机");
			pigcms_id = model.pigcms_id;
			zdh.setText(model.mcode);
			account.setText(model.username);
			miyao.setText(model.mkey);
			phone.setText(model.mp);
			counts.setText(model.count);
			store_id = model.store_id;
			// Every box starts checked, and each id in paid unchecks its box, so paid lists the
			// excluded ones. Example: "1,3" unchecks checkBox2 and checkBox4; ids other than 0–3
			// are ignored.
			checkBox1.setChecked(true);
			checkBox2.setChecked(true);
			checkBox3.setChecked(true);
			checkBox4.setChecked(true);
			if (!StringUtil.isEmpty(model.paid)) {
				String pay_ids[] = model.paid.split(",");
				for (String pay_id : pay_ids) {
					if (pay_id.equals("0")) {
						checkBox1.setChecked(false);
					}else if (pay_id.equals("1")) {
						checkBox2.setChecked(false);
					}else if (pay_id.equals("2")) {
						checkBox3.setChecked(false);
					}else if (pay_id.equals("3")) {
						checkBox4.setChecked(false);
					}
				}
			}
		}else{
			title.setText("添加打印机");
		}
		chooseDP();
	}
	
	private void chooseDP(){
	actionUtil.chooseDP();
		// With no store_id yet, the first shop becomes the default. Otherwise the entry whose key
		// matches is shown and selected; with duplicate keys the last match wins. With no match,
		// the name and selectCount stay unchanged.
		actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
			@Override
			public void sccess(List list) {
				AddDYJActivity.this.list = list;
				if (StringUtil.isEmpty(store_id)) {
					KeyValueModel model = AddDYJActivity.this.list.get(0);
					store_id = model._key;
					dpname.setText(model._value);
				}else{
					int size = list.size();
					for (int i = 0; i < size; i++) {
						KeyValueModel model = AddDYJActivity.this.list.get(i);
						if (store_id.equals(model._key)) {
							dpname.setText(model._value);
							selectCount = i;
						}
					}
				}
			}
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
		case R.id.re_choosepd:
			// The picker opens only when the shop list has loaded and is non-empty.
			if (list==null||list.size()==0) {
				Toast("没有可选的商家信息！");
				return;
			}
			// The popup is built once and then reused, keeping its ListView and adapter.
			if (popupWindow!=null) {
				popupWindow.showAsDropDown(re_choosepd, 2,10);
			}else{
				showPopupWindow();
			}
			break;
		case R.id.btn_sure:
			String zdhs = zdh.getText().toString().trim();
			if (StringUtil.isEmpty(zdhs)) {
				Toast("终端号不能为空！");
				return;
			}
			String accounts = account.getText().toString().trim();
			if (StringUtil.isEmpty(accounts)) {
				Toast("绑定账号不能为空！");
				return;
			}
			String miyaos = miyao.getText().toString().trim();
			if (StringUtil.isEmpty(miyaos)) {
				Toast("密钥不能为空！");
				return;
			}
			String phones = phone.getText().toString().trim();
			if (StringUtil.isEmpty(phones)) {
				Toast("手机号不能为空！");
				return;
			}
			String countss = counts.getText().toString().trim();
			if (StringUtil.isEmpty(countss)) {
				Toast("打印份数不能为空！");
				return;
			}
			if (StringUtil.isEmpty(store_id)) {
				Toast("请选择店铺！");
				return;
			}
			// A comma is prefixed to each unchecked index and the leading one is dropped. Example:
			// boxes 2 and 4 unchecked give ",1,3" and then "1,3"; with all boxes checked the
			// result stays "". This matches the parsing in onCreate.
			String pay_ids = "";
			if (!checkBox1.isChecked()) {
				pay_ids = pay_ids+",0";
			}
			if (!checkBox2.isChecked()) {
				pay_ids = pay_ids+",1";
			}
			if (!checkBox3.isChecked()) {
				pay_ids = pay_ids+",2";
			}
			if (!checkBox4.isChecked()) {
				pay_ids = pay_ids+",3";
			}
			if (!StringUtil.isEmpty(pay_ids)) {
				pay_ids = pay_ids.substring(1);
			}
			actionUtil.addDYJ(zdhs, accounts, miyaos, phones, countss, pay_ids, store_id, pigcms_id);
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {
				
				@Override
				public void success() {
					// An empty pigcms_id means add mode, which chooses the wording; finish closes
					// the screen only on success, while a failure shows the message and stays.
					if (StringUtil.isEmpty(pigcms_id)) {
						Toast("添加成功!");
					}else{
						Toast("编辑成功!");
					}
					finish();
				}
				
				@Override
				public void faild(String msg) {
					Toast(msg);
				}
			});
			break;
		default:
			break;
		}
	}
	
	private void showPopupWindow() {
		ListView listView = new ListView(this);
		listView.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		adapter = new NumbersAdapter();
		listView.setAdapter(adapter);
		// Sized for five rows of width40 height; the popup is 2 px narrower than the anchor and
		// offset by (2, 10).
		int height = (int)(getResources().getDimension(R.dimen.width40) * 5);
		popupWindow = new PopupWindow(listView,re_choosepd.getWidth()-2, height);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable lets outside touches dismiss the popup on older Android
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(re_choosepd, 2,10);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// notifyDataSetChanged redraws the rows so the highlight moves to the new
				// selectCount.
				selectCount = position;
				dpname.setText(list.get(position)._value);
				store_id = list.get(position)._key;
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Uses the application context, so the toast still shows after finish().
	 */
	private void Toast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the activity's list and selectCount directly, so it reflects their current values on
	 * each redraw.
	 */
	class NumbersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder holder = null;
			if (convertView == null) {
				holder = new NumberViewHolder();
				convertView = LayoutInflater.from(AddDYJActivity.this).inflate(R.layout.item_spinner_numbers2,null);
				holder.tvNumber = convertView.findViewById(R.id.tv_number);
				holder.lili = convertView.findViewById(R.id.lili);
				convertView.setTag(holder);
			} else {
				holder = (NumberViewHolder) convertView.getTag();
			}
			// Both branches set colors because rows are recycled; otherwise a reused row could
			// keep the highlight.
			if (position == selectCount) {
				holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
				holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
				holder.tvNumber.setTextColor(Color.parseColor("#999999"));
			}
			holder.tvNumber.setText(list.get(position)._value);
			return convertView;
		}
	}

	public class NumberViewHolder {
		public TextView tvNumber;
		public LinearLayout lili;
	}
}
