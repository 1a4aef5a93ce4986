// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * How the map shows the user's location: the mode, whether the heading is shown, and the
 * marker (null for the default one).
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		/** The map keeps the user's location at its centre. */
		FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
