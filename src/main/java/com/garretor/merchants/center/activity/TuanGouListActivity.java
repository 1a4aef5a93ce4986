/*
 * Shows group-buy items page by page and lets the merchant open or close each one. ininlayout sets
 * the title, creates the adapter and requests page 1; the scroll listener requests the next page
 * when the last row is visible. doAction sends requests through the ActionUtil singleton and,
 * through the isLoadMore flag, either replaces or appends the adapter's list. Open and close ask
 * for confirmation first, then call update, which patches just that row on success. Tapping a row
 * opens TuanGouOrderActivity with the item's group_id.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.NewTuanGouListAdapter;
import com.garretor.merchants.center.dialog.AlertDialogs;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.NewTuanGouListModel;
import com.garretor.merchants.center.util.ActionUtil;

import java.util.List;

/**
 * 团购列表
 */
public class TuanGouListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_backs;
    private ListView listview;
    private ActionUtil actionUtil;
    private NewTuanGouListAdapter adapter;
    /**
     * Next page to request, starting at 1; it is increased only by the scroll listener.
     */
    private int page = 1;
    private TextView title;

    /**
     * status 1 opens the item and any other value closes it. On success, only the row at location
     * is patched and the list is not reloaded.
     */
    private void update(String group_id, final int status, final int location) {

        // The status is sent as a string, "1" to open and "0" to close.
        actionUtil.updateStatusForTG(group_id, "" + status);
        actionUtil.setBaseModel(new InterFaces.interBaseModel() {
            @Override
            public void success() {


                if (status == 1) {
                    Toast.makeText(getApplicationContext(), "开启"+(TextUtils.isEmpty(SJApp.groupName)?"团购":SJApp.groupName)+"成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "关闭"+(TextUtils.isEmpty(SJApp.groupName)?"团购":SJApp.groupName)+"成功！", Toast.LENGTH_SHORT).show();
                }
                // location must still index the same item. If the list is replaced between the
                // dialog and the reply, a different row is changed.
                adapter.getList().get(location).status = status;
                adapter.notifyDataSetChanged();

            }

            @Override
            public void faild(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isLoading blocks a second scroll-triggered request while one is pending; isHaveNextPage
     * allows loading only when the last reply reported more pages.
     */
    private boolean isLoadMore = false;
    private boolean isLoading;
    private boolean isHaveNextPage;

    private void doAction() {


        // The request is issued first and the reply listener set right after, both on the shared
        // ActionUtil instance.
        actionUtil.getGounpList_New("", page + "");
        actionUtil.setListForTuangou(new InterFaces.interListForTuangou() {
            @Override
            public void sccess(List<NewTuanGouListModel> list) {

                hideProgressDialog();
                // The total page count is read from the first item, so a success reply relies on a
                // non-empty list. Example: totalPage 3 and page 2 allow another load, while page 3
                // stops further loading.
                if (list.get(0).totalPage > page) {
                    isHaveNextPage = true;
                } else {
                    isHaveNextPage = false;
                }

                isLoading = false;
                // A load-more reply is appended to the rows already shown; the first load replaces
                // them. The flag is then cleared, so only scroll-triggered requests append.
                if (isLoadMore) {
                    adapter.setMoreList(list);
                } else {
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                isLoadMore = false;

            }

            @Override
            public void faild() {
                Toast.makeText(getApplicationContext(), "暂无数据！", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                isLoadMore = false;
                isLoading = false;
                isHaveNextPage = false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    public void ininlayout() {

        title = findViewById(R.id.title);
        // An empty SJApp.groupName falls back to the default group-buy label here and in the
        // toasts and dialogs.
        if (TextUtils.isEmpty(SJApp.groupName)) {
            title.setText("团购列表");
        } else {
            title.setText(SJApp.groupName + "列表");
        }


        top_backs = findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();

        listview = findViewById(R.id.listview);
        adapter = new NewTuanGouListAdapter(getApplicationContext());
        listview.setAdapter(adapter);

        doAction();

        adapter.setClickItem(new InterFaces.onClickItem() {
            @Override
            public void open(final int position, final String group_id) {//开启
                // A confirmed dialog calls update with status 1, and the close dialog below calls
                // it with status 0; cancelling does nothing.
                AlertDialogs dialogs = new AlertDialogs(TuanGouListActivity.this, "确定开启该" + (TextUtils.isEmpty(SJApp.groupName) ? "团购" : SJApp.groupName) + "吗？", "温馨提示", R.style.FullDialog, true);
                dialogs.setAlterListener(new InterFaces.OnAlterListener() {
                    @Override
                    public void positive() {
                        update(group_id, 1, position);
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialogs.show();

            }

            @Override
            public void close(final int position, final String group_id) {//关闭

                AlertDialogs dialogs = new AlertDialogs(TuanGouListActivity.this, "确定关闭该" + (TextUtils.isEmpty(SJApp.groupName) ? "团购" : SJApp.groupName) + "吗？", "温馨提示", R.style.FullDialog, true);
                dialogs.setAlterListener(new InterFaces.OnAlterListener() {
                    @Override
                    public void positive() {
                        update(group_id, 0, position);
                    }

                    @Override
                    public void negative() {

                    }
                });
                dialogs.show();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, so the row tapped and the
                // group_id sent always come from the same data.
                NewTuanGouListModel model = adapter.getList().get(position);
                Intent intent = new Intent(TuanGouListActivity.this, TuanGouOrderActivity.class);
                intent.putExtra("group_id", model.group_id);
                startActivity(intent);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires often, so the isLoading check keeps one request per page.
                // Example: with 20 rows and the last visible index at 19, page goes from 1 to 2
                // and that page is requested.
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !isLoading) {
                    if (isHaveNextPage) {
                        isLoading = true;
                        showProgressDialog("正在加载...", true);
                        page++;
                        isLoadMore = true;
                        doAction();
                    }

                }
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuangoulist_new;
    }

}
