/*
 * Shows the merchant's appointment items in a list and lets the user open or close each one.
 * ininlayout runs once, after the base class has set the layout. It binds the list to an
 * AppointManagerAdapter and fetches page data through the ActionUtil instance. It then installs
 * two handlers: a status toggle that confirms in a dialog, sends the new status and patches the
 * row in place, and a row tap that opens AppointListActivity for that item.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.AppointManagerAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.AppiontModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 预约管理
 */
public class AppointManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private ListView listview;
    private AppointManagerAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * Never changed in the shown code, so each load asks for page 1.
     */
    private int page=1;

    @Override
    public void ininlayout() {
        title = findViewById(R.id.title);
        // Falls back to the fixed 预约管理 title when SJApp.AppiontName is null or empty; otherwise
        // that name is shown with 管理 appended.
        if (TextUtils.isEmpty(SJApp.AppiontName)){
            title.setText("预约管理");
        }else{
            title.setText(SJApp.AppiontName+"管理");
        }
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil=ActionUtil.getInstance();
        listview = findViewById(R.id.listview);
        adapter = new AppointManagerAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        // A transparent selector stops the list from drawing its default press highlight over the
        // rows.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        doAction();
        adapter.setClickStatus(    //状态更改操作
                new AppointManagerAdapter.onClickStatus() {
                    @Override
                    public void changeStatus(final int status, final String appoint_id, final int position) {
                        // status is the row's current state: 1 asks whether to close (关闭) the
                        // item, and any other value asks whether to open (开启) it.
                        final AlertDialogs dialogs=new AlertDialogs(AppointManagerActivity.this,"确定"+(status==1?"关闭":"开启")+"此预约吗？",
                                "温馨提示",R.style.FullDialog,false);
                        dialogs.setAlterListener(new InterFaces.OnAlterListener() {
                            @Override
                            public void positive() {
                                // The value sent is the opposite of the current state, so status 1
                                // sends "0" and status 0 sends "1".
                                actionUtil.updateStatusForAppiont(appoint_id,status==1?"0":"1");
                                actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                                    @Override
                                    public void success() {
                                        Toast("操作成功！");
                                        // On success the model at the clicked position is flipped
                                        // to match what was sent and the list is redrawn without
                                        // reloading from the server. This relies on position still
                                        // indexing the same item in adapter.getList().
                                        AppiontModel model= (AppiontModel) adapter.getList().get(position);
                                        if (status==1){
                                            model.appoint_status=0;
                                        }else{
                                            model.appoint_status=1;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void faild(String msg) {
                                        Toast(msg);
                                    }
                                });
                            }

                            @Override
                            public void negative() {

                            }
                        });
                        dialogs.show();
                    }
                }
        );

        // Opens AppointListActivity for the tapped row, passing its appoint_id under the
        // "appoint_id" extra.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppiontModel model= (AppiontModel) adapter.getList().get(position);
                Intent intent=new Intent(AppointManagerActivity.this,AppointListActivity.class);
                intent.putExtra("appoint_id",model.appoint_id);
                startActivity(intent);
            }
        });
    }

    private void doAction(){
        // The request starts before the result listener is set on actionUtil. sccess replaces the
        // adapter's whole list, and faild shows a 暂无数据 (no data) toast.
        actionUtil.getAppointmentData(page);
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
