/*
 * Lists the merchant's catering items in a MerchantManagerAdapter2 with no row actions. ininlayout
 * sets the title, back button and adapter, then doAction fetches page 1 through the ActionUtil
 * instance and fills the adapter on success.
 */
package com.garretor.merchants.center.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.MerchantManagerAdapter2;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 餐饮管理
 */
public class CanYinManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_backs;
    private TextView title;
    private ListView listview;
    private ActionUtil actionUtil;
    private MerchantManagerAdapter2 adapter;
    /**
     * Not changed anywhere here, so only page 1 is ever requested.
     */
    private int page=1;

    @Override
    public void ininlayout() {
        title = findViewById(R.id.title);
        // Uses SJApp.mealpName plus 管理 as the title when it is set; otherwise shows the fixed 餐饮管理
        // text.
        if (TextUtils.isEmpty(SJApp.mealpName)){
            title.setText("餐饮管理");
        }else{
            title.setText(SJApp.mealpName+"管理");
        }
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil=ActionUtil.getInstance();
        listview = findViewById(R.id.listview);
        adapter = new MerchantManagerAdapter2(getApplicationContext());
        listview.setAdapter(adapter);
        // A transparent selector keeps rows from showing the default press highlight.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        doAction();
    }

    private void doAction(){
        actionUtil.getCanYinDate(page);
        // The listener is registered after the request starts. Success swaps in the whole list,
        // and failure shows 暂无数据 (no data).
        actionUtil.setListOther(new InterFaces.interListOther() {
            @Override
            public void sccess(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faild() {
                Toast("暂无数据！");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled here; it closes the screen.
        switch (view.getId()){
            case R.id.top_backs:{
                finish();
                break;
            }
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_dianpulist;
    }
}
