/* Stand-in for the AMap location SDK's fix (device): a Location with its address and error. */
package com.amap.api.location;

import android.location.Location;

/**
 * 高德定位结果
 */
public class AMapLocation extends Location {

	private AMapLocException exception;
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";

	public AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
