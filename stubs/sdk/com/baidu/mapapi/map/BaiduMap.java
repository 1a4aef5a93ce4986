// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map behind a MapView. Nothing is rendered; it keeps its status, its overlays and its
 * location layer (enabled flag, data, configuration). In FOLLOWING mode new location data moves
 * the map's centre to it. The getters let tests read that state back.
 */
public class BaiduMap {

	private MapStatus mapStatus = new MapStatus.Builder().build();
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration locationConfiguration;

	BaiduMap() {
	}

	/** Moves the map to the update's status (at once: nothing is drawn to animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && data != null && locationConfiguration != null
				&& locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			mapStatus = new MapStatus.Builder()
					.target(new LatLng(data.latitude, data.longitude))
					.zoom(mapStatus.zoom).build();
		}
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}
}
