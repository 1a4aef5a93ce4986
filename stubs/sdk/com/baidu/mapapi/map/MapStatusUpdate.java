// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * A change of the map's status, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
