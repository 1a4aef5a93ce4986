/*
 * Reads the address and the coordinates from the starting intent, centres a Baidu map on that
 * point at zoom 16 with a marker, and shows the address above it. The activity's resume, pause and
 * destroy steps are passed on to the map view, and the title bar's back button is the only click
 * it handles.
 */
package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garretor.merchants.center.R;

/**
 * 预约地址地图
 * Shows the point given by the double extras "lat" and "longs" with a marker, the map centred on
 * it, and the String extra "address" above the map.
 */
public class OpenMapActivity extends Activity implements View.OnClickListener {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmap;
	private TextView te_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openmap);
		((TextView) findViewById(R.id.title)).setText("查看地图");
		findViewById(R.id.top_backs).setOnClickListener(this);
		te_address = findViewById(R.id.te_address);
		te_address.setText(getIntent().getStringExtra("address"));
		// A missing extra gives 0, so without "lat" and "longs" the map centres on latitude 0,
		// longitude 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double longs = getIntent().getDoubleExtra("longs", 0);
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.locate);
		LatLng ll = new LatLng(lat, longs);
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 16 is close enough to show nearby streets around the point.
		builder.target(ll).zoom(16.0f);
		// The map animates to the new centre rather than jumping to it.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
		OverlayOptions marker = new MarkerOptions().zIndex(1).position(ll)
				.icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(marker);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity itself and resumed before super.onResume, so
		// its state follows the activity's.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed first, and only then is the field cleared to null.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
