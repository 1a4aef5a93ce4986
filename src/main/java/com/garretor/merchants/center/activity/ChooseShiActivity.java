/*
 * Shows a list of cities for the parent id passed in the "id" extra, then sends the user on to the
 * district picker for the city they tap. ininlayout first clears the shared SJApp city name and
 * id. It then asks ActionUtil for the data and fills the adapter when the listener reports a list.
 * A row tap writes that city back into SJApp before starting ChooseQuActivity. The screen adds
 * itself to AppManager's stack, so both the back button and the back key remove it there as well
 * as finishing it.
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

public class ChooseShiActivity extends BaseActivity {

    private ListView mlistview;
    private CityAreaAdapter adapter;
    private ActionUtil actionUtil;
    private ImageView top_backs;
    private TextView te_title;


    @Override
    public void ininlayout() {
        // Clearing both fields first means a city chosen on an earlier visit does not survive if
        // the user leaves without tapping a row.
        SJApp.shiName=null;
        SJApp.shiId=null;
        AppManager.getAppManager().addActivity(this);
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(ChooseShiActivity.class);
                finish();
            }
        });
        te_title = findViewById(R.id.title);
        te_title.setText("选择城市");
        actionUtil = ActionUtil.getInstance();
        mlistview = findViewById(R.id.mlistview);
        adapter = new CityAreaAdapter(this);
        mlistview.setAdapter(adapter);
        String id = getIntent().getStringExtra("id");
        // The listener is registered only after the request is issued, so results reach it only if
        // ActionUtil reports after this method has returned.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list, and each element is cast to
                // CityAreaModel, so the list set in success must hold only that type.
                CityAreaModel model = (CityAreaModel) adapter.getList().get(position);
                SJApp.shiName = model.area_name;
                SJApp.shiId = model.area_id;
                Intent intent = new Intent(ChooseShiActivity.this,ChooseQuActivity.class);
                intent.putExtra("id",model.area_id);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key pops the top of AppManager's stack and finishes this screen, and
            // super.onKeyDown still runs with the same event.
            AppManager.getAppManager().finishStackTopActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_choosecity;
    }
}
