/*
 * Adds a new staff record or edits an existing one, depending on whether a serialized "model"
 * extra arrives in the launching intent. onCreate prefills the form from that extra and then asks
 * ActionUtil for the store list. The store list fills the shared list, store_id and selectCount
 * fields, which the dropdown popup and its adapter read and update. The confirm button checks
 * every field and passes staff_id to addDianYuan, where null means a new record. It then closes
 * the screen when the save callback reports success.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.DianYuanModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.List;

public class AddDianYuanActivity extends Activity  implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs;
    private EditText name,phone,account,password;
    private TextView dpname,btn_sure;
    private ActionUtil actionUtil;
    private LinearLayout re_choosepd;
    /**
     * Holds the record being edited, or null when the screen adds a new one.
     */
    private DianYuanModel model = null;
    private PopupWindow popupWindow;
    /**
     * Key of the chosen store; the list callback, the popup or the edit model sets it, and the
     * confirm button requires it.
     */
    private String store_id;
    private NumbersAdapter adapter;
    /**
     * Store entries from the list callback; it stays null until that callback runs, so the
     * dropdown refuses to open before then.
     */
    private List<KeyValueModel> list;
    /**
     * Stays null for a new record, so its emptiness picks the add or edit success message after
     * saving.
     */
    private String staff_id = null;
    /**
     * Row highlighted in the dropdown; as an int field it starts at 0, the first entry.
     */
    private int selectCount;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddianyuan);
        title = findViewById(R.id.title);
        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        re_choosepd = findViewById(R.id.re_choosepd);
        re_choosepd.setOnClickListener(this);
        dpname = findViewById(R.id.dpname);
        // The password field is never prefilled, so editing still requires typing a password
        // before the confirm check passes.
        model = (DianYuanModel) getIntent().getSerializableExtra("model");
        if(model != null){
            title.setText("编辑店员");
            name.setText(model.name);
            phone.setText(model.tel);
            account.setText(model.username);
            store_id = model.store_id;
            staff_id = model.id;
        }else {
            title.setText("添加店员");
        }
        chooseDP();
    }

    /**
     * Starts the store request first and then registers the callback that receives the result
     * list.
     */
    private void chooseDP() {
        actionUtil.chooseDP();
        actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
            @Override
            public void sccess(List list) {
                AddDianYuanActivity.this.list = list;
                // With no store yet (a new record), the first entry becomes the default, and both
                // its key and its label are shown.
                if(StringUtil.isEmpty(store_id)){
                    KeyValueModel model = AddDianYuanActivity.this.list.get(0);
                    store_id = model._key;
                    dpname.setText(model._value);
                }else {
                    int size = list.size();
                    // The loop does not stop at a match, so if keys repeat the last match wins;
                    // with no match the label stays unchanged and selectCount keeps its earlier
                    // value.
                    for(int i = 0; i < size; i++){
                        KeyValueModel model = AddDianYuanActivity.this.list.get(i);
                        if(store_id.equals(model._key)){
                            dpname.setText(model._value);
                            selectCount = i;
                        }
                    }
                }
            }
            @Override
            public void faild() {}
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Each field is trimmed and checked in form order, and the first empty one shows
                // its own toast and stops the save, so a form with every field blank reports only
                // the name.
                String staffName = name.getText().toString().trim();
                if(StringUtil.isEmpty(staffName)){
                    Toast("员工姓名不能为空！");
                    return;
                }
                String tel = phone.getText().toString().trim();
                if(StringUtil.isEmpty(tel)){
                    Toast("员工手机号不能为空！");
                    return;
                }
                String username = account.getText().toString().trim();
                if(StringUtil.isEmpty(username)){
                    Toast("员工账号不能为空！");
                    return;
                }
                String pwd = password.getText().toString().trim();
                if(StringUtil.isEmpty(pwd)){
                    Toast("初始密码不能为空！");
                    return;
                }
                if(StringUtil.isEmpty(store_id)){
                    Toast("请选择店铺！");
                    return;
                }
                // staff_id is passed as is: null for an add, the model's id for an edit.
                actionUtil.addDianYuan(staff_id,tel,staffName,username,store_id,pwd);
                // The result listener is registered only after the request call, and each confirm
                // tap registers a new one.
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                    @Override
                    public void success() {
                        if(StringUtil.isEmpty(staff_id)){
                            Toast("添加成功!");
                        }else {
                            Toast("编辑成功!");
                        }

                        finish();
                    }
                    @Override
                    public void faild(String error) {
                        Toast(error);
                    }
                });
                break;
            case R.id.re_choosepd:
                // Opening needs a loaded, non-empty list, because the adapter reads list directly.
                if(list == null || list.size() == 0){
                    Toast("没有可选的商家信息！");
                    return;
                }
                // The popup is built once and reused afterwards, so later opens show the same
                // ListView and adapter.
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(re_choosepd, 2, 10);
                } else {
                    showPopupWindow();
                }
                break;
        }
    }

    private void showPopupWindow() {
        ListView lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        adapter = new NumbersAdapter();
        lv.setAdapter(adapter);
        // The popup shows about five rows: if width40 resolved to 40px the height would be 200px,
        // and longer lists scroll.
        int height = (int) (getResources().getDimension(R.dimen.width40) * 5);
        // Width is the anchor width minus 2, which matches the x offset of 2 used in
        // showAsDropDown.
        popupWindow = new PopupWindow(lv, re_choosepd.getWidth() - 2, height);
        popupWindow.setOutsideTouchable(true);
        // A background drawable with outside-touchable and focusable set lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(re_choosepd, 2, 10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the highlight index, the visible label and the key that confirm sends,
                // then refreshes the rows so the next open highlights the new choice.
                selectCount = position;
                dpname.setText(list.get(position)._value);
                store_id = list.get(position)._key;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }



    /**
     * Uses the application context, so the message is not tied to this activity's window.
     */
    private void Toast(String s) {
        Toast.makeText(this.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches a row's text and container views in the row's tag, so recycled rows skip the
     * findViewById calls.
     */
    public class NumberViewHolder {
        public TextView tvNumber;
        public LinearLayout lili;
    }

    /**
     * Reads the activity's list and selectCount directly, so it must only be used after list is
     * set.
     */
    class NumbersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder numberViewHolder;
            // A recycled row comes with a holder in its tag; only a new row is inflated and
            // tagged.
            if (convertView == null) {
                numberViewHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(AddDianYuanActivity.this).inflate(R.layout.item_spinner_numbers2, null);
                numberViewHolder.tvNumber = convertView.findViewById(R.id.tv_number);
                numberViewHolder.lili = convertView.findViewById(R.id.lili);
                convertView.setTag(numberViewHolder);
            } else {
                numberViewHolder = (NumberViewHolder) convertView.getTag();
            }
            // highlight the currently selected store
            if (position == selectCount) {
                // Both branches set both colors, because a recycled row still carries the colors
                // from its previous position.
                numberViewHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                numberViewHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                numberViewHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                numberViewHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            numberViewHolder.tvNumber.setText(list.get(position)._value);
            return convertView;
        }
    }





}
