// Stand-in for the Baidu location SDK interface of this name: only the members this app calls.
package com.baidu.location;

/**
 * Receives the fixes a LocationClient reports.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
