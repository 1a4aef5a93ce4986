// Stand-in for the Baidu location SDK class of this name: only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports location fixes to its listeners on the main looper after start(): the first at once,
 * then one every scan span (when that is 1000 ms or more) until stop(). There is no positioning;
 * each fix is read, when it is reported, from these system properties:
 * <ul>
 * <li>stub.location.lat, stub.location.lng: coordinates (default 39.915, 116.404)</li>
 * <li>stub.location.radius: accuracy in metres (default 30)</li>
 * <li>stub.location.city: city, given when the option asks for the address (default 北京市)</li>
 * <li>stub.location.describe: the place phrase, given when the option asks for the location
 * description (default 在天安门附近)</li>
 * </ul>
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			// A listener may have stopped the client.
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation readFix() {
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "39.915"));
		double lng = Double.parseDouble(System.getProperty("stub.location.lng", "116.404"));
		float radius = Float.parseFloat(System.getProperty("stub.location.radius", "30"));
		String city = option.needsAddress()
				? System.getProperty("stub.location.city", "北京市") : null;
		String describe = option.needsLocationDescribe()
				? System.getProperty("stub.location.describe", "在天安门附近") : null;
		return new BDLocation(lat, lng, radius, city, describe);
	}
}
