/* Stand-in for the AMap location SDK's location error (device): 0 means the fix succeeded. */
package com.amap.api.location;

/**
 * 定位错误
 */
public class AMapLocException {

	private int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	/** 错误码，0 为定位成功 */
	public int getErrorCode() {
		return errorCode;
	}

}
