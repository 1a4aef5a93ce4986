/*
 * Balance screen that shows the amount from the yue extra in an animated counter and opens the
 * income record, withdrawal record and withdrawal screens.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.userdefineview.CountView;

/**
 *
 * 我的余额界面
 */
public class MyYUEActivity  extends Activity implements View.OnClickListener{
    private TextView title;
    private ImageView top_backs;
    private RelativeLayout re_record,re_quxian,re3;
    private CountView te_yue;
    /**
     * Raw balance string from the intent; it is parsed only for the counter and passed unchanged
     * to DrawMoneyActivity.
     */
    private String yue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyue);
        title= findViewById(R.id.title);
        title.setText("我的余额");
        top_backs= findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        te_yue= findViewById(R.id.te_yue);
        yue= getIntent().getStringExtra("yue");
        // A missing or unparseable balance is shown as 0 instead of failing.
        te_yue.showNumberWithAnimation(getFloat(yue));

        re_record= findViewById(R.id.re_record);
        re_quxian= findViewById(R.id.re_quxian);
        re3= findViewById(R.id.re3);
        re3.setOnClickListener(this);
        re_quxian.setOnClickListener(this);
        re_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re3:
                startActivity(new Intent(MyYUEActivity.this,InComeRecodeActivity.class));
                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_record:
                startActivity(new Intent(MyYUEActivity.this,DrawMoneyRecodeActivity.class));
                break;
            case R.id.re_quxian:
                Intent intent=new Intent(MyYUEActivity.this,DrawMoneyActivity.class);
                // The withdrawal screen gets the original string, not the parsed float.
                intent.putExtra("yue",yue);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns 0 whenever parsing fails: "12.50" gives 12.5, while null or "abc" throws inside the
     * try and leaves 0.
     */
    private float getFloat(String yue){
        float fl=0;
        try {
            fl =Float.parseFloat(yue);
        }catch (Exception e){}
        return fl;
    }
}
