/*
 * Last step of the province, city and district picker. It lists the areas for the id passed in the
 * "id" extra. On a tap it stores the chosen district's name and id in SJApp, closes the earlier
 * picker screens through AppManager and finishes, so the screen beneath can read SJApp.quName and
 * SJApp.quId.
 */
package com.garretor.merchants.center.activity;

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
 * 选择区
 */
public class ChooseQuActivity extends BaseActivity{
    private ImageView top_backs;
    private TextView te_title;
    private ListView mlistview;
    private ActionUtil actionUtil;
    private CityAreaAdapter adapter;

    @Override
    public void ininlayout() {
        // Cleared first, so leaving with the back arrow leaves no district selected (both values
        // null).
        SJApp.quName=null;
        SJApp.quId=null;
        top_backs= findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        te_title= findViewById(R.id.title);
        te_title.setText("选择地区");
        actionUtil=ActionUtil.getInstance();
        mlistview= findViewById(R.id.mlistview);
        adapter=new CityAreaAdapter(this);
        mlistview.setAdapter(adapter);
        // The id comes from the previous picker. A successful result fills the adapter, and
        // failure shows a toast asking the user to contact the administrator.
        String id=getIntent().getStringExtra("id");
        actionUtil.getCityData(id);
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
                SJApp.quName=model.area_name;
                SJApp.quId=model.area_id;
                // Both earlier pickers are finished before this one, so the whole chain closes
                // after a single district tap.
                AppManager.getAppManager().finishActivityForAllOneActivity(ChooseShengActivity.class);
                AppManager.getAppManager().finishActivityForAllOneActivity(ChooseShiActivity.class);
                finish();
            }
        });
    }

    @Override
    public int getConentLayout (){
        return R.layout.activity_choosecity;
    }
}
