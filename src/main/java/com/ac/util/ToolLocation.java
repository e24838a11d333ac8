package com.ac.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位工具：请求一次百度定位，结果在主线程回调
 */
public class ToolLocation {

	public interface InterfaceBDLocation {
		void onLocationSuccess(BDLocation location);
	}

	/**
	 * @param isNeedAddress 是否需要地址信息
	 */
	public static void requestLocation(Context context, final InterfaceBDLocation callback, boolean isNeedAddress) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(isNeedAddress);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				callback.onLocationSuccess(location);
			}
		});
		client.start();
	}
}
