/*
 * Collects a begin date and an end date from a popup date picker and hands them back to the
 * calling screen. Any "b" and "e" extras prefill the two fields. The PopBirthHelper picker opens
 * by itself one second after creation. Each date picked in the popup goes to the begin or end
 * field, depending on which field was tapped last, which isChooseEndTime tracks. The confirm
 * button checks that both fields are filled and that the end is later than the begin. It then
 * returns both values with result code 100.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.choosetime.PopBirthHelper;
import com.garretor.merchants.center.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooseTimeActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private ImageView top_backs;
	private TextView title;
	private TextView tv_beg;
	private TextView tv_end;
	private PopBirthHelper popBirthHelper;
	private TextView btn;
	private Date date;
	private DateFormat format;
	/**
	 * Starts false, so the picker that opens automatically at creation writes into the begin
	 * field.
	 */
	private boolean isChooseEndTime=false;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetime);
		title = findViewById(R.id.title);
		title.setText("选择时间段");
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(this);
		String beginDate = getIntent().getStringExtra("b");
		String endDate = getIntent().getStringExtra("e");
		tv_beg = findViewById(R.id.tv_beg);
		tv_end = findViewById(R.id.tv_end);
		if (!StringUtil.isEmpty(beginDate)){
			tv_beg.setText(beginDate);
		}
		if (!StringUtil.isEmpty(endDate)){
			tv_end.setText(endDate);
		}
		tv_beg.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		popBirthHelper = new PopBirthHelper(ChooseTimeActivity.this);
		popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
			@Override
			public void onClickOk(String date) {
				if (isChooseEndTime){
					tv_end.setText(date);
				}else {
					tv_beg.setText(date);
				}
			}
		});
		// The popup is anchored to btn and opens after 1000 ms, once the layout has had time to be
		// laid out.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popBirthHelper.show(btn);
			}
		},1000);
		// Used only by the confirm check, and it parses at day precision, so times within a day
		// are not compared.
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed within the first second never shows the picker.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();

			break;
		case R.id.tv_beg:
			// Taps are ignored while the popup is already showing, so the target field cannot be
			// switched in the middle of a selection.
			if (!popBirthHelper.isShow()) {
				isChooseEndTime = false;
				popBirthHelper.show(btn);
			}
			break;
			case R.id.btn:
				String beginDate = tv_beg.getText().toString().trim();
				String endDate = tv_end.getText().toString().trim();
				// Empty fields are checked in order: a missing begin date stops with a toast
				// before the end date is looked at.
				if (StringUtil.isEmpty(beginDate)){
					Toast.makeText(getApplicationContext(), "请选择开始时间！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtil.isEmpty(endDate)){
					Toast.makeText(getApplicationContext(), "请选择结束时间！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					date = format.parse(beginDate);
					long begtime = date.getTime();
					date = format.parse(endDate);
					long endtime = date.getTime();
					// Equal days are rejected as well: the same day typed in both fields parses to
					// the same midnight millisecond value, so endtime <= begtime holds.
					if (endtime<=begtime){
						Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// getText returns a CharSequence, so the extras are stored as CharSequence values
				// rather than String values.
				intent.putExtra("b",tv_beg.getText());
				intent.putExtra("e",tv_end.getText());
				setResult(100,intent);
				finish();

				break;
		case R.id.tv_end:
			if (!popBirthHelper.isShow()) {
				isChooseEndTime = true;
				popBirthHelper.show(btn);
			}
			break;

		default:
			break;
		}
	}
}
