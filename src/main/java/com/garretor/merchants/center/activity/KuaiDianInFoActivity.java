/*
 * Shows one quick-shop order's detail screen, using the order_id passed in the launching Intent.
 * onCreate binds every view and then calls doAction, which asks ActionUtil for the order. The
 * callback fills the item list from the "info" entry and fills the labels from the DKDetailModel
 * under "order_details". The order's status and paid fields then decide which action buttons get a
 * click listener and which get the border33 background.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.CanYinDetailAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DKDetailModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;
import java.util.Map;

/**
 * Uses the shopName kept on SJApp for the title, and the shared ActionUtil instance for the
 * request.
 */
@SuppressLint("NewApi")
public class KuaiDianInFoActivity extends BaseActivity2 implements View.OnClickListener {
	private ListView listview;
	private ImageView top_backs;
	private TextView title;
	/**
	 * Read once in onCreate; it is the only input to the detail request.
	 */
	private String order_id;
	private ActionUtil actionUtil;
	/**
	 * Holds the order's line items; it is given to the ListView before any data arrives, so
	 * setList only has to refresh it.
	 */
	private CanYinDetailAdapter adapter;//适配器
	private TextView jiedan,peisong,sjdicount,ptdiscount;

	private TextView username, useraddress,pstype,khphone,totalprice,lsh,querenxf,
			dth,xdtime,paytime,khmessage,zftype,zfstatus,yhhze,psstatus,pt,pt2,pt3,addreesstype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaidianinfo);
		title = findViewById(R.id.title);
		// An empty or null shopName falls back to the fixed title; otherwise the shop name gets
		// the "详情" suffix.
		if(TextUtils.isEmpty(SJApp.shopName)){
			title.setText("快店详情");
		}else{
			title.setText(SJApp.shopName+"详情");
		}
		top_backs = findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		
		// When the extra is missing this stays null and is still passed to the request.
		order_id=getIntent().getStringExtra("order_id");

		actionUtil=ActionUtil.getInstance();
		
		listview= findViewById(R.id.listview);
		adapter = new CanYinDetailAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		
		peisong= findViewById(R.id.peisong);
		sjdicount= findViewById(R.id.sjdicount);//商家折扣(merchant_reduce)
		ptdiscount= findViewById(R.id.ptdiscount);//平台折扣（balance_reduce）
		
		addreesstype= findViewById(R.id.addreesstype);
		pstype= findViewById(R.id.pstype);//deliver_str
		username = findViewById(R.id.username);//username
		khphone= findViewById(R.id.khphone);//userphone
		psstatus= findViewById(R.id.psstatus);//deliver_status_str
		useraddress = findViewById(R.id.useraddress);//address
		
		totalprice= findViewById(R.id.totalprice);
		
		lsh= findViewById(R.id.lsh);//orderid
		dth= findViewById(R.id.dth);//real_orderid
		xdtime= findViewById(R.id.xdtime);//create_time
		paytime= findViewById(R.id.paytime);//pay_time
		khmessage= findViewById(R.id.khmessage);//note
		zftype= findViewById(R.id.zftype);//pay_type_str
		zfstatus= findViewById(R.id.zfstatus);//pay_status
		pt= findViewById(R.id.pt);
		pt2= findViewById(R.id.pt2);
		pt3= findViewById(R.id.pt3);
		
		querenxf= findViewById(R.id.querenxf);
		jiedan= findViewById(R.id.jiedan);
		yhhze= findViewById(R.id.yhhze);//优惠后总额 ¥price

		// Must run last, because the success callback writes into every view bound above.
		doAction();
	}

	@SuppressLint("NewApi")
	private void doAction() {
		// The result arrives through the interMap callback set on actionUtil straight after the
		// request.
		actionUtil.getKuaiDianInfos(order_id);
		actionUtil.setMap(new InterFaces.interMap() {
			@Override
			public void sccess(Map map) {
				// A missing "info" entry skips the list; the detail labels below are still filled.
				List list=(List) map.get("info");
				if(list!=null){
					int size=list.size();
					LinearLayout.LayoutParams para;
					// Sizes the ListView to show every row with no scrolling: one width40 height
					// per item, so 3 items give 3 × width40.
					int height=(int) (KuaiDianInFoActivity.this.getResources().getDimension(R.dimen.width40)*size);
					para = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							height);
					listview.setLayoutParams(para);

					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			
				//订单详情
				DKDetailModel detailModel=(DKDetailModel) map.get("order_details");
				if(detailModel!=null){
					peisong.setText(detailModel.freight_charge);//配送费
					sjdicount.setText(detailModel.merchant_reduce);//商家折扣
					ptdiscount.setText(detailModel.balance_reduce);//平台
					// The total after discounts is shown from price, while totalprice below shows
					// goods_price.
					yhhze.setText("优惠后总额 ¥"+detailModel.price);//优惠后总额
					
					username.setText(detailModel.username);
					khphone.setText(detailModel.userphone);
					pstype.setText(detailModel.deliver_str);
					// The delivery label is reused as the address heading by appending "地址".
					addreesstype.setText(detailModel.deliver_str+"地址");
					psstatus.setText(detailModel.deliver_status_str);//配送订单的状态
					useraddress.setText(detailModel.address);
					totalprice.setText("商品总计 ¥"+detailModel.goods_price);//goods_price
					lsh.setText(detailModel.orderid);
					dth.setText(detailModel.real_orderid);
					xdtime.setText(detailModel.create_time);//下单时间
					paytime.setText(detailModel.pay_time);//支付时间
					khmessage.setText(detailModel.note);//客户留言
					// When the pay type equals the unpaid label, the status line is hidden and
					// only that label is shown.
					if(detailModel.pay_type_str.equals("未支付")){
						zftype.setText("未支付");//支付类型
						zfstatus.setVisibility(View.GONE);
					}else{
						zftype.setText(detailModel.pay_type_str);//支付类型
						zfstatus.setText(detailModel.pay_status);
					}

					// These three labels show balance_pay, merchant_balance and payment_money
					// without any formatting.
					pt.setText(detailModel.balance_pay);
					pt2.setText(detailModel.merchant_balance);
					pt3.setText(detailModel.payment_money);

					int status=detailModel.status;
					// Status 0 or 1 gives querenxf a click listener; 2 and 3 get the border33
					// background with white text; any higher status gets only the background.
					if(status<2){//可点击
						querenxf.setOnClickListener(KuaiDianInFoActivity.this);
					}else if(status==3||status==2){
						querenxf.setBackground(KuaiDianInFoActivity.this.getResources().getDrawable(R.drawable.viewbackgroundborder33));
						querenxf.setTextColor(Color.parseColor("#FFFFFF"));
					}else{//显示灰
						querenxf.setBackground(KuaiDianInFoActivity.this.getResources().getDrawable(R.drawable.viewbackgroundborder33));
					}

					int paid=detailModel.paid;//是否付款
					// The jiedan button gets a listener only for status 0 with paid 1. For
					// example, status 1 with paid 1 makes querenxf clickable but gives jiedan the
					// border33 background.
					if(status==0&&paid==1){
						jiedan.setOnClickListener(KuaiDianInFoActivity.this);
					}else{
						jiedan.setBackground(KuaiDianInFoActivity.this.getResources().getDrawable(R.drawable.viewbackgroundborder33));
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
		// Only the back arrow is matched here; every other id falls to the empty default.
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}
}
