/*
 * Runs the merchant sign-up form. The region is picked in ChooseShengActivity, which leaves its
 * choice in static SJApp fields; onResume reads those fields to show the chosen address. Pressing
 * the sign-up button checks the fields in order, and the first failing check shows a toast and
 * stops. When every check passes, the data is sent through ActionUtil, and the screen closes only
 * after a successful reply.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.store.CommonStore;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

public class GetInActivity extends Activity implements View.OnClickListener {

	private ImageView top_backs;
	private TextView title;

	private ActionUtil actionUtil;
	private EditText ed_name, mima, sjname, youxiang, phone, yaoqingcode;
	private RelativeLayout chooseaddress;
	private TextView te_address, zhuce, sjphone;
	private CommonStore commonStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getin);
		title = findViewById(R.id.title);
		title.setText("注册商家");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		ed_name = findViewById(R.id.ed_name);
		mima = findViewById(R.id.mima);
		sjname = findViewById(R.id.sjname);
		youxiang = findViewById(R.id.youxiang);
		phone = findViewById(R.id.phone);
		zhuce = findViewById(R.id.zhuce);
		zhuce.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		chooseaddress = findViewById(R.id.chooseaddress);
		chooseaddress.setOnClickListener(this);
		te_address = findViewById(R.id.te_address);
		sjphone = findViewById(R.id.sjphone);
		commonStore = new CommonStore(getApplicationContext());
		// Shows the stored "site_phone" value, or nothing if it was never saved.
		sjphone.setText(commonStore.getString("site_phone", ""));
		yaoqingcode = findViewById(R.id.yaoqingcode);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The address text is filled only after the province name and the city and district ids
		// are all set.
		if (!StringUtil.isEmpty(SJApp.shengName)
				&& !StringUtil.isEmpty(SJApp.shiId)
				&& !StringUtil.isEmpty(SJApp.quId)) {
			te_address.setText(SJApp.shengName + "-" + SJApp.shiName + "-"
					+ SJApp.quName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.chooseaddress:
			// The chooser is not started for a result; its choice is picked up in onResume.
			startActivity(new Intent(this, ChooseShengActivity.class));

			break;
		case R.id.zhuce:
			/**
			 * 账号
			 */
			String uname = ed_name.getText().toString().trim();
			if (StringUtil.isEmpty(uname)) {
				Toast("账号不能为空！");
				return;
			}
			// Account and password must both be 6 to 16 characters after trimming, so "abc12" (5)
			// fails the second check.
			if (uname.length() > 16) {
				Toast("账号不超过16位字符！");
				return;
			}
			if (uname.length() < 6) {
				Toast("账号不小于6位字符！");
				return;
			}

			/**
			 * 密码
			 */
			final String pwd = mima.getText().toString().trim();
			if (StringUtil.isEmpty(pwd)) {
				Toast("密码不能为空！");
				return;
			}
			if (pwd.length() > 16) {
				Toast("密码不超过16位字符！");
				return;
			}
			if (pwd.length() < 6) {
				Toast("密码不小于6位字符！");
				return;
			}
			String sjnamestr = sjname.getText().toString().trim();
			if (StringUtil.isEmpty(sjnamestr)) {
				Toast("商家名称不能为空！");
				return;
			}
			// The region check tests only the city and district ids, since those are what the
			// request sends.
			if (StringUtil.isEmpty(SJApp.shiId)
					|| StringUtil.isEmpty(SJApp.quId)) {
				Toast("请选择所在区域！");
				return;
			}
			String youxiangstr = youxiang.getText().toString().trim();
			if (StringUtil.isEmpty(youxiangstr)) {
				Toast("邮箱不能为空！");
				return;
			}
			String phonestr = phone.getText().toString().trim();
			if (StringUtil.isEmpty(phonestr)) {
				Toast("手机不能为空！");
				return;
			}
		
			// The invitation code is optional: it is trimmed and sent as it is, even when empty.
			actionUtil.SJGetIn(sjnamestr, uname, youxiangstr, phonestr, pwd,
					SJApp.shiId, SJApp.quId, yaoqingcode.getText().toString()
							.trim());
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {

				@Override
				public void success() {
					Toast("注册成功，请耐心等待审核！");
					// Success closes the form, while a failure shows the returned message and
					// leaves the input in place.
					finish();
				}

				@Override
				public void faild(String message) {
					Toast(message);
				}
			});
			break;
		}
	}

	/**
	 * Shows a short toast using the application context.
	 */
	private void Toast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
}
