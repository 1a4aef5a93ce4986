// Stand-in for the Baidu location SDK class of this name: only the members this app calls.
package com.baidu.location;

/**
 * One location fix. LocationClient fills it; city and description are null unless the client's
 * option asked for them.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;
	private String city;
	private String locationDescribe;

	BDLocation(double latitude, double longitude, float radius, String city,
			String locationDescribe) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.locationDescribe = locationDescribe;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the fix, in metres. */
	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	/** A phrase naming the place, like "在某地附近". */
	public String getLocationDescribe() {
		return locationDescribe;
	}
}
