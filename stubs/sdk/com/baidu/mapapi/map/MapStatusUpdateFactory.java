// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Makes MapStatusUpdate values.
 */
public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** An update that moves the map to the given status. */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
