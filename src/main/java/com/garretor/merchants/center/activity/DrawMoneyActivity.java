/*
 * Collects a withdrawal request (real name, amount and remark), checks it against the balance
 * passed in by the starting screen, and sends it with ActionUtil.quxian. onCreate binds the views
 * and reads the "yue" extra once. A submit tap runs the checks in order and stops with a toast at
 * the first that fails. If all pass, it starts the request and registers a listener on the shared
 * ActionUtil instance; success shows a toast and closes the screen.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

public class DrawMoneyActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private ImageView top_backs;
	private EditText ed_bz;
	private EditText ed_howmuch;
	private EditText ed_name;
	private TextView btn;
	
	/**
	 * Balance text from the "yue" extra, shown in te_yue and parsed by getDouble for the limit
	 * check; if the extra is missing or not a number it parses to 0.0, so every positive amount is
	 * rejected.
	 */
	private String yue;
	private TextView te_yue;
	private ActionUtil actionUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quxian);
		title = findViewById(R.id.title);
		title.setText("申请提现");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		top_backs.setVisibility(View.VISIBLE);
		
		ed_bz = findViewById(R.id.ed_bz);
		ed_bz.setMovementMethod(ScrollingMovementMethod.getInstance());
		te_yue = findViewById(R.id.te_yue);
		ed_howmuch = findViewById(R.id.ed_howmuch);
		ed_name = findViewById(R.id.ed_name);
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(this);
		yue = getIntent().getStringExtra("yue");
		te_yue.setText("当前余额: " + yue);
		
		actionUtil = ActionUtil.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn:
			String name = ed_name.getText().toString().trim();
			if(StringUtil.isEmpty(name)){
				Toast("真实姓名不能为空！");
				return;
			}
			
			String howMuch = ed_howmuch.getText().toString().trim();
			if(StringUtil.isEmpty(howMuch)){
				Toast("提现金额不能为空！");
				return;
			}
			
			// getDouble turns unparseable text into 0.0, so "abc" fails here just like "0" or
			// "-5"; "12.5" parses to 12.5 and passes.
			double dec_howmuch = getDouble(howMuch);
			if(dec_howmuch <= 0){
				Toast("提现金额格式不正确！");
				return;
			}
			
			// Example: balance "100.00" and amount "150" give 100.0 < 150.0 and are rejected; an
			// amount equal to the balance passes.
			if(getDouble(yue) < dec_howmuch){
				Toast("提现金额不能大于当前余额！");
				return;
			}
			
			String bz = ed_bz.getText().toString().trim();
			if(StringUtil.isEmpty(bz)){
				Toast("备注信息不能为空！");
				return;
			}
			// The trimmed text howMuch is sent, not the parsed double, so "12.50" goes as typed.
			actionUtil.quxian(howMuch, name, bz);
			// Success toasts and closes this screen; failure shows the reason text it is given and
			// leaves the form filled in.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {
				
				@Override
				public void success() {
					Toast("申请提现成功！");
					finish();
				}
				
				@Override
				public void faild(String reason) {
					Toast(reason);
				}
			});
			break;
		}
	}
	
	private void Toast(String text){
		Toast.makeText(getApplicationContext(), text,	Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns 0.0 instead of throwing for null, empty or non-numeric text, because parseDouble
	 * throws on all of these; callers read 0.0 as an invalid amount or an empty balance.
	 */
	private Double getDouble(String num) {
		try {
			return Double.parseDouble(num);
		} catch (Exception e) {
			return 0.0;
		}
	}
}
