/*
 * Shows one group-buy order, whose id comes from the intent, and lets the merchant save a remark
 * for it. ininlayout binds every view and then calls doAction, which requests the order from
 * ActionUtil and registers a map callback. That callback fills the product, price, status, user
 * and delivery sections from the "now_order", "user", "distribution" and "express_list" entries,
 * skipping any section whose entry is null and hiding rows whose value is blank. The xiugai button
 * checks that the remark is not empty, registers a result callback that toasts success or the
 * server's message, and sends the trimmed text with updateEWaiInfos.
 */
package com.garretor.merchants.center.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DistributionModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.model.NowOrderModel;
import com.garretor.merchants.center.model.UserOtherModel;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;
import java.util.Map;

public class TuanGouOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageLoader imageLoader;
	private TextView title, s_name, num, danjia, zongjia, te_status, te_type,
			userid, dttype, dth, xdtime, fktime, pt, pt2, pt3, baocun, username,
			phone, sjr, psphone, address, xiugai, xfm;
	private EditText ewaiinfo, express_id;
	/**
	 * Holds the express companies from the last response; indexOfKey searches it by _key.
	 */
	List<KeyValueModel> expressList;
	private ImageView img, top_backs;
	private String order_id;
	private ActionUtil actionUtil;
	/**
	 * Status and type labels are coloured with these: grey for cancelled, red for states that
	 * still need action, green for paid, consumed, shipped or finished.
	 */
	private int huise = Color.parseColor("#a2a2a2"), hongse = Color
			.parseColor("#ff0000"), lvse = Color.parseColor("#92e0ae"), lanse = Color
			.parseColor("#006ef6");
	private LinearLayout  li_liuyan; 
	/**
	 * selectCount is the position of the delivery's express name in expressList, or 0 when there
	 * is no match; passArray is copied from the order model.
	 */
	private int selectCount = 0, passArray = 0;

	private void doAction() {
		actionUtil.getGroupInfos(order_id);
		actionUtil.setMap(new InterFaces.interMap() {

			@SuppressWarnings("rawtypes")
			@Override
			public void sccess(Map map) {
				NowOrderModel model = (NowOrderModel) map.get("now_order");
				if (model != null) {
					imageLoader.displayImage(model.pic, img,
							SJApp.options);
					s_name.setText(model.s_name);
					num.setText("数量: " + model.num);
					danjia.setText("单价: ¥" + model.price);
					zongjia.setText("共计: ¥" + model.total_money);
					initTypeAndStatus(model.status, model.type);
					dttype.setText(model.order_type);
					dth.setText(model.real_orderid);
					xdtime.setText(model.add_time);
					// A pay time containing "1970" is treated as unset and its row is hidden; an
					// empty pay time falls into the else branch and is written into the view as
					// is.
					if (!StringUtil.isEmpty(model.pay_time)
							&& model.pay_time.contains("1970")) {
						RelativeLayout  li = (RelativeLayout ) findViewById(R.id.re_time);
						li.setVisibility(View.GONE);
					}else{
						fktime.setText(model.pay_time);
					}
					pt.setText("¥" + model.balance_pay);
					pt2.setText("¥" + model.merchant_balance);
					pt3.setText("¥" + model.payment_money);
					passArray = model.pass_array;
					// With no group pass the consumption-code row is hidden instead of showing an
					// empty value.
					if (StringUtil.isEmpty(model.group_pass)) {
						RelativeLayout li = findViewById(R.id.re_xfm);
						li.setVisibility(View.GONE);
					}else{
						xfm.setText(model.group_pass);
					}
					// The delivery comment block is hidden when blank; otherwise the comment is
					// written into its text view.
					String liuyan = model.delivery_comment;
					if(StringUtil.isEmpty(liuyan)){
						li_liuyan.setVisibility(View.GONE);
					}else{
						TextView te = findViewById(R.id.liuyan);
						te.setText(liuyan);
					}
				}
				UserOtherModel user = (UserOtherModel) map.get("user");
				// The user section keeps its layout text when the response has no user entry.
				if (user != null) {
					userid.setText(user.uid);
					username.setText(user.nickname);
					phone.setText(user.phone);
				}
				// Read before the distribution block, because indexOfKey looks up the express name
				// in this list.
				expressList = (List<KeyValueModel>) map.get("express_list");
				DistributionModel distribution = (DistributionModel) map
						.get("distribution");
				if (distribution != null) {
					sjr.setText("收件人:" + distribution.contact_name);
					psphone.setText(distribution.phone);
					// A blank address shows "暂无" after the label rather than an empty field.
					if (StringUtil.isEmpty(distribution.adress)) {
						address.setText("地址：暂无");
					} else {
						address.setText("地址：" + distribution.adress);

					}
					ewaiinfo.setText(distribution.merchant_remark);
					// The express lookup runs only for a non-empty name; otherwise selectCount
					// keeps its earlier value, which starts at 0.
					if (!StringUtil.isEmpty(distribution.express_name)) {
						selectCount = indexOfKey(distribution.express_name,
								expressList);
					}
					express_id.setText(distribution.express_id);
				}
			}

			@Override
			public void faild() {

			}
		});
	}

	/**
	 * Returns the index of the first element whose _key equals s, and 0 for a null or empty list
	 * or when nothing matches, so a miss looks the same as a match at index 0. s.equals is called,
	 * so s must not be null; the one caller passes it only after a StringUtil.isEmpty check.
	 */
	private int indexOfKey(String s, List<KeyValueModel> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String string = list.get(i)._key;
			if (s.equals(string)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Maps the numeric status and type codes to label text and colour; status 0 or any code
	 * outside 1–6 hides the status label, and type 0 or any code outside 1–4 hides the type label.
	 * For example, status 3 with type 4 shows "已付款" and "已发货", both green.
	 */
	private void initTypeAndStatus(int status, int type) {
		switch (status) {
		case 0:
			te_status.setVisibility(View.GONE);
			break;
		case 1:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("已取消");
			te_status.setTextColor(huise);
			break;
		case 2:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("线下未支付");
			te_status.setTextColor(hongse);
			break;
		case 3:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("已付款");
			te_status.setTextColor(lvse);
			break;
		case 4:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("待评价");
			te_status.setTextColor(hongse);
			break;
		case 5:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("已完成");
			te_status.setTextColor(lvse);
			break;
		case 6:
			if (te_status.getVisibility() == View.GONE) {
				te_status.setVisibility(View.VISIBLE);
			}
			te_status.setText("未付款");
			te_status.setTextColor(hongse);
			break;
		default:
			te_status.setVisibility(View.GONE);
		}
		switch (type) {
		case 0:
			te_type.setVisibility(View.GONE);
			break;
		case 1:
			if (te_type.getVisibility() == View.GONE) {
				te_type.setVisibility(View.VISIBLE);
			}
			te_type.setText("未消费");
			te_type.setTextColor(hongse);
			break;
		case 2:
			if (te_type.getVisibility() == View.GONE) {
				te_type.setVisibility(View.VISIBLE);
			}
			te_type.setText("未发货");
			te_type.setTextColor(hongse);
			break;
		case 3:
			if (te_type.getVisibility() == View.GONE) {
				te_type.setVisibility(View.VISIBLE);
			}
			te_type.setText("已消费");
			te_type.setTextColor(lvse);
			break;
		case 4:
			if (te_type.getVisibility() == View.GONE) {
				te_type.setVisibility(View.VISIBLE);
			}
			te_type.setText("已发货");
			te_type.setTextColor(lvse);
			break;
		default:
			te_type.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		// An empty remark stops here with a toast and sends nothing.
		case R.id.xiugai:
			String ewai = ewaiinfo.getText().toString().trim();
			if (StringUtil.isEmpty(ewai)) {
				Toast.makeText(getApplicationContext(), "请填写额外信息！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The callback is set before the request so its success or failure toast handles this
			// update's result.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {

				@Override
				public void success() {
					Toast.makeText(getApplicationContext(), "修改额外信息成功！",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void faild(String msg) {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			});
			actionUtil.updateEWaiInfos(order_id, ewai);
			break;
		}
	}

	@Override
	public void ininlayout() {
		title = findViewById(R.id.title);
		if (TextUtils.isEmpty(SJApp.groupName)) {
			title.setText("团购订单详情");
		} else {
			title.setText(SJApp.groupName + "订单详情");
		}
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		order_id = getIntent().getStringExtra("order_id");
		actionUtil = ActionUtil.getInstance();
		img = findViewById(R.id.img);
		imageLoader = ImageLoader.getInstance();
		s_name = findViewById(R.id.s_name);
		num = findViewById(R.id.num);
		danjia = findViewById(R.id.danjia);
		zongjia = findViewById(R.id.zongjia);
		te_status = findViewById(R.id.te_status);
		te_type = findViewById(R.id.te_type);
		userid = findViewById(R.id.userid);
		username = findViewById(R.id.username);
		phone = findViewById(R.id.phone);
		sjr = findViewById(R.id.sjr);
		psphone = findViewById(R.id.psphone);
		address = findViewById(R.id.address);
		ewaiinfo = findViewById(R.id.ewaiinfo);
		dttype = findViewById(R.id.dttype);
		dth = findViewById(R.id.dth);
		xdtime = findViewById(R.id.xdtime);
		fktime = findViewById(R.id.fktime);
		pt = findViewById(R.id.pt);
		pt2 = findViewById(R.id.pt2);
		pt3 = findViewById(R.id.pt3);
		li_liuyan = findViewById(R.id.li_liuyan);
		baocun = findViewById(R.id.baocun);
		baocun.setOnClickListener(this);
		express_id = findViewById(R.id.express_id);
		xiugai = findViewById(R.id.xiugai);
		xfm = findViewById(R.id.xfm);
		xiugai.setOnClickListener(this);
		// The load starts only after every view is bound, because the response callback writes
		// into all of them.
		doAction();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuangoufinfo2;
	}

}
