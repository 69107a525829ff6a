/* Stand-in for the AMap location SDK's listener (device): a LocationListener that also gets AMap fixes. */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 高德定位监听
 */
public interface AMapLocationListener extends LocationListener {

	/** 定位结果 */
	void onLocationChanged(AMapLocation location);

}
