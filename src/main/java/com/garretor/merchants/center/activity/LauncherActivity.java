/*
 * Startup screen that, once permissions are granted, asks the server whether a packaged web bundle
 * must be downloaded and then routes the user onward. onCreate only reads the ticket. initData
 * registers the receiver and calls turnToMainActivity, which runs ActionUtil's first job, stores
 * is_packapp and calls getCacheData. getCacheData posts the local bundle version and either starts
 * DownLoadWebViewCacheIntentService or calls jumpMainActivity. During a download the receiver
 * unzips at 100 percent and jumps on the unfinished broadcast. A missing connection or a request
 * error shows a retry dialog.
 */
package com.garretor.merchants.center.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.InteractiveDialog;
import com.garretor.merchants.center.dialog.OnDialogClickListener;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.StringUtil;
import com.garretor.merchants.center.util.Strs;
import com.garretor.merchants.center.util.VolleyRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends PermissionBaseActivity {
    private UserStore store;
    private String ticket;
    private InteractiveDialog interactiveDialog;
    private ActionUtil actionUtil;
    private RequestQueue mQueue;
    /**
     * Tag shared by every cache-version request, so getCacheData can cancel one still queued
     * before adding a new one.
     */
    private static final String  GETCACHEDATATAG="getCacheData";

    /**
     * Bundle name used as the folder under external storage that holds version.txt, and as the
     * pack_type sent to the server and to the download service.
     */
    public static final String AppFileName="merchant";

    /**
     * Sent as pack_version; getCacheData resets it to "0" and replaces it with the contents of
     * version.txt when that file exists, so a device without the file reports version 0.
     */
    private String localVersion;
    // 只有拿到全部权限后才注册广播
    private boolean isReceiverRegistered = false;
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Strs.broadCast_DownLoadWebView)) {
                // A missing data extra reads as 0, so a broadcast without progress never triggers
                // unpacking.
                int loadProgress = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                //这里如果下载完成了就开启线程进行解压
                if(loadProgress==100) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                FileUtil.Unzip();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }else if(action.equals(Strs.broadCast_UnFinish)){
                jumpMainActivity();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initData may never have run, and unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (isReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public int initContentID() {
        return R.layout.activity_launcher;
    }


    @Override
    public String[] getPermissions() {
        return PERMISSION;
    }

    /**
     * All launcher work starts here through initData rather than in onCreate.
     */
    @Override
    public void getAllGrantedPermission() {
        initData();
    }

    /**
     * getCacheData checks WRITE_EXTERNAL_STORAGE again before it starts a download.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
            Manifest.permission.READ_PHONE_STATE,//读取手机信息
            Manifest.permission.ACCESS_COARSE_LOCATION,//获取地理位置
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ticket in the launching intent wins and is copied into SJApp with isFromDY set;
        // otherwise the ticket saved by the last login is used.
        ticket = getIntent().getStringExtra("ticket");
        store = new UserStore(getApplicationContext());
        if (!TextUtils.isEmpty(ticket)) {
            SJApp.isFromDY = true;
            SJApp.ticket = ticket;
        } else {
            ticket = store.getString("ticket", null);
        }
        Log.e("LPP", "ticket=" + (TextUtils.isEmpty(ticket) ? "empty" : "present"));
        actionUtil = ActionUtil.getInstance();
    }

    private void initData() {
        ticket = getIntent().getStringExtra("ticket");
        store = new UserStore(getApplicationContext());
        SJApp.initData();
        if (!TextUtils.isEmpty(ticket)) {
            SJApp.isFromDY = true;
            SJApp.ticket = ticket;
        } else {
            ticket = store.getString("ticket", null);
        }
        actionUtil = ActionUtil.getInstance();
        // The receiver must be registered before turnToMainActivity can start the download
        // service, or its progress and unfinished broadcasts would be missed.
        registerBoradcastReceiver();
        turnToMainActivity();
    }
    /**
     * 监听下载和加载WebView的进度广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Strs.broadCast_DownLoadWebView);
        myIntentFilter.addAction(Strs.broadCast_UnFinish);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        isReceiverRegistered = true;
    }

    /**
     * Routing order: a packaged app goes to WebMainActivity whatever the ticket. Without a ticket
     * the user must log in. Otherwise the ticket is checked with the server: success saves the
     * user and opens HomeActivity, and failure opens LoginActivity.
     */
    private void jumpMainActivity() {
        if(store.getBoolean("is_packapp",false)) {
            startActivity(new Intent(LauncherActivity.this, WebMainActivity.class));
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            LauncherActivity.this.finish();
            return;
        }
        if(StringUtil.isEmpty(ticket)){
            startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
            LauncherActivity.this.finish();
            return;
        }
        actionUtil.setUserModle(new InterFaces.interUserModle() {
            @Override
            public void sccess(UserModel modle) {
                storeUserModel(modle);
                startActivity(new Intent(LauncherActivity.this, HomeActivity.class));
                LauncherActivity.this.finish();
            }

            @Override
            public void faild() {
                startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
                LauncherActivity.this.finish();
            }
        });
        actionUtil.checkLogin(null, null, ticket);
    }


    /**
     * Chooses what Retry repeats: true reruns only getCacheData, false reruns turnToMainActivity
     * including ActionUtil's first job.
     */
    private boolean isLoadCacheData=false;
    /**
     * 显示无网络连接
     */
    private void showNoNetDialog() {
        // The dialog and its listener are built once and reused; later calls only show it if it is
        // not already visible, so repeated failures never stack dialogs.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("Check Network");// 没网
            interactiveDialog.setOkName("Retry");
            interactiveDialog.setCancelName("Exit");
            interactiveDialog.setGravity();
            interactiveDialog.setSummary("Please check the network is normal");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // Example: if the version request failed, the flag is true and Retry calls
                    // getCacheData only; if the device was offline at the first step, it is false
                    // and Retry starts over.
                    if (isLoadCacheData) {
                        getCacheData();
                    } else
                        turnToMainActivity();
                }

                @Override
                public void onCancel() {
                    LauncherActivity.this.finish();

                }
            });
        }
        if (interactiveDialog != null && !interactiveDialog.isShowing())
            interactiveDialog.show();
    }


    private void turnToMainActivity() {
        if (!SJApp.isNetworkConnected()) {
            isLoadCacheData = false;
            showNoNetDialog();
        } else {
            actionUtil.doFirstJob();
            actionUtil.setDoFirstJob(new InterFaces.interDoFirstJob() {
                @Override
                public void sccess(boolean is_packapp) {
                    // is_packapp is saved before getCacheData because jumpMainActivity reads it
                    // from the store to choose WebMainActivity.
                    store.putBoolean("is_packapp",is_packapp);
                    store.commit();
                    getCacheData();
                }
            });
        }
    }

    /**
     *
     * 获取缓存文件的data
     */
    private void getCacheData(){
        if(!SJApp.isNetworkConnected()){
            isLoadCacheData=true;
            showNoNetDialog();
        }else {
            localVersion="0";
            String vFilePath = Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/" + AppFileName + "/version.txt";
            File vFile = new File(vFilePath);
            if (vFile.exists()) {
                localVersion=FileUtil.ReadTxtFile(vFilePath);
            }
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // Cancelling by tag keeps at most one cache request pending when Retry is pressed
            // while an earlier one is still queued.
            mQueue.cancelAll(GETCACHEDATATAG);
            VolleyRequest strRequest = new  VolleyRequest(Request.Method.POST, "https://merchant-api.example/appapi.php?c=Packapp&a=index",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json=new JSONObject(response);
                                JSONObject result=json.optJSONObject("result");
                                // A missing result object, a missing storage permission, a status
                                // other than download, or malformed JSON all skip the download and
                                // go straight to jumpMainActivity.
                                if(result!=null){
                                    if(ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                                        //拿到url 、status
                                        String url=result.optString("url");
                                        String status=result.optString("status");
                                        if(!TextUtils.isEmpty(status)&&status.equals("download")){
                                            // After this the launcher does not navigate; it waits
                                            // for the service's broadcasts.
                                            Intent service_download=new Intent(LauncherActivity.this,DownLoadWebViewCacheIntentService.class);
                                            service_download.putExtra("name","WebViewCache");
                                            service_download.putExtra("loadUrl",url);
                                            service_download.putExtra("pack_type",AppFileName);
                                            startService(service_download);
                                        }else{
                                            jumpMainActivity();
                                        }
                                    }else{
                                        jumpMainActivity();
                                    }
                                }else{
                                    jumpMainActivity();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jumpMainActivity();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A request error is handled like a lost connection, and Retry repeats only
                    // this request.
                    isLoadCacheData=true;
                    showNoNetDialog();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("Device-Id", SJApp.deviceUuid );
                    if(!TextUtils.isEmpty(SJApp.ticket)){
                        map.put("ticket", SJApp.ticket );
                    }
                    map.put("pack_type",AppFileName);
                    map.put("pack_version",localVersion);
                    return map;
                }
            };
            strRequest.setTag(GETCACHEDATATAG);
            mQueue.add(strRequest);
        }
    }


    /**
     * The ticket also goes to SJApp.ticket so later requests use it; all values are put before a
     * single commit.
     */
    private void storeUserModel(UserModel model) {
        store.putString("ticket", model.ticket);
        SJApp.ticket = model.ticket;
        store.putString("mer_id", model.mer_id);
        store.putString("name", model.name);
        store.putString("phone", model.phone);
        store.putString("email", model.email);
        store.putString("txt_info", model.txt_info);
        store.commit();
    }

}
