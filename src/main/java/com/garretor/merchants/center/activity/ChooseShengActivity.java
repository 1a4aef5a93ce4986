/*
 * First step of the area picker. It clears the stored province, registers itself with AppManager
 * so a later picker can close it, and lists the areas fetched with the fixed id "0". Tapping a row
 * stores that area's name and id in SJApp and opens ChooseShiActivity with its area_id as "id",
 * leaving this screen open underneath.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppManager;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.CityAreaAdapter;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.CityAreaModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 选择省
 */
public class ChooseShengActivity extends BaseActivity{
    private ImageView top_backs;
    private TextView te_title;
    private ListView mlistview;
    private ActionUtil actionUtil;
    private CityAreaAdapter adapter;

    @Override
    public void ininlayout() {
        // Reset on entry, so a pick that is abandoned leaves shengName and shengId null.
        SJApp.shengName=null;
        SJApp.shengId=null;
        AppManager.getAppManager().addActivity(this);
        top_backs= findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks AppManager to finish this class and also finishes directly,
                // so the screen closes whether or not AppManager still holds it.
                AppManager.getAppManager().finishActivity(ChooseShengActivity.class);
                finish();
            }
        });
        te_title= findViewById(R.id.title);
        te_title.setText("选择省份");
        actionUtil=ActionUtil.getInstance();
        mlistview= findViewById(R.id.mlistview);
        adapter=new CityAreaAdapter(this);
        mlistview.setAdapter(adapter);
        // The later pickers pass the id chosen on the screen before them; this one always asks
        // with "0".
        actionUtil.getCityData("0");
        actionUtil.setGetCityData(new InterFaces.InterGetCityData() {
            @Override
            public void success(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                Toast("获取数据失败，请联系管理员！");
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CityAreaModel model= (CityAreaModel) adapter.getList().get(position);
                SJApp.shengName=model.area_name;
                SJApp.shengId=model.area_id;
                Intent intent=new Intent(ChooseShengActivity.this,ChooseShiActivity.class);
                intent.putExtra("id",model.area_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, AppManager's stack top is finished along with this activity, and the
        // event still goes on to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().finishStackTopActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout (){
        return R.layout.activity_choosecity;
    }
}
