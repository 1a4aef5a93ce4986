// Stand-in for the Baidu location SDK class of this name: only the members this app calls.
package com.baidu.location;

/**
 * The settings a LocationClient runs with. The stand-in acts on the scan span, the address and
 * the location description; the others are kept only.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean openGps;
	private String addrType;
	private boolean disableCache;
	private String coorType = "gcj02";
	private boolean isNeedAddress;
	private int scanSpan;
	private boolean locationNotify;
	private boolean isNeedLocationDescribe;
	private boolean isNeedLocationPoiList;
	private boolean ignoreKillProcess = true;
	private boolean ignoreCacheException;
	private boolean enableSimulateGps;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for the address, as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/**
	 * Time between fixes in ms; below 1000 the client reports one fix per start.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		this.ignoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		this.enableSimulateGps = enableSimulateGps;
	}

	int getScanSpan() {
		return scanSpan;
	}

	boolean needsAddress() {
		return isNeedAddress || "all".equals(addrType);
	}

	boolean needsLocationDescribe() {
		return isNeedLocationDescribe;
	}
}
