package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garretor.merchants.center.progressdialog.CustomProgress;

/**
 * Base of screens that set their own layout in onCreate (after this onCreate) and close with a
 * swipe: a finger that starts at the left edge and moves right over a third of the window
 * finishes the screen. The window has no title bar; the progress dialog and toast helpers of
 * BaseActivity are here.
 */
public class BaseActivityForSwipeBack extends Activity {
    /** Width of the left edge, in dp, where a swipe back must start. */
    private static final int EDGE_DP = 24;

    protected CustomProgress dialog;
    private float downX, downY;
    private boolean isSwipeFromEdge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = new CustomProgress(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                isSwipeFromEdge = downX < EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (isSwipeFromEdge) {
                    isSwipeFromEdge = false;
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    if (dx > getWindow().getDecorView().getWidth() / 3 && dx > dy) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isSwipeFromEdge = false;
                break;
            default:
                break;
        }
        return handled;
    }

    public void showProgressDialog(String msg, boolean cancleable) {
        if(dialog == null)
            return;
        dialog.setMessage(msg);
        dialog.setCancelable(cancleable);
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
