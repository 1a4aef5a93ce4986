package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garretor.merchants.center.progressdialog.CustomProgress;

/**
 * Base of the detail screens that set their own layout in onCreate (after this onCreate): the
 * window has no title bar, and the progress dialog and toast helpers of BaseActivity are here.
 */
public class BaseActivity2 extends Activity {

    protected CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = new CustomProgress(this);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if(dialog == null)
            return;
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String tip) {
        showProgressDialog(tip,false);
    }

    public void hideProgressDialog() {
        if(null != dialog && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void Toast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

}
