// Stand-in for the Baidu location SDK's client: a device; each start() reports, on the main thread, the position
// set in the system properties location.lat, location.lng and location.addr (defaults: a point in Zhengzhou).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private LocationClientOption option;
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("location.lat", "34.7466")),
				Double.parseDouble(System.getProperty("location.lng", "113.6253")),
				option.needAddress ? System.getProperty("location.addr", "河南省郑州市金水区花园路1号") : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
	}
}
