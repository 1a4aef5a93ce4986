package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the dashboards, which set their own layout in onCreate (after this onCreate) and keep
 * their own progress dialog: the window has no title bar, and there is no progress dialog here.
 */
public abstract class BaseActivityForNoProgress extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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

    /** Opens the given screen from the drawer menu (DrawerView). */
    public abstract void jumpToActivity(Class<?> pClass);
}
