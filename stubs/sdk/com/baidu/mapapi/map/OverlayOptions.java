// Stand-in for the Baidu map SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay puts on the map.
 */
public abstract class OverlayOptions {
}
