/*
 * Form that creates or edits a food category: its name, sort value, discount, whether it shows
 * only on chosen weekdays, and which days. ininlayout finds the views, switches to edit mode when
 * the intent carries a model, and then fills the form through initView. onClick validates the
 * input, encodes the weekday boxes and sends everything through ActionUtil. On success it returns
 * the saved model with result code 100. The week string lists the days whose box is unchecked,
 * with the seventh box coded as 0, and initView decodes the same format.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.userdefineview.SlideSwitchView;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

public class AddFoodClassificationActivity extends BaseActivity implements View.OnClickListener
{
    private TextView title, btn;
    private ImageView top_backs;
 
    private EditText name,sort,sort_discount;
    private SlideSwitchView switch_openweek;
    private LinearLayout lichoose;
    private ActionUtil actionUtil;
    private String store_id,sort_id;
    private boolean isUpdate=false;
    private DianPuClassficationModel model;
    private CheckBox checkBox8,checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7;
    
/**
 * Fills the form from the edited model. With the week switch on, an empty week string checks the
 * all-days box, whose listener checks all seven. Otherwise all seven are checked and each listed
 * number unchecks its box; for example, "3,0" leaves boxes 1, 2, 4, 5 and 6 checked. A list of
 * exactly seven entries changes no box, and parts that are not numbers are skipped.
 */
private void initView(){
	name.setText(model.sort_name);
	sort.setText(model.sort);
	sort_discount.setText(model.sort_discount);
	if(model.is_weekshow==0){
		switch_openweek.setChecked(false);
		lichoose.setVisibility(View.GONE);
	}else{
		switch_openweek.setChecked(true);
		lichoose.setVisibility(View.VISIBLE);
		String week=model.week;
		if(StringUtil.isEmpty(week)){
			checkBox8.setChecked(true);
		}else{
			String[] split = week.split(",");
			if(!(split.length==7)){
				checkBox1.setChecked(true);
		        checkBox2.setChecked(true);
		        checkBox3.setChecked(true);
		        checkBox4.setChecked(true);
		        checkBox5.setChecked(true);
		        checkBox6.setChecked(true);
		        checkBox7.setChecked(true);
		        for(String s:split){
		        	try {
		        		int i=Integer.parseInt(s);
		        		initChoose(i);
					} catch (Exception e) {
					}
		        }
			}
		}
	}
}
/**
 * Maps a day number to its box: 1 to 6 uncheck checkBox1 to checkBox6, 0 unchecks checkBox7, and
 * any other value is ignored.
 */
private void initChoose(int i){
 
switch (i) {
case 1:
	 checkBox1.setChecked(false);
	break;
case 2:
	 checkBox2.setChecked(false);
	break;
case 3:
	 checkBox3.setChecked(false);
	break;
case 4:
	 checkBox4.setChecked(false);
	break;
case 5:
	 checkBox5.setChecked(false);
	break;
case 6:
	 checkBox6.setChecked(false);
	break;
case 0:
	 checkBox7.setChecked(false);
	break;
}
}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_backs:
        	finish();
            break;
        case R.id.btn://提交
        	// An empty name stops the submit with a message; empty sort and discount fields are
        	// sent as "0".
        	String sortName = name.getText().toString().trim();
        	if(StringUtil.isEmpty(sortName)){
        		Toast.makeText(getApplicationContext(), "分类名称不能为空！", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	int openweek=0;//0 无 1有
        	if(switch_openweek.isChecked()){
        		openweek=1;
        	}
        	String sortString=sort.getText().toString().trim();
        	if(StringUtil.isEmpty(sortString)){
        		sortString="0";
        	}
        	String discount=sort_discount.getText().toString().trim();
        	if(StringUtil.isEmpty(discount)){
        		discount="0";
        	}
        	// Builds the week value from unchecked boxes only, each prefixed by a comma, then
        	// drops the leading comma. Example: boxes 3 and 7 unchecked give ",3,0" and then
        	// "3,0". With every box checked, or with the switch off, the value stays empty.
        	String weekString="";
        	if(switch_openweek.isChecked()){
        		if(!checkBox1.isChecked()){
        			weekString+=","+1;
        		}
        		if(!checkBox2.isChecked()){
        			weekString+=","+2;
        		}
        		if(!checkBox3.isChecked()){
        			weekString+=","+3;
        		}
        		if(!checkBox4.isChecked()){
        			weekString+=","+4;
        		}
        		if(!checkBox5.isChecked()){
        			weekString+=","+5;
        		}
        		if(!checkBox6.isChecked()){
        			weekString+=","+6;
        		}
        		if(!checkBox7.isChecked()){
        			weekString+=","+0;
        		}
        		if(!StringUtil.isEmpty(weekString)){
        			weekString=weekString.substring(1);
        		}
        	}
        	// The progress dialog is hidden in both callbacks. On success the returned model goes
        	// back in the result intent under "model" with code 100 before the screen closes.
        	showProgressDialog("正在操作...", true);
        	actionUtil.AddFoodsClassfication(sort_id, store_id, sortName, ""+openweek, sortString, weekString, discount, isUpdate);
        	actionUtil.setBaseModel2(new InterFaces.interBaseModel2() {
				
				@Override
				public void success(DianPuClassficationModel dian) {
					hideProgressDialog();
					Intent intent=new Intent();
					intent.putExtra("model",dian);
					setResult(100, intent);
					Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
				
				@Override
				public void faild(String msg) {
					hideProgressDialog();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Calls cancel on the ActionUtil held here, when ininlayout has set it, before the
        // activity is torn down.
        if(actionUtil != null) {
        	actionUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_addfoodclassfication;
    }

    @Override
    public void ininlayout() {
        // A model extra means edit mode: it sets isUpdate, which is passed to
        // AddFoodsClassfication, and changes the title and button text.
        model=(DianPuClassficationModel) getIntent().getSerializableExtra("model");
        title = findViewById(R.id.title);
        btn=findViewById(R.id.btn);
        if(model!=null){
        	title.setText("编辑商品分类");
        	btn.setText("编  辑");
        	isUpdate=true;
        }else{
        	title.setText("添加商品分类");
        }
        sort_id=getIntent().getStringExtra("sort_id");
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        checkBox8 = findViewById(R.id.checkBox8);
        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        checkBox3 = findViewById(R.id.checkBox3);
        checkBox4 = findViewById(R.id.checkBox4);
        checkBox5 = findViewById(R.id.checkBox5);
        checkBox6 = findViewById(R.id.checkBox6);
        checkBox7 = findViewById(R.id.checkBox7);
        lichoose=findViewById(R.id.lichoose);
        // The all-days box sets all seven day boxes to its own state. initView relies on this for
        // an empty week string, so the listener has to be registered before initView runs.
        checkBox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkBox1.setChecked(true);
			        checkBox2.setChecked(true);
			        checkBox3.setChecked(true);
			        checkBox4.setChecked(true);
			        checkBox5.setChecked(true);
			        checkBox6.setChecked(true);
			        checkBox7.setChecked(true);
				}else{
					checkBox1.setChecked(false);
			        checkBox2.setChecked(false);
			        checkBox3.setChecked(false);
			        checkBox4.setChecked(false);
			        checkBox5.setChecked(false);
			        checkBox6.setChecked(false);
			        checkBox7.setChecked(false);
				}
			}
		});
        switch_openweek=findViewById(R.id.switch_openweek);
        // Shows the day list when the switch opens while the list is hidden, and otherwise hides a
        // visible list.
        switch_openweek.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
			
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isOpen) {
				if(isOpen&&lichoose.getVisibility()==View.GONE){
					lichoose.setVisibility(View.VISIBLE);
				}else if(lichoose.getVisibility()==View.VISIBLE){
					lichoose.setVisibility(View.GONE);
				}
			}
		});
        btn.setOnClickListener(this);
        name=findViewById(R.id.name);
        sort=findViewById(R.id.sort);
        sort_discount=findViewById(R.id.sort_discount);
        store_id=getIntent().getStringExtra("store_id");
        actionUtil=ActionUtil.getInstance();
        // initView runs last because it writes to the field views found above.
        if(model!=null){
        	initView();
        }
    }
}
