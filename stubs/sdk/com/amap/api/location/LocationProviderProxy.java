/* Stand-in for the AMap location SDK's provider names (device): only the network provider the app asks for. */
package com.amap.api.location;

/**
 * 定位方式
 */
public class LocationProviderProxy {

	/** 网络定位 */
	public static final String AMapNetwork = "lbs";

}
