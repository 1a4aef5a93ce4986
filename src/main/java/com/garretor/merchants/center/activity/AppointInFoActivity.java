/*
 * Shows the details of one appointment order, whose id arrives as the "order_id" intent extra.
 * onCreate binds the views, titles the screen from SJApp.AppiontName and calls doAction. doAction
 * sends the request through the shared ActionUtil instance and registers a callback. That callback
 * fills the detail list and the text fields from the "now_order" and "cue_list" entries of the
 * result map. The callback also stores the order's coordinates in lat and longs, which the list's
 * click handler later reads to open a map for a location row.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.AppointDetailAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.AppointInFoModel;
import com.garretor.merchants.center.model.UserDefinedWriteModel;
import com.garretor.merchants.center.userdefineview.ListViewForScrollView;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 预约订单详情
 * 
 */
@SuppressLint("NewApi")
public class AppointInFoActivity extends BaseActivity2 implements
		View.OnClickListener {
	private String order_id;
	private static final int huise = Color.parseColor("#a2a2a2");
	/**
	 * Red marks unpaid, refunded, abnormal and unserved states; lvse marks paid and served ones.
	 */
	private static final int hongse = Color.parseColor("#ff0000");
	private static final int lvse = Color.parseColor("#92e0ae");
	private static final int lanse = Color.parseColor("#006ef6");
	private static final int baise = Color.parseColor("#FFFFFF");
	private TextView fksj;
	private TextView ddbh;
	private TextView yysj;
	private TextView yysp;
	private TextView ddzj;
	private TextView yfdj;
	private ActionUtil actionUtil;
	private TextView userid;
	private TextView username;
	private TextView userphone;
	private ListViewForScrollView listview;
	private AppointDetailAdapter adapter;
	private TextView payStatus;
	private TextView serviceStatus;
	private ImageView top_backs;
	private TextView pt;
	private TextView pt2;
	private TextView pt3;
	private TextView yzsj;
	private TextView xdsj;
	private TextView czy;
	private TextView title;
	/**
	 * Zero until a successful response copies the order's coordinates here, so a row tap made
	 * before then never opens the map.
	 */
	private double lat;
	private double longs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointfinfo);
		title = findViewById(R.id.title);
	
		// Falls back to a fixed title when the name is empty; a name of "X" gives the title "X详情".
		if(TextUtils.isEmpty(SJApp.AppiontName)){
			title.setText("预约详情");
		}else{
			title.setText(SJApp.AppiontName + "详情");
		}
		
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);

		// Read once and passed unchanged to the request in doAction.
		order_id = getIntent().getStringExtra("order_id");
		actionUtil = ActionUtil.getInstance();
		listview = findViewById(R.id.listview);
		adapter = new AppointDetailAdapter(getApplicationContext());
		listview.setAdapter(adapter);

		// A transparent selector hides the pressed highlight on detail rows.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pt = findViewById(R.id.pt);
		pt2 = findViewById(R.id.pt2);
		pt3 = findViewById(R.id.pt3);

		userid = findViewById(R.id.userid);
		username = findViewById(R.id.username);
		userphone = findViewById(R.id.userphone);
		yfdj = findViewById(R.id.yfdj);
		ddzj = findViewById(R.id.ddzj);
		ddbh = findViewById(R.id.ddbh);
		yysp = findViewById(R.id.yysp);
		yysj = findViewById(R.id.yysj);
		fksj = findViewById(R.id.fksj);
		payStatus = findViewById(R.id.re_type);
		serviceStatus = findViewById(R.id.re_status);
		yzsj = findViewById(R.id.yzsj);
		xdsj = findViewById(R.id.xdsj);
		czy = findViewById(R.id.czy);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header view is added to this list, so the click position indexes the adapter
				// list directly.
				UserDefinedWriteModel model = (UserDefinedWriteModel) adapter
						.getList().get(position);
				switch (model.type) {
				case 2:
					// 有坐标时打开地图
					if (lat > 0 && longs > 0) {
						Intent intent = new Intent(AppointInFoActivity.this,
								OpenMapActivity.class);
						intent.putExtra("lat", lat);
						intent.putExtra("longs", longs);
						// The map screen gets the row's value and address joined with no
						// separator.
						intent.putExtra("address", model.value + model.address);
						startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
		});

		doAction();

	}

	@SuppressLint("NewApi")
	private void doAction() {
		// The request is sent first and the listener is registered right after it; the listener
		// reads the two entries from the result map.
		actionUtil.getAppointInfos(order_id);
		actionUtil.setMap(new InterFaces.interMap() {
			@Override
			public void sccess(Map map) {
				AppointInFoModel model = (AppointInFoModel) map.get("now_order");
				List models = (List) map.get("cue_list");
				// A null list leaves whatever the adapter already holds.
				if (models != null) {
					adapter.setList(models);
					adapter.notifyDataSetChanged();
				}
				if (model != null) {
					userid.setText(model.uid);
					username.setText(model.nickname);
					userphone.setText(model.phone);
					// Each amount is shown as "¥" followed by the field's string form, so a value
					// of 50 shows as "¥50".
					yfdj.setText("¥" + model.payment_money); // 预付定金
					ddzj.setText("¥" + model.appoint_price); // 总计
					
					ddbh.setText(model.order_id);

					yysp.setText(model.appoint_name);
					yysj.setText(model.appoint_date);
					fksj.setText(model.pay_time);
					lat = model.lat;
					longs = model.longs;
					// The paid codes are: 0 unpaid, 1 paid (which also reveals the customer
					// block), 2 refunded; any other value is shown as an abnormal order. Codes 2
					// and above hide the service status.
					if (model.paid == 0) {
						payStatus.setText("未支付");
						payStatus.setTextColor(hongse);
					} else if (model.paid == 1) {
						payStatus.setText("已支付");
						payStatus.setTextColor(lvse);
						LinearLayout li_userinfo = findViewById(R.id.li_userinfo);
						li_userinfo.setVisibility(View.VISIBLE);

					} else if (model.paid == 2) {
						payStatus.setText("已退款");
						payStatus.setTextColor(hongse);
						serviceStatus.setVisibility(View.GONE);
					} else {
						payStatus.setText("订单异常");
						payStatus.setTextColor(hongse);
						serviceStatus.setVisibility(View.GONE);
					}
					// Any nonzero service_status counts as served. Refunded and abnormal orders keep
					// the service status hidden.
					if (model.paid == 0 || model.paid == 1) {
						if (model.service_status == 0) {
							serviceStatus.setVisibility(View.VISIBLE);
							serviceStatus.setText("未服务");
							serviceStatus.setTextColor(hongse);
						} else {
							serviceStatus.setVisibility(View.VISIBLE);
							serviceStatus.setText("已服务");
							serviceStatus.setTextColor(lvse);
						}
					}

					String content = model.content;
					// An empty buyer message hides its whole row instead of showing a blank text.
					if (StringUtil.isEmpty(content)) {
						LinearLayout li_mjly = findViewById(R.id.li_mjly);
						li_mjly.setVisibility(View.GONE);
					} else {
						TextView mjlu_content = findViewById(R.id.mjlu);
						mjlu_content.setText(content);
					}
					pt.setText("¥" + model.balance_pay);
					pt2.setText("¥" + model.merchant_balance);
					pt3.setText("¥" + model.payment_money);
					
					// The time is shown only when it is non-empty, is not "0" and contains no
					// "1970"; otherwise yzsj keeps its layout text.
					if (StringUtil.isEmpty(model.last_time) == false
							&& !model.last_time.equals("0")
							&& model.last_time.contains("1970") == false) {
						yzsj.setText(model.last_time);

					}
					// The literal text "null" is treated like an empty operator name and leaves
					// czy unchanged.
					if (StringUtil.isEmpty(model.last_staff) == false
							&& !model.last_staff.equals("null")) {
						czy.setText(model.last_staff);
					}
					xdsj.setText(model.order_time);

				}
			}

			// On failure the screen keeps its layout defaults, and lat and longs stay zero.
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

		default:
			break;
		}
	}
}
