/*
 * Stand-in for the AMap location SDK's location manager (device): when updates are requested it
 * delivers one fix on the main thread. The fix comes from the system property amap.location,
 * "latitude,longitude[,province,city,district,address]" (e.g. -Damap.location=30.5,114.3); without
 * it the fix fails (error code 1).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 高德定位管理
 */
public class LocationManagerProxy {

	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	/** 开始定位，在主线程回调定位结果 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener locationListener) {
		listener = locationListener;
		String setting = System.getProperty("amap.location");
		final AMapLocation location;
		if (setting == null || setting.isEmpty()) {
			location = new AMapLocation(provider, new AMapLocException(1));
		} else {
			String[] parts = setting.split(",", 6);
			location = new AMapLocation(provider, new AMapLocException(0));
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			if (parts.length == 6) {
				location.setProvince(parts[2]);
				location.setCity(parts[3]);
				location.setDistrict(parts[4]);
				location.setAddress(parts[5]);
			}
		}
		// minTime and minDistance are ignored and one fix is posted; the SDK keeps updating until
		// removeUpdates.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	/** 移除定位监听 */
	public void removeUpdates(AMapLocationListener locationListener) {
		listener = null;
	}

	public void destory() {
	}

}
