/*
 * Base for the plain Activity screens. onCreate sets the subclass's layout, hides any action bar
 * and creates a CustomProgress dialog, and only then calls ininlayout, so subclasses can look up
 * views there. It also offers progress-dialog and toast helpers and reports resume and pause to
 * Umeng analytics.
 */
package com.garretor.merchants.center.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garretor.merchants.center.progressdialog.CustomProgress;

public abstract class BaseActivity extends Activity {

    protected CustomProgress dialog;
    private ActionBar actionBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getConentLayout());
        actionBar=getActionBar();
        dialog = new CustomProgress(this);
        if(actionBar!=null) {
            actionBar.hide();
        }
        ininlayout();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // Returns quietly if the dialog has not been created yet, which is the case before
        // onCreate.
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
        // Dismisses only a dialog that is showing, so calling it twice, or with nothing shown,
        // does nothing. onDestroy calls it so no dialog stays attached to a finished activity.
        if(null != dialog && dialog.isShowing())
            dialog.dismiss();
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired for the same activity so Umeng
        // can time each page session.
        MobclickAgent.onResume(this);
    }

    public void Toast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //初始化
    public abstract void ininlayout();
    public abstract int getConentLayout();

}
