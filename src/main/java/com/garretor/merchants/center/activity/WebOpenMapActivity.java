/*
 * Shows one point passed in as the "model" extra on a Baidu map, marks it, and offers driving
 * navigation to it in an external map app. While the layout is built, the point is posted to the
 * locationChange endpoint, whose reply overwrites newLat/newLng, the destination two of the app
 * launchers use; until then they hold the point's own coordinates. A location client feeds
 * MyLocationListenner, which records the device position in cLat/cLng, draws it, and stops the
 * client after each fix; the "from" button restarts it and re-centres. The "aim" button launches
 * the app named by the model's type, or a popup listing the installed apps when no type is given.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.model.LocateChangeContentModel;
import com.garretor.merchants.center.model.LocateChangeResultModel;
import com.garretor.merchants.center.model.PointModel;
import com.garretor.merchants.center.util.UrlUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class WebOpenMapActivity extends WebBaseActivity implements
		View.OnClickListener {
	private MapView mMapView = null;

	@Override
	public int getConentLayout() {
		return R.layout.activity_openmap_web;
	}

	private LayoutInflater inflater;
	private LinearLayout li_choosemap;
	private PointModel model;
	private String navigationType;

	@Override
	public void ininlayout() {
		findViewById(R.id.top_backs).setOnClickListener(this);
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.locate);
		model = (PointModel) getIntent().getSerializableExtra("model");
		// The model extra must be present: its type, coordinates and title are all read without a
		// null check.
		navigationType= model.getType();
		LatLng ll = new LatLng(model.getLat(), model.getLng());
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 16 matches the re-centring in the location listener, so both views share one scale.
		builder.target(ll).zoom(16.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
		OverlayOptions marker = new MarkerOptions().zIndex(1).position(ll)
				.icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(marker);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms, but the listener stops the client after the first fix it
		// receives, so in practice one fix arrives per start.
		option.setScanSpan(5 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		findViewById(R.id.location_aim).setOnClickListener(this);
		findViewById(R.id.location_from).setOnClickListener(this);
		// Seeded before the request so navigation still has a destination if the server call fails
		// or has not answered yet; the empty error listener leaves these values untouched.
		newLat="" + model.getLat();
		newLng="" + model.getLng();
		getGpsLocation(model.getLat(), model.getLng());
		if (!TextUtils.isEmpty(model.getTitle())) {
			((TextView) findViewById(R.id.title)).setText(model.getTitle());
		}else{
			((TextView) findViewById(R.id.title)).setText("查看地图");
		}
	}

	public void getGpsLocation(final double lati, final double lng) {
		// Drops any still-pending request with the same tag, so only the latest reply can update
		// the destination.
		SJApp.getHttpQueue().cancelAll(TAG);
		final StringRequest strRequest = new StringRequest(Request.Method.POST,
				UrlUtil.locationChange(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callBack(response);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SJApp.deviceUuid);
				params.put("app_type", "2");
				params.put("baidu_lng", "" + lng);
				params.put("baidu_lat", "" + lati);
				return params;
			}
		};
		strRequest.setTag(TAG);
		SJApp.getHttpQueue().add(strRequest);// 将请求加入请求队列
	}

	/**
	 * Shared by getGpsLocation and onDestroy, which both cancel by it.
	 */
	private static final String TAG = "LOCTIONCH333";

	private void callBack(String response) {
		LocateChangeContentModel content = SJApp.gson.fromJson(response,
				LocateChangeContentModel.class);
		// A reply is used only when it parses, has error code 0 and the message is exactly
		// "success"; anything else keeps the previous coordinates.
		if (content != null && content.getErrorCode() == 0
				&& content.getErrorMsg().equals("success")) {
			LocateChangeResultModel result = content.getResult();
			newLat=result.getLat();
			newLng= result.getLng();
		}
	}

	/**
	 * The destination used by the "gaode" and "qqmap" launchers and by both the type 2 and type 3
	 * choices in the popup.
	 */
	private String newLat, newLng;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.location_aim:
			// Created lazily here because chooseNavMap and getMapChoiceView both inflate with it.
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			if (!TextUtils.isEmpty(navigationType)) {
				//方式:baidu(百度) gaode(高德) qqmap(腾讯地图)
				if (navigationType.equals("baidu")) {
					// If the matching app is not installed, or the type matches none of the three
					// values, the click does nothing.
					if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
						try {
							Intent intent = Intent
									.getIntent("intent://map/direction?" +
											"destination=latlng:" + model.getLat() + ","
											+ model.getLng() + "|name:目的地" + // 终点信息
											"&mode=driving&src=示例应用|锁群管理系统#Intent;"
											+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);

						} catch (URISyntaxException e) {
							// 不支持Intent Scheme Uri
							e.printStackTrace();
						}
					}
				}else if (navigationType.equals("gaode")) {
					
					if (SJApp.isInstallByread("com.autonavi.minimap")) {
						try {
							 Intent intent =
							 Intent.getIntent("androidamap://route?sourceApplication=softname&"
						                + "dlat="
						                + newLat
						                +"&dlon="
						                + newLng
						                +"&dname=目的地&dev=0&m=0&t=2");
					        startActivity(intent);
						} catch (URISyntaxException e) {
							// 不支持Intent Scheme Uri
							e.printStackTrace();
						}
						
					}
				}	else if (navigationType.equals("qqmap")) {
					if (SJApp.isInstallByread("com.tencent.map")) {
						try {
							 Intent intent =
							 Intent.getIntent("qqmap://map/routeplan?type=drive&from="
						                +"我的位置&fromcoord="
						                + SJApp.gLat+","+SJApp.gLng
						                +"&to=目的地&tocoord="
						                + newLat+","+newLng);
					        
							startActivity(intent);

						} catch (URISyntaxException e) {
							// 不支持Intent Scheme Uri
							e.printStackTrace();
						}
					}
				}
				
			} else {
				// Arguments go longitude first, matching chooseNavMap's parameter order.
				chooseNavMap(model.getLng() + "", model.getLat() + "",
						"目的地");
			}
			break;

		case R.id.location_from:// 回到定位中心
			// The next fix re-centres the map, and FOLLOWING mode keeps the view on the user. The
			// client stopped after the last fix, so it starts again for this one.
			isFirstLoc = true;
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, null));
			mLocClient.start();
			break;
		default:
			break;
		}
	}

	private String _lat;
	private String _lng;
	private String _sjName;

	private void chooseNavMap( String lng,
			String lat, String name) {
		// Kept in fields because the click handlers in getMapChoiceView read them later; _lat/_lng
		// feed only the type 1 choice.
		_lng = lng;
		_lat = lat;
		_sjName = name;
		final View contentView=inflater.inflate(R.layout.baidu_popupwindow2, null);

		li_choosemap = (LinearLayout)contentView. findViewById(R.id.li_choosemap);
		boolean anyMapInstalled = false;
		// Each installed app adds one row, tagged 1, 2 or 3 for the launcher in getMapChoiceView;
		// with none installed the popup is never built.
		if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.bddt, "百度地图", 1));
			anyMapInstalled = true;

		}
		if (SJApp.isInstallByread("com.autonavi.minimap")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.gddt, "高德地图", 2));
			anyMapInstalled = true;
		}
		if (SJApp.isInstallByread("com.tencent.map")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.txdt, "腾讯地图", 3));
			anyMapInstalled = true;
		}

		if (!anyMapInstalled) {
			Toast("你还未安装地图组件！");
			return;
		}

		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);// 当popWindow组件之外的时候，会消失。
	
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		// Every touch is consumed; on release, a point outside the bounds reported by R.id.li
		// closes the popup, so a tap on the dimmed area dismisses it.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int top = contentView.findViewById(R.id.li).getTop();
				int bottom = contentView.findViewById(R.id.li).getBottom();
				int left = contentView.findViewById(R.id.li).getLeft();
				int right = contentView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						dismissPopup();
					}
				}
				return true;
			}
		});
	}

	private PopupWindow popupWindow;

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	@SuppressLint("NewApi")
	private View getMapChoiceView(int id, String title, final int type) {

		final View v = inflater.inflate(R.layout.choosemap, null);
		TextView name = v.findViewById(R.id.name);
		name.setText(title);
		ImageView mapIcon = v.findViewById(R.id.mapIcon);
		mapIcon.setBackground(getResources().getDrawable(id));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before launching, and installation is checked again in case it
				// changed while the popup was open.
				popupWindow.dismiss();
				if (type == 1) {
					//百度地图
					try {
						if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?" +
											"destination=latlng:" + _lat + ","
											+ _lng + "|name:目的地" + // 终点信息
											"&mode=driving&src=示例应用|锁群管理系统#Intent;"
											+ "scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);

						}
					} catch (URISyntaxException e) {
						// 不支持Intent Scheme Uri
						e.printStackTrace();
					}
				} else if (type == 2) {
					// 高德
					if (SJApp.isInstallByread("com.autonavi.minimap")) {
						try {
							 Intent intent =
							 Intent.getIntent("androidamap://route?sourceApplication=softname&"
						                + "dlat="
						                + newLat
						                +"&dlon="
						                + newLng
						                +"&dname=目的地&dev=0&m=0&t=2");
						       startActivity(intent);
							
						} catch (URISyntaxException e) {
							// 不支持Intent Scheme Uri
							e.printStackTrace();
						}

					}
				} else if (type == 3) {
					// 腾讯
					if (SJApp.isInstallByread("com.tencent.map")) {
						try {
							 Intent intent =
							 Intent.getIntent("qqmap://map/routeplan?type=drive&from="
						                +"我的位置&fromcoord="
						                +cLat+","+cLng
						                +"&to="
						                + _sjName
						                +"&tocoord="
						                + newLat+","+newLng);
								startActivity(intent);

							
						} catch (URISyntaxException e) {
							// 不支持Intent Scheme Uri
							e.printStackTrace();
						}
					}
				}
			}
		});

		return v;

	}

	/**
	 * The Baidu MapView is given the activity's pause and resume so it can suspend and restart its
	 * own rendering.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stopping the client and cancelling the request first keeps callbacks from reaching a map
		// that is about to be destroyed; nulling mMapView then makes the listener return early.
		mLocClient.stop();
		SJApp.getHttpQueue().cancelAll(TAG);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private BaiduMap mBaiduMap;
	// 我的定位
	LocationClient mLocClient;
	/**
	 * Created with the activity so it already exists when ininlayout registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Starts false, so fixes after opening only draw the position marker and leave the view on the
	 * target point; only the "from" button sets it to re-centre once.
	 */
	boolean isFirstLoc = false; // 是否首次定位
	private BitmapDescriptor bitmap;
	private double cLat;
	private double cLng;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			cLat =location.getLatitude(); 
			cLng =location.getLongitude();
			
			  // Stopping here turns the periodic client into a one-shot fix; the "from" button
			  // restarts it.
			  mLocClient.stop();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(16.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
	}
}
