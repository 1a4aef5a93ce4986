/*
 * Runs the merchant home screen: onCreate binds the views, shows a progress dialog, registers a
 * receiver for update-download progress and fires four requests through the ActionUtil singleton,
 * each issued and then paired with a callback setter. The dashboard-count reply fills the
 * counters, the drawer, the banner pager and the type list, and may schedule an update dialog. The
 * side-menu reply fills the three shortcut tiles, and the shop-list reply fills the balance and
 * shop data. Choosing a type, a shop or a date range changes mainType, mainStoreId or
 * beginDate/endDate, and every change goes through getChartData, which merges changes made while a
 * chart load is in flight. The banner auto-advances through a self-reposting Handler that pauses
 * while the pager is touched.
 */
package com.garretor.merchants.center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.TakeOutAdvAdapter;
import com.garretor.merchants.center.dialog.UpDateDialog;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.model.LeftListModel;
import com.garretor.merchants.center.model.MainModel;
import com.garretor.merchants.center.model.ShopModel;
import com.garretor.merchants.center.progressdialog.CustomProgress;
import com.garretor.merchants.center.service.UpdateIntentService;
import com.garretor.merchants.center.store.CommonStore;
import com.garretor.merchants.center.store.UpdateStore;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.userdefineview.DrawerView;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.StringUtil;
import com.garretor.merchants.center.util.Strs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own click listener for the header, filter and tile views; once menu data arrives,
 * the three tiles are moved over to clickListener.
 */
public class HomeActivity extends BaseActivityForNoProgress implements OnClickListener {

    private DrawerView drawerView;
    private RelativeLayout ree1,
            ree2, ree3, layout_viewpager;
    private RelativeLayout chooseTime, re1, re2, re_yue;
    private TextView dingdancount, tx, typename,
            shourucount, liulancount, fensicount;
    private TextView sjd, yue, shopname;
    private ImageView leftimg, rightimg;
    /**
     * Row highlighted in the type popup; it starts at 0, which matches typename showing the first
     * type after the counts arrive.
     */
    private int selectCount;
    private ActionUtil actionUtil;
    private LinearLayout li_add;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private com.garretor.merchants.center.util.ImageLoader imageLoader2;
    private CommonStore commonStore;
    protected SlidingMenu side_drawer;
    /**
     * One action string is used both to register the receiver and to check incoming intents.
     */
    private final static String ACTION_NAME = Strs.broadCast_UpdateApp;

    /**
     * Target screen stored by jumpToActivity and read by handler message 1 once the drawer
     * animation delay has passed.
     */
    private Class<?> pClass;

    private SecondsAdapter secondAdapter;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowForShop;
    private TextView te_name;
    private LineChart mLineChart, mLineChart2;
    private MainModel mainModel;
    private String qrcodeinfo;
    /**
     * Message 1 opens pClass and message 2 shows the update dialog; both are sent with a delay,
     * and onDestroy and the double-back exit drop any that are still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(HomeActivity.this, pClass);
                    startActivity(intent);
                    break;
                case 2:
                    UpdateVersion();
                    break;
                default:
                    break;
            }
        }
    };
    private SJApp app;
    private LinearLayout menupoints;

    /**
     * Stays null until UpdateVersion runs, so the receiver checks it before pushing progress into
     * it.
     */
    UpDateDialog chooseAlertDialog;

    private ImageView[] imageViews = null;
    private ViewPager advPager = null;
    /**
     * Cleared while a finger is down or moving on the banner; viewHandler keeps reposting, but it
     * stops changing pages while this is false.
     */
    private boolean isContinue = true;
    /**
     * Index of the dot currently shown as focused, so onPageSelected knows which dot to reset.
     */
    private int prePosition = 0;
    /**
     * Running banner step counter, passed as each message's what and reduced modulo topImgLength
     * to get a page index.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private LinearLayout points;
    /**
     * Number of banner pages, used as the divisor in viewHandler; it is set before the loop is
     * started, and the loop only starts when the list is non-empty, so the divisor is never zero.
     */
    private int topImgLength;
    /**
     * Set once the auto-scroll loop is started, making later loadTopImg calls return at once so
     * the pages and the loop are not rebuilt.
     */
    private boolean isTopImgLoadComplete = false;
    private int dotSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (SJApp) getApplication();
        setContentView(R.layout.activity_home2);
        leftimg = ((ImageView) findViewById(R.id.leftimg));
        leftimg.setOnClickListener(this);
        drawerView = new DrawerView(this);
        tx = ((TextView) findViewById(R.id.title));
        // The stored user name becomes the title; if none was saved, the title gets null.
        String un = new UserStore(this.getApplicationContext())
                .getString("name", null);
        tx.setText(un);
        initSlidingMenu();

        ree1 = findViewById(R.id.ree1);
        ree2 = findViewById(R.id.ree2);
        ree3 = findViewById(R.id.ree3);

        ree1.setOnClickListener(this);
        ree2.setOnClickListener(this);
        ree3.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();

        dingdancount = findViewById(R.id.dingdancount);
        shourucount = findViewById(R.id.shourucount);
        fensicount = findViewById(R.id.fensicount);
        liulancount = findViewById(R.id.liulancount);
        te_name = findViewById(R.id.te_name);

        mLineChart = findViewById(R.id.simpleLineChart);
        mLineChart2 = findViewById(R.id.simpleLineChart2);

        li_add = findViewById(R.id.li_add);
        inflater = LayoutInflater.from(this.getApplicationContext());
        imageLoader = ImageLoader.getInstance();

        commonStore = new CommonStore(this.getApplicationContext());
        rightimg = findViewById(R.id.rightimg);
        rightimg.setOnClickListener(this);
        points = findViewById(R.id.ll_points);
        advPager = ((ViewPager) findViewById(R.id.mvp_Ad));
        // A second, project-specific loader that is used only for the banner images.
        imageLoader2 = new com.garretor.merchants.center.util.ImageLoader(this.getApplicationContext(), false);
        layout_viewpager = findViewById(R.id.layout_viewpager);
        chooseTime = findViewById(R.id.chooseTime);
        chooseTime.setOnClickListener(this);
        sjd = findViewById(R.id.sjd);

        typename = findViewById(R.id.typename);

        re1 = findViewById(R.id.re1);
        re2 = findViewById(R.id.re2);
        re_yue = findViewById(R.id.re_yue);

        yue = findViewById(R.id.yue);
        shopname = findViewById(R.id.shopname);

        re1.setOnClickListener(this);
        re2.setOnClickListener(this);
        re_yue.setOnClickListener(this);

        customProgress = new CustomProgress(this);
        customProgress.setMessage("加载中...");
        customProgress.show();
        registerBoradcastReceiver();
        doAction();
        getChartData();
    }

    /**
     * Extras missing from the intent read as 0: data is a percent, while downloadCount and
     * totalSize are bytes. They are divided by 1024 for the dialog, so 2097152 bytes is shown as
     * 2048. At 100 the downloaded file is handed to the package installer.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME) && intent != null) {
                int data = intent.getIntExtra("data", 0);
                int down = intent.getIntExtra("downloadCount", 0);
                int count = intent.getIntExtra("totalSize", 0);

                if (chooseAlertDialog != null)
                    chooseAlertDialog.setProgressBar(data, down / (1024), count / (1024));

                if (data == 100) {
                    //下载完成，发送安装apk的Intent
                    Uri uri = Uri.fromFile(FileUtil.updateFile);
                    Intent installintent = new Intent(Intent.ACTION_VIEW);
                    installintent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is set on the installer intent, so the installer starts as its own
                    // task.
                    installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installintent);
                }
            }
        }
    };

    /**
     * 注册一个广播接收者来获取信息
     */
    public void registerBoradcastReceiver() {
        // The receiver is registered here, from onCreate, and unregistered in onDestroy, so its
        // lifetime matches the activity's.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //注册广播
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    /**
     * Fires the counts, menu and shop-list requests in a row; each one installs its own callback
     * on ActionUtil, so the three replies can arrive in any order.
     */
    private void doAction() {
        getCountInfos();
        getLeftInfos();

        getShopList(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops any delayed dialog or navigation, and ends the banner
        // loop, which would otherwise keep reposting itself.
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * -1 means no shop row is highlighted; the shop-list callback resets it so the highlight
     * matches the "all shops" label it sets.
     */
    private int selectCountForShop = -1;

    /**
     * Null means every shop; it is set by the shop popup and cleared when the type changes or the
     * shop list reloads.
     */
    String mainStoreId;
    String mainType;
    String beginDate;
    String endDate;
    /**
     * True while a chart request is outstanding; getChartData returns early while it is set.
     */
    boolean isLoadChart = false;
    // 加载中又换了条件，加载完后按新条件再取一次
    boolean isChartChanged = false;

    /**
     * While a load is running, a call only sets isChartChanged. When that load succeeds, the flag
     * is cleared and one fresh request is made with whatever type, shop and dates are current at
     * that moment. Several changes during one load therefore cost one extra request, not several.
     */
    private void getChartData() {
        if (isLoadChart) {
            isChartChanged = true;
            return;
        }
        isLoadChart = true;
        String timeLimit = null;
        if (!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate)) {
            // For values shaped yyyy-MM-dd, the range becomes yyyy/MM/dd-yyyy/MM/dd, leaving a
            // single hyphen between the two dates. The range is sent only when both ends are set;
            // otherwise timeLimit stays null.
            timeLimit = beginDate.replaceAll("-", "/") + "-" + endDate.replaceAll("-", "/");
        }
        actionUtil.getChartData(mainType, timeLimit, mainStoreId);
        actionUtil.setMap(new InterFaces.interMap() {

            @Override
            public void sccess(Map m) {
                // The loading flag must be cleared before the re-request; otherwise the recursive
                // call would see a load in progress and only set isChartChanged again.
                isLoadChart = false;
                if (isChartChanged) {
                    isChartChanged = false;
                    getChartData();
                }
                if (m != null) {
                    // getLineData reads the orderName and colorType fields, so both are set right
                    // before each call. The count chart reads series y2, and the amount chart
                    // reads series y1.
                    orderName = "订单总数";
                    colorType = Color.parseColor("#4ef24e");
                    LineData mLineData = getLineData(m, true);
                    showChart(mLineChart, mLineData);

                    colorType = Color.parseColor("#f47a7a");
                    orderName = "订单总额";
                    LineData mLineData2 = getLineData(m, false);
                    showChart(mLineChart2, mLineData2);
                }
            }

            @Override
            public void faild() {

            }
        });

    }

    /**
     * Rebuilt on every getLineData call, so each chart gets its own list.
     */
    ArrayList<Entry> yValues;

    private String orderName = "订单总数";
    private int colorType = Color.parseColor("#4ef24e");

    /**
     * Builds one filled, cubic data set from the chosen series, pairing each value with its index
     * as the x position: [3, 5] becomes Entry(3, 0) and Entry(5, 1). The values must be Integer
     * objects for the int cast to unbox them. The x labels come from xlist, and a missing series
     * returns null.
     */
    private LineData getLineData(Map m, boolean isCount) {
        yValues = new ArrayList<>();
        List list = null;
        if (isCount) {
            list = (List) m.get("y2");
        } else {
            list = (List) m.get("y1");
        }
        if (list == null) {
            return null;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            yValues.add(new Entry((int) list.get(i), i));
        }
        LineDataSet set = new LineDataSet(yValues, orderName);
        set.setLineWidth(1.25f);
        set.setCircleSize(3f);
        set.setColor(Color.BLUE);
        set.setCircleColor(Color.BLUE);
        set.setHighLightColor(Color.BLACK);
        set.setDrawCubic(true);
        set.setCubicIntensity(0.3f);
        set.setDrawFilled(true);
        set.setFillColor(colorType);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set); // add the datasets

        // create a data object with the datasets
        return new LineData((List<String>) m.get("xlist"), dataSets);
    }

    /**
     * Sets the chart up as a static display: no borders, description, gestures, dragging or
     * zooming, and a white background. It then attaches the data and styles the legend as a line
     * sample.
     */
    private void showChart(LineChart mLineChart, LineData mLineData) {

        int mWhite = Color.parseColor("#FFFFFF");
        mLineChart.setDrawBorders(false);
        //description
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("You need to provide data for the chart.");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setGridBackgroundColor(Color.BLACK & 0x70FFFFFF);
        //disable touch gestures
        mLineChart.setTouchEnabled(false);
        //disable Scaling and Dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setBackgroundColor(mWhite);

        //Set linechartdata
        mLineChart.setData(mLineData);

        Legend mLegend = mLineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLUE);

        // animate calls invalidate()...
        mLineChart.animateX(1000);

    }

    /**
     * Hands the menu list to the drawer and the tiles. If the counts have already arrived, initV
     * runs again here, and getCountInfos also calls initV, so the drawer is initialised with the
     * model whichever reply comes second.
     */
    private void getLeftInfos() {
        actionUtil.getLeftPageInfos();
        actionUtil.setListOther(new InterFaces.interListOther() {

            @Override
            public void sccess(List l) {
                drawerView.setList(l);
                addView(l);
                if (mainModel != null) {
                    drawerView.initV(mainModel);
                }
            }

            @Override
            public void faild() {
                Toast.makeText(getApplicationContext(), "获得数据失败,请查看网络连接是否正常！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * At least three entries are needed, because the first three fill the fixed tiles ree1 to ree3
     * in order. With fewer entries, or none, the whole tile row li_add is hidden. Each tile gets
     * its entry's label as its tag, which clickListener uses for routing.
     */
    private void addView(List<LeftListModel> list) {
        if (list != null && list.size() >= 3) {
            ImageView b1, b2, b3;
            b1 = findViewById(R.id.bimg1);
            b2 = findViewById(R.id.bimg2);
            b3 = findViewById(R.id.bimg3);
            TextView tv1, tv2, tv3;
            tv1 = findViewById(R.id.tv1);
            tv2 = findViewById(R.id.tv2);
            tv3 = findViewById(R.id.tv3);
            LeftListModel model0 = list.get(0);
            imageLoader.displayImage(model0.img, b1, SJApp.options);
            ree1.setTag(model0.label);
            ree1.setOnClickListener(clickListener);
            tv1.setText(model0.name);

            LeftListModel model1 = list.get(1);
            ree2.setTag(model1.label);
            ree2.setOnClickListener(clickListener);
            imageLoader.displayImage(model1.img, b2, SJApp.options);
            tv2.setText(model1.name);

            LeftListModel model2 = list.get(2);
            ree3.setTag(model2.label);
            ree3.setOnClickListener(clickListener);
            imageLoader.displayImage(model2.img, b3, SJApp.options);
            tv3.setText(model2.name);
        } else {
            li_add.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a tile by the label string in its tag. The merchant, group and shop labels each open
     * their own screen, and any other label does nothing. The tag must be a non-null String.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String label = (String) v.getTag();
            if (label.equals("merchant")) {
                Intent intent = new Intent(HomeActivity.this, DianPuManagerActivity.class);
                startActivity(intent);
            } else if (label.equals("group")) {
                Intent intent = new Intent(HomeActivity.this, TuanGouListActivity.class);
                startActivity(intent);
            } else if (label.equals("shop")) {
                Intent intent = new Intent(HomeActivity.this, KuaiDianManagerActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Inflates a tile that is a quarter of the screen wide. When isHaveMore is true, the tile
     * shows the image stored under morecolor_img and toggles the side drawer; otherwise it shows
     * the entry's name and colour image and hands clicks to OnClick.
     */
    private View getView(LeftListModel m, boolean isHaveMore, int index) {
        View v = inflater.inflate(R.layout.topitem, null);
        int width = SJApp.screenWidth / 4;
        v.setLayoutParams(new LayoutParams(width,
                LayoutParams.MATCH_PARENT));
        ImageView img = v.findViewById(R.id.img);
        TextView tv = v.findViewById(R.id.name);
        if (isHaveMore) {
            String url = commonStore.getString("morecolor_img", null);
            imageLoader.displayImage(url, img, SJApp.options);
            tv.setText("更多功能");
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    } else {
                        side_drawer.showMenu();
                    }
                }
            });
        } else {
            tv.setText(m.name);
            imageLoader.displayImage(m.img_color, img, SJApp.options);
            v.setOnClickListener(new OnClick(m.sonList != null, m.label, index));
        }
        return v;
    }

    /**
     * Click handler for a menu entry. An entry with a child list opens the drawer and expands the
     * children at index. The merchant, group, shop and meal labels open their screens, and any
     * other label does nothing.
     */
    class OnClick implements OnClickListener {

        private boolean isHaveSon;
        private String label;
        private int index;

        public OnClick(boolean isHaveSon, String label, int index) {
            this.isHaveSon = isHaveSon;
            this.label = label;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (isHaveSon) {
                side_drawer.showMenu();
                drawerView.showSon(index);
            } else {
                if (label.equals("hardware")) {

                } else if (label.equals("staff")) {

                } else if (label.equals("merchant")) {
                    Intent intent = new Intent(HomeActivity.this, DianPuManagerActivity.class);
                    startActivity(intent);
                } else if (label.equals("group")) {
                    Intent intent = new Intent(HomeActivity.this, TuanGouListActivity.class);
                    startActivity(intent);
                } else if (label.equals("shop")) {
                    Intent intent = new Intent(HomeActivity.this, KuaiDianManagerActivity.class);
                    startActivity(intent);
                } else if (label.equals("meal")) {
                    Intent intent = new Intent(HomeActivity.this, CanYinManagerActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Fills the four counters from the model and keeps it as mainModel for the drawer. The QR
     * info, banner list and type list are read even when the model is null.
     */
    private void getCountInfos() {
        actionUtil.getMainPageInfos();
        actionUtil.setMapForMain(new InterFaces.interMapForMain() {

            @Override
            public void sccess(Map ma) {
                MainModel m = (MainModel) ma.get("model");
                if (m != null) {
                    shourucount.setText(m.allincomecount);
                    liulancount.setText(m.webviwe);
                    dingdancount.setText(m.allordercount);
                    fensicount.setText(m.fans_count);
                    mainModel = m;
                    drawerView.initV(m);
                    // 更新功能
                    if (m.android_version_code > SJApp.versionCode) {
                        UpdateStore us = new UpdateStore(getApplicationContext());
                        us.putString("android_version_desc", m.android_version_version_desc);
                        us.putString("android_version", m.android_version_name);
                        us.putInt("android_version_code", m.android_version_code);
                        us.putString("android_download_url", m.android_downurl);
                        us.commit();
                        handler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
                qrcodeinfo = (String) ma.get("qrcodeinfo");
                drawerView.setImage(qrcodeinfo);
                List<KeyValueModel> tempList = (List<KeyValueModel>) ma.get("list");
                loadTopImg(tempList);

                typeList = (List) ma.get("type");

                // The type list is also stored on the application object, so anything reading
                // app.typeList sees the same list.
                app.typeList = typeList;
                if (typeList != null && typeList.size() != 0) {
                    typename.setText(typeList.get(0)._value);
                }
            }

            @Override
            public void faild() {
                Toast.makeText(getApplicationContext(), "获得数据失败，请查看网络连接是否正常！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    List<ShopModel> shopList;
    CustomProgress customProgress;

    /**
     * A null type requests all shops. On success, entry 0 of the SparseArray is the balance text,
     * which is shown only when non-empty, and entry 1 is the shop list. Both outcomes reset the
     * shop choice to all shops and dismiss the loading dialog. re2 is enabled only after a
     * successful load, so the shop popup cannot open without data.
     */
    private void getShopList(String type) {
        actionUtil.getShopList(type);
        actionUtil.setForShopList(new InterFaces.interListForShopList() {

            @Override
            public void sccess(SparseArray s) {
                selectCountForShop = -1;
                if (!StringUtil.isEmpty(s.get(0).toString())) {
                    yue.setText(s.get(0).toString());
                }
                shopList = (List<ShopModel>) s.get(1);
                mainStoreId = null;
                shopname.setText("所有店铺");
                re2.setEnabled(true);
                if (customProgress != null)
                    customProgress.dismiss();
            }

            @Override
            public void faild() {
                if (customProgress != null)
                    customProgress.dismiss();
                shopname.setText("所有店铺");
                re2.setEnabled(false);
                mainStoreId = null;
            }
        });
    }

    List<KeyValueModel> typeList;

    /**
     * Shop popup rows built from the shopList field; the row at selectCountForShop is drawn
     * highlighted, and recycled rows reuse their holder.
     */
    class SecondsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopList == null ? 0 : shopList.size();
        }

        @Override
        public Object getItem(int position) {
            return shopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new NumberViewHolder();
                v = LayoutInflater.from(HomeActivity.this).inflate(
                        R.layout.item_spinner_numbers, null);
                holder.tvNumber = v.findViewById(R.id.tv_number);
                holder.lili = v.findViewById(R.id.lili);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (NumberViewHolder) v.getTag();
            }
            if (position == selectCountForShop) {
                holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                holder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            holder.tvNumber.setText(shopList.get(position).name);
            return v;
        }

    }

    /**
     * Both adapters use the same row layout, so this one holder class serves both.
     */
    public class NumberViewHolder {
        public LinearLayout lili;
        public TextView tvNumber;
    }

    /**
     * Type popup rows built from typeList; the row at selectCount is drawn highlighted.
     */
    class FirstAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeList == null ? 0 : typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NumberViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new NumberViewHolder();
                v = LayoutInflater.from(HomeActivity.this).inflate(
                        R.layout.item_spinner_numbers, null);
                holder.tvNumber = v.findViewById(R.id.tv_number);
                holder.lili = v.findViewById(R.id.lili);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (NumberViewHolder) v.getTag();
            }
            if (position == selectCount) {
                holder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                holder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                holder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            holder.tvNumber.setText(typeList.get(position)._value);
            return v;
        }

    }

    /**
     * Built once on the first tap and reused afterwards. The popup is six width30 dimensions tall
     * and 2 px narrower than re2, and it drops 2 px right and 5 px down. A background drawable is
     * set together with outside-touchable so that touches outside the list dismiss it.
     */
    private void showPopupWindowForShop() {
        ListView ll = new ListView(this);
        ll.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        ll.setVerticalScrollBarEnabled(false);
        ll.setDividerHeight(0);
        ll.setDivider(null);
        secondAdapter = new SecondsAdapter();
        ll.setAdapter(secondAdapter);
        int h = (int) (getResources().getDimension(R.dimen.width30) * 6);
        popupWindowForShop = new PopupWindow(ll, re2.getWidth() - 2, h);
        popupWindowForShop.setOutsideTouchable(true);
        popupWindowForShop.setBackgroundDrawable(new BitmapDrawable());
        popupWindowForShop.setFocusable(true);
        popupWindowForShop.showAsDropDown(re2, 2, 5);
        ll.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Records the chosen shop, updates the label and highlight, closes the popup and
                // asks for the chart filtered to that store id.
                selectCountForShop = position;
                shopname.setText(shopList.get(position).name);

                secondAdapter.notifyDataSetChanged();
                popupWindowForShop.dismiss();
                mainStoreId = shopList.get(position).store_id;
                getChartData();
            }

        });
        ll.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private FirstAdapter adapter;

    /**
     * Works like the shop popup, but anchored to re1 and filled from typeList.
     */
    private void showPopupWindow() {
        ListView ll = new ListView(this);
        ll.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        ll.setVerticalScrollBarEnabled(false);
        ll.setDividerHeight(0);
        ll.setDivider(null);
        adapter = new FirstAdapter();
        ll.setAdapter(adapter);
        int h = (int) (getResources().getDimension(R.dimen.width30) * 6);
        popupWindow = new PopupWindow(ll, re1.getWidth() - 2, h);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(re1, 2, 5);
        ll.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectCount = position;
                typename.setText(typeList.get(position)._value);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // A new type reloads the shop list for that type's key, then clears the shop and
                // the date range and resets the date label. After that, the chart is requested
                // again with only the type set.
                getShopList(typeList.get(position)._key);
                mainType = typeList.get(position)._key;
                mainStoreId = null;
                beginDate = null;
                endDate = null;
                sjd.setText("选择时间");
                getChartData();
            }

        });
        ll.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current dates are passed as extras b and e so the picker can start from them;
            // the result comes back through onActivityResult with request code 100.
            case R.id.chooseTime:
                Intent tintent = new Intent(HomeActivity.this,
                        ChooseTimeActivity.class);
                tintent.putExtra("b", beginDate);
                tintent.putExtra("e", endDate);
                startActivityForResult(tintent, 100);
                break;
            case R.id.leftimg:
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }
                break;
            // The first tap builds the popup, and later taps re-show the same instance, keeping
            // its adapter and highlight.
            case R.id.re1:
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(re1, 2, 5);
                } else {
                    showPopupWindow();
                }

                break;
            case R.id.re2:
                if (popupWindowForShop != null) {
                    popupWindowForShop.showAsDropDown(re2, 2, 5);
                } else {
                    showPopupWindowForShop();
                }

                break;
            case R.id.re_yue:
                Intent yuintent = new Intent(HomeActivity.this,
                        MyYUEActivity.class);
                // The balance text currently on screen is passed along as the yue extra.
                yuintent.putExtra("yue", yue.getText().toString().trim());
                startActivity(yuintent);
                break;
            // The right icon toggles the drawer's secondary menu, while the left icon toggles the
            // main menu.
            case R.id.rightimg:
                if (side_drawer.isSecondaryMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showSecondaryMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run after drawerView is created, since the drawer object comes from it.
     */
    protected void initSlidingMenu() {
        side_drawer = drawerView.initSlidingMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is accepted when either the request code or the result code is 100.
        // The chart reloads and the label changes only when both dates are non-empty; otherwise
        // the returned values are still stored.
        if (requestCode == 100 || resultCode == 100) {
            if (data != null) {
                beginDate = data.getStringExtra("b");
                endDate = data.getStringExtra("e");
                if (!StringUtil.isEmpty(beginDate) && !StringUtil.isEmpty(endDate)) {
                    sjd.setText("已选择");
                    getChartData();
                }
            }
        }
    }

    /**
     * Toggles the drawer and then opens the target 200 ms later through handler message 1, so the
     * drawer moves first.
     */
    public void jumpToActivity(Class<?> pClass) {
        this.pClass = pClass;
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
        } else {
            side_drawer.showMenu();
        }
        handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Builds the dialog from the details saved in getCountInfos, each defaulting to an empty
     * string. Accepting starts UpdateIntentService with the app name and the download URL, and
     * that download's progress comes back through mBroadcastReceiver. Declining sets
     * SJApp.isStopUpdateThread.
     */
    public void UpdateVersion() {
        UpdateStore us = new UpdateStore(getApplicationContext());
        String android_version_desc = us.getString("android_version_desc", "");
        String askupdate = getResources().getString(R.string.nav_update_note);
        String versionName = us.getString("android_version", "");
        final String android_download_url = us.getString("android_download_url", "");

        chooseAlertDialog = new UpDateDialog(HomeActivity.this,
                android_version_desc, askupdate, versionName, R.style.FullDialog);

        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
            @Override
            public void positive() {
                Toast.makeText(getApplicationContext(), "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(HomeActivity.this, UpdateIntentService.class);
                intent.putExtra("name", getResources().getString(R.string.app_name));
                intent.putExtra("loadUrl", android_download_url);
                startService(intent);
            }

            @Override
            public void negative() {
                SJApp.isStopUpdateThread = true;
            }
        });

        chooseAlertDialog.show();
    }

    /**
     * Time of the last back press that showed the exit hint; it is 0 before the first press.
     */
    long firstTime;

    /**
     * A back press more than 800 ms after the last hinted one shows the hint, records the time and
     * is consumed, so the first press always shows the hint. A second press within 800 ms (for
     * example at +500 ms) clears pending messages, cancels ActionUtil work, tells the analytics
     * agent the process is ending and exits the process. A press at +900 ms only shows the hint
     * again. Keys other than back go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, "连续按两次退出程序...", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;

            } else {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (actionUtil != null)
                    actionUtil.cancel();

                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);

            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs at most once after it has succeeded. Each entry's _value is loaded as the banner image,
     * and its _key is the link opened on tap; a null or empty link does nothing. One dot is added
     * per page, and the first dot starts focused.
     */
    private void loadTopImg(List<KeyValueModel> tempList) {
        if (isTopImgLoadComplete) {
            return;
        } else {
            if (tempList == null || tempList.size() == 0) {
                return;
            } else {
                layout_viewpager.setVisibility(View.VISIBLE);
            }
        }

        // The dot size comes from a dimension resource in pixels; each dot then gets a fixed 10 px
        // left margin.
        dotSize = (int) getResources().getDimension(R.dimen.margintop8);

        if (tempList == null || tempList.size() == 0) {
            return;
        }

        List<View> advPics;
        if (tempList == null || tempList.size() == 0) {
            advPics = null;
        } else {
            topImgLength = tempList.size();
            advPics = new ArrayList<View>();
            for (KeyValueModel kv : tempList) {
                ImageView iv1 = new ImageView(this);
                iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader2.DisplayImage(kv._value, iv1);
                final String url = kv._key;
                iv1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (url == null || url.equals("")) {

                        } else {
                            Uri u = Uri.parse(url);
                            Intent itt = new Intent(Intent.ACTION_VIEW, u);
                            startActivity(itt);
                        }

                    }
                });
                advPics.add(iv1);
            }
        }
        imageViews = new ImageView[advPics.size()];
        points.removeAllViews();
        // 指示点个数与图片个数相同
        for (int j = 0; j < advPics.size(); j++) {
            View imageView = new View(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dotSize, dotSize);
            params.leftMargin = 10;
            imageView.setLayoutParams(params);

            if (j == 0) {
                imageView.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_blur);
            }
            points.addView(imageView);
        }


        advPager.setAdapter(new TakeOutAdvAdapter(advPics));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the touch to the pager, so swiping still works while the flag
        // pauses the auto-advance.
        advPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });


        // The first step is posted with the current counter 3500 ms later, and only then is the
        // load marked complete. If the pager is being touched at this moment, nothing is posted
        // and a later call will rebuild the banner.
        if (isContinue) {
            viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            isTopImgLoadComplete = true;
        }

    }

    /**
     * Each message moves to page what % topImgLength, bumps the counter and posts the next step
     * 3500 ms later. With 3 pages, message 4 shows page 1. The first message carries 0 and shows
     * the page already visible, so the first visible change happens after about 7 seconds. While
     * paused, it reposts the same counter without moving.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isContinue) {
                advPager.setCurrentItem(msg.what % topImgLength);
                what.incrementAndGet();
                viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            } else {
                viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 指引页面更改事件监听器
     *
     */
    private final class GuidePageChangeListener implements
            OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Sets the counter to the page that is now shown, so the next step posted after it
         * continues from there. It also moves the focus dot from the previous page to this one,
         * which relies on there being one dot per page.
         */
        @Override
        public void onPageSelected(int pos) {
            what.getAndSet(pos);
            points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            points.getChildAt(pos).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = pos;
        }

    }
}
