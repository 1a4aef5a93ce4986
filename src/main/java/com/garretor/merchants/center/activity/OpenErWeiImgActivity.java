/*
 * Shows a merchant QR code image whose address comes in the url extra. It loads the image through
 * the shared ImageLoader with SJApp.options, and the back arrow closes the screen.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;

/**
 *
 * 二维码展示
 */
public class OpenErWeiImgActivity extends Activity implements View.OnClickListener {
    private TextView title;
    private ImageView top_backs,img;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openerweimaimg);
        title= findViewById(R.id.title);
        title.setText("商家二维码");
        top_backs= findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        imageLoader=ImageLoader.getInstance();
        String url= getIntent().getStringExtra("url");
        img= findViewById(R.id.img);
        // The loader fills img asynchronously, so onCreate returns without waiting for the
        // download.
        imageLoader.displayImage(url,img, SJApp.options);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id is ignored.
        if(v.getId()==R.id.top_backs)
            finish();
    }
}
