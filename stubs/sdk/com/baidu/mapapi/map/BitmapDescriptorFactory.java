// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Makes BitmapDescriptor values.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
