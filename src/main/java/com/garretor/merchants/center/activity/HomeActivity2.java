/*
 * Builds the merchant home screen: on creation it asks the shared ActionUtil for three data sets,
 * which are counters with a banner list, side-drawer entries, and an x/y series for the trend
 * chart, and registers a callback for each right after the request. Results fill four counter
 * TextViews, a row of three shortcut tiles plus a "more" tile, the DrawerView, an auto-advancing
 * banner ViewPager with dot indicators, and a filled cubic LineChart. The counter tiles switch
 * actType, legend name and fill colour, then request the chart series again. actType, orderName,
 * colorType and mainModel are shared between click handlers and callbacks, and two back presses
 * within 800 ms end the process.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.model.LeftListModel;
import com.garretor.merchants.center.model.MainModel;
import com.garretor.merchants.center.store.CommonStore;
import com.garretor.merchants.center.userdefineview.DrawerView;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeActivity2 extends BaseActivityForNoProgress implements View.OnClickListener {

    /**
     * Built by drawerView.initSlidingMenu(); toggled by the left image, the "more" tile and
     * jumpToActivity, and opened by tiles that have sub-entries.
     */
    protected SlidingMenu side_drawer;
    private DrawerView drawerView;
    private TextView dingdancount;
    private TextView shourucount;
    private TextView fensicount;
    private TextView liulancount;
    private ActionUtil actionUtil;
    private RelativeLayout re_dingdan;
    private RelativeLayout re_shouru;
    private RelativeLayout re_fensi;
    private TextView te_name;
    private LineChart mLineChart;
    private LinearLayout li_add;
    /**
     * Stays null until the main-page callback delivers a model; getLeftInfos checks it so the
     * drawer receives the counters whichever response comes second.
     */
    private MainModel mainModel;
    private LayoutInflater inflater;
    // 加载网络图片
    private ImageLoader imageLoader;
    /**
     * Filled from the main-page response; the right image refuses to open the code viewer while it
     * is empty.
     */
    private String qrcodeinfo;
    private CommonStore commonStore;
    /**
     * Pixel size of each banner dot, read from a dimension resource when banners load.
     */
    private int dotSize;
    private ImageView rightimg;
    private LinearLayout points;
    /**
     * actType, orderName and colorType together describe the chart series on screen. The defaults
     * match the order tile, and onClick compares actType to skip a tile that is already selected.
     */
    private String actType = "order";
    private String orderName = "订单总数";
    private int colorType = Color.parseColor("#4ef24e");
    /**
     * The app's own loader, used only for banner pictures; shortcut tiles and the "more" icon use
     * the universal ImageLoader above.
     */
    private com.garretor.merchants.center.util.ImageLoader imageLoader2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        leftimg = findViewById(R.id.leftimg);
        leftimg.setOnClickListener(this);
        // The DrawerView must exist before initSlidingMenu reads it to create side_drawer.
        drawerView = new DrawerView(this);
        initSlidingMenu();
        actionUtil = ActionUtil.getInstance();
        dingdancount = findViewById(R.id.dingdancount);
        shourucount = findViewById(R.id.shourucount);
        fensicount = findViewById(R.id.fensicount);
        liulancount = findViewById(R.id.liulancount);
        re_dingdan = findViewById(R.id.re_dingdan);
        re_shouru = findViewById(R.id.re_shouru);
        re_fensi = findViewById(R.id.re_fensi);
        re_dingdan.setOnClickListener(this);
        re_shouru.setOnClickListener(this);
        re_fensi.setOnClickListener(this);
        te_name = findViewById(R.id.te_name);
        mLineChart = findViewById(R.id.simpleLineChart);
        li_add = findViewById(R.id.li_add);
        inflater = LayoutInflater.from(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        commonStore = new CommonStore(getApplicationContext());
        rightimg = findViewById(R.id.rightimg);
        rightimg.setOnClickListener(this);
        points = findViewById(R.id.ll_points);
        // advPager is declared lower in the class; loadTopImg needs it assigned here before
        // banners arrive.
        advPager = findViewById(R.id.mvp_Ad);
        imageLoader2 = new com.garretor.merchants.center.util.ImageLoader(getApplicationContext(), false);
        // Runs last so every view field is assigned before any response callback touches it.
        doAction();
    }

    private void doAction() {
        getCountInfos();
        getLeftInfos();
        getXYData();
    }

    /**
     * Requests the series for the current actType and registers a new listener on each call. On
     * success the map is turned into LineData and drawn; on failure nothing happens and the
     * previous chart stays on screen.
     */
    private void getXYData() {
        actionUtil.getXYData(actType);
        actionUtil.setMap(new InterFaces.interMap() {

            @Override
            public void sccess(Map map) {
                if (map != null) {
                    LineData mLineData = getLineData(map);
                    showChart(mLineChart, mLineData);
                }
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Example: y1 = [5, 8, 2] yields the entries (5, x0), (8, x1) and (2, x2). The legend uses
     * orderName and the fill uses colorType as they stand when the response arrives, not when it
     * was requested.
     */
    private LineData getLineData(Map map) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // The map holds "y1" as a list of integers and "xlist" as the x-axis labels in the
        // same order; each value is placed at its list position.
        List<Integer> vlist = (List<Integer>) map.get("y1");
        int count = vlist.size();
        for (int i = 0; i < count; i++) {
            yVals.add(new Entry(vlist.get(i), i));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yVals, orderName);
        set1.setLineWidth(1.25f);
        set1.setCircleSize(3f);
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);
        set1.setHighLightColor(Color.BLACK);
        // Cubic drawing smooths the line between points; intensity 0.3 sets how far the curve
        // bends from straight segments.
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.3f);
        set1.setDrawFilled(true);
        set1.setFillColor(colorType);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        // The labels under "xlist" become the x-axis, so they should match the number of values.
        return new LineData((List<String>) map.get("xlist"), dataSets);
    }

    /**
     * Reapplied on every response. setData replaces any earlier LineData, so switching tiles
     * redraws the chart, and animateX replays a one-second left-to-right reveal each time.
     */
    private void showChart(LineChart lineChart, LineData lineData) {
        int color = Color.parseColor("#FFFFFF");
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("You need to provide data for the chart.");
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70000000);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(color);
        lineChart.setData(lineData);
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.BLUE);
        lineChart.animateX(1000);
    }

    /**
     * Requests the drawer entries. One list feeds both the drawer and the shortcut row, so tile
     * index i matches drawer entry i.
     */
    private void getLeftInfos() {
        actionUtil.getLeftPageInfos();
        actionUtil.setListOther(new InterFaces.interListOther() {

            @Override
            public void sccess(List list) {
                drawerView.setList(list);
                addView(list);
                // The counters reach the drawer here only if the main-page model came first;
                // otherwise getCountInfos hands it over when it arrives.
                if (mainModel != null) {
                    drawerView.initV(mainModel);
                }
            }

            @Override
            public void faild() {

            }
        });
    }

    /**
     * Needs at least three entries: the first three become tiles and a fourth "more" tile follows.
     * Example: with 5 entries, tiles 0, 1 and 2 appear and the drawer holds all 5. With fewer than
     * three, or null, the whole row is hidden. Views are appended, so the row is not cleared
     * first.
     */
    private void addView(List<LeftListModel> list) {
        if (list != null && list.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                li_add.addView(getView(list.get(i), false, i));
            }
            li_add.addView(getView(null, true, 0));
        } else {
            li_add.setVisibility(View.GONE);
        }
    }

    /**
     * Each tile takes a quarter of the screen width so the three tiles and the "more" tile fill
     * one row; on a 1080 px screen each is 270 px wide.
     */
    private View getView(LeftListModel model, boolean isHaveMore, int index) {
        View view = inflater.inflate(R.layout.topitem, null);
        int width = SJApp.screenWidth / 4;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        ImageView img = view.findViewById(R.id.img);
        TextView name = view.findViewById(R.id.name);
        if (isHaveMore) {
            // The icon URL comes from CommonStore under "morecolor_img", with null as the default
            // when nothing is stored.
            String url = commonStore.getString("morecolor_img", null);
            imageLoader.displayImage(url, img, SJApp.options);
            name.setText("更多功能");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (side_drawer.isMenuShowing()) {
                        side_drawer.showContent();
                    } else {
                        side_drawer.showMenu();
                    }
                }
            });
        } else {
            name.setText(model.name);
            imageLoader.displayImage(model.img_color, img, SJApp.options);
            // A tile whose model has a sonList opens the drawer on that entry's sub-list by index;
            // otherwise its label chooses the screen to open.
            view.setOnClickListener(new OnClick(model.sonList != null, model.label, index));
        }
        return view;
    }

    /**
     * Requests the counters. A null model leaves the counters and drawer untouched, but the QR
     * info and banner list are still read from the same map. A failure only shows a toast.
     */
    private void getCountInfos() {
        actionUtil.getMainPageInfos();
        actionUtil.setMapForMain(new InterFaces.interMapForMain() {

            @Override
            public void sccess(Map map) {
                MainModel model = (MainModel) map.get("model");
                if (model != null) {
                    shourucount.setText(model.allincomecount);
                    liulancount.setText(model.webviwe);
                    dingdancount.setText(model.allordercount);
                    fensicount.setText(model.fans_count);
                    // Stored so getLeftInfos can pass it to the drawer if the drawer entries
                    // arrive later.
                    mainModel = model;
                    drawerView.initV(model);
                }
                qrcodeinfo = (String) map.get("qrcodeinfo");
                // Banners are rebuilt from the "list" entry of the same response.
                loadTopImg((List<KeyValueModel>) map.get("list"));
            }

            @Override
            public void faild() {
                Toast.makeText(getApplicationContext(), "获得数据失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ImageView leftimg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimg:
                if (side_drawer.isMenuShowing()) {
                    side_drawer.showContent();
                } else {
                    side_drawer.showMenu();
                }
                break;
            case R.id.re_dingdan:
                // Reselecting the series already shown returns early, so no request is made and
                // the chart is not reset.
                if (actType.equals("order")) {
                    return;
                }
                // The legend name and colour are set before the request because getLineData reads
                // these fields when the response arrives.
                orderName = "订单总数";
                te_name.setText("每日订单趋势图");
                colorType = Color.parseColor("#4ef24e");
                actType = "order";
                getXYData();
                break;
            case R.id.re_fensi:
                if (actType.equals("member")) {
                    return;
                }
                te_name.setText("每日粉丝趋势图");
                colorType = Color.parseColor("#f47a7a");
                actType = "member";
                getXYData();
                orderName = "粉丝总数";
                break;
            case R.id.re_shouru:
                if (actType.equals("income")) {
                    return;
                }
                orderName = "收入总数";
                te_name.setText("每日收入趋势图");
                colorType = Color.parseColor("#ffc52e");
                actType = "income";
                getXYData();
                break;
            case R.id.rightimg:
                // Without QR info from the main-page response there is nothing to show, so a toast
                // replaces navigation.
                if (StringUtil.isEmpty(qrcodeinfo)) {
                    Toast.makeText(getApplicationContext(), "未获得商家二维码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The viewer receives the QR info under the "url" extra.
                Intent intent = new Intent(this, OpenErWeiImgActivity.class);
                intent.putExtra("url", qrcodeinfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    protected void initSlidingMenu() {
        side_drawer = drawerView.initSlidingMenu();
    }

    private Class<?> pClass;
    /**
     * Message 1 starts whatever activity pClass names at the moment the message is handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(HomeActivity2.this, pClass);
                startActivity(intent);
            }
        }

    };

    /**
     * Toggles the drawer, then starts the activity 200 ms later. pClass is read only when the
     * message runs, so two calls within that window both open the class stored last.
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
     * Click handler for the shortcut tiles; it captures each tile's sub-list flag, label and
     * position when the tile is built.
     */
    class OnClick implements View.OnClickListener {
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
            // Opens the drawer and expands the sub-list at this tile's index, which matches the
            // drawer list order.
            if (isHaveSon) {
                side_drawer.showMenu();
                drawerView.showSon(index);
            } else if (label.equals("hardware")) {

            } else if (label.equals("staff")) {

            } else if (label.equals("merchant")) {
                // The "merchant", "group", "shop" and "meal" labels each open their own management
                // screen; a label not named in this chain does nothing.
                Intent intent = new Intent(HomeActivity2.this, DianPuManagerActivity.class);
                startActivity(intent);
            } else if (label.equals("group")) {
                Intent intent = new Intent(HomeActivity2.this, TuanGouListActivity.class);
                startActivity(intent);
            } else if (label.equals("shop")) {
                Intent intent = new Intent(HomeActivity2.this, KuaiDianManagerActivity.class);
                startActivity(intent);
            } else if (label.equals("meal")) {
                Intent intent = new Intent(HomeActivity2.this, CanYinManagerActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10,000 ms shows the toast and stores that time. A press at 10,500 ms
        // (gap 500, not above 800) exits. A press at 11,000 ms (gap 1000) shows the toast again
        // and starts a new window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long preTime = System.currentTimeMillis();
            if (preTime - firstTime > 800) {
                Toast.makeText(this, "连续按两次退出程序...", Toast.LENGTH_SHORT).show();
                firstTime = preTime;
                return true;
            } else {
                // Pending drawer navigation and ActionUtil work are cancelled, and the analytics
                // agent is told, before System.exit ends the process.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (actionUtil != null) {
                    actionUtil.cancel();
                }
                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }

        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private ImageView[] imageViews = null;
    private ViewPager advPager = null;
    /**
     * Number of banner pages; the auto-scroll handler takes the page counter modulo this to wrap
     * back to the first page.
     */
    private int topImgLength;
    /**
     * Cleared while a finger is down or moving on the pager, which pauses auto-scroll without
     * stopping the message loop.
     */
    private boolean isContinue = true;
    /**
     * Index of the dot highlighted last, so onPageSelected can dim it before highlighting the new
     * one.
     */
    private int prePosition = 0;

    /**
     * With a null or empty list nothing changes and no auto-scroll starts. Otherwise each banner's
     * _value is its image URL and its _key is a link opened with ACTION_VIEW on tap; an empty or
     * null link makes the tap do nothing.
     */
    private void loadTopImg(List<KeyValueModel> list) {
        dotSize = (int) getResources().getDimension(R.dimen.margintop8);
        if (list != null && list.size() != 0) {
            List<View> advPics = null;
            if (list != null && list.size() != 0) {
                topImgLength = list.size();
                advPics = new ArrayList<View>();
                for (KeyValueModel banner : list) {
                    ImageView imageView = new ImageView(HomeActivity2.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageLoader2.DisplayImage(banner._value, imageView);
                    final String url = banner._key;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (url == null || url.equals("")) {
                                return;
                            }
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    advPics.add(imageView);
                }
            }
            imageViews = new ImageView[advPics.size()];
            // Old dots are removed so the dot count always equals the page count of the adapter
            // set below.
            points.removeAllViews();
            // One dot per page, 10 px apart; only the first starts highlighted to match page 0.
            for (int i = 0; i < advPics.size(); i++) {
                View imageView = new View(this);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                mParams.leftMargin = 10;
                imageView.setLayoutParams(mParams);
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.dot_focus1);
                } else {
                    imageView.setBackgroundResource(R.drawable.dot_blur);
                }
                points.addView(imageView);
            }
            advPager.setAdapter(new TakeOutAdvAdapter(advPics));
            // The page listener writes the selected page back into the counter, so after a swipe
            // auto-scroll carries on from the page the user left.
            advPager.setOnPageChangeListener(new GuidePageChangeListener());
            advPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // pause auto-scrolling while the user touches the pager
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
                    // Returning false lets the ViewPager still handle the touch, so swiping keeps
                    // working while auto-scroll is paused.
                    return false;
                }
            });
            // Starts the loop with the current counter as the message code, 3.5 s after loading.
            if (isContinue) {
                viewHandler.sendEmptyMessageDelayed(what.get(), 3500);
            }
        }

    }

    /**
     * Each message's code is the page to show. Example: with 3 banners, code 5 shows page 5 % 3 =
     * 2. While running, the handler shows that page, bumps the counter and posts the next code.
     * While paused, it posts the same counter again, so the loop keeps polling every 3.5 s until
     * scrolling resumes.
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
     * Page counter that also serves as the message code for viewHandler; it starts at 0, the first
     * page.
     */
    private AtomicInteger what = new AtomicInteger(0);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the banner loop, which re-posts itself for as long as messages remain.
        viewHandler.removeCallbacksAndMessages(null);
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the counter with the page shown, whether a user swipe or the handler selected
            // it.
            what.getAndSet(position);
            // prePosition and position both index into points, which holds exactly one dot per
            // banner page, so getChildAt stays in range.
            points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }

    }

}
