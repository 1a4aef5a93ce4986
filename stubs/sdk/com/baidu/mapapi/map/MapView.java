// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view holding a BaiduMap; no tiles are drawn. It keeps the zoom-controls setting and
 * where it is in its owner's lifecycle.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private boolean resumed;
	private boolean destroyed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		destroyed = true;
	}
}
