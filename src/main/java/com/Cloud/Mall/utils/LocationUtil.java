/*
 * Gets a network-based position from the AMap location SDK, stores it in SharedPreferences through
 * SpUtil, then asks the server for city and province IDs and reports the result through
 * locationCallBack. getInstance(context, Back) stores a static context and callback and creates an
 * instance whose constructor starts location requests. onLocationChanged(AMapLocation) saves the
 * fix, calls getCityID, then closeLocation stops updates, so an instance handles at most one fix.
 * The getters read preferences rather than fields, so they return the last stored values, or "" if
 * none were stored.
 */
package com.Cloud.Mall.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 说明:高德地图定位辅助类
 */
public class LocationUtil implements AMapLocationListener {
	/**
	 * Holds the last created instance. The two-argument getInstance replaces it on every call; the
	 * one-argument version creates it only when it is null.
	 */
	private static LocationUtil locationUtil = null;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Static, shared by all instances and overwritten by every getInstance call. It is used for
	 * resource lookups and preferences inside later callbacks.
	 */
	private static Context mContext;
	/**
	 * These fields hold the latest successful fix of this instance and are passed to the callback.
	 * They stay null if no fix succeeded.
	 */
	private String longitude;
	private String latitude;
	private String province;
	private String city;
	private String district;
	private String Addstr;

	/**
	 * Static, so a later getInstance(context, Back) redirects the pending lookup results of any
	 * earlier instance to the new callback.
	 */
	private static locationCallBack callBack;

	/** 每次调用都重新创建实例并开始定位 */
	public static LocationUtil getInstance(Context context, locationCallBack Back) {
		mContext=context;
		callBack = Back;
		// A new instance is made on every call, and each one starts its own location request.
		locationUtil = new LocationUtil(context);
		return locationUtil;
	}

	
	public LocationUtil(Context context) {
		//初始化
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		/*mLocationManagerProxy将定位切换到低功耗模式*/
		mLocationManagerProxy.setGpsEnable(false);
		/*此处为1分钟执行一次*/
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 60*1000, 15, this);
	}
	
	/**
	 * Reuses an existing instance and leaves the callback unchanged. If that instance already ran
	 * closeLocation, its proxy is null and no new fix will arrive.
	 */
	public static LocationUtil getInstance(Context context) {
		mContext=context;
		if (locationUtil == null) {
			locationUtil = new LocationUtil(context);
		}
		return locationUtil;
	}
	
	/**
	 * 移除定位请求
	 */
	public void closeLocation() {
		// After the first call the proxy is null, so repeated calls only reassign null.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	
	
	/**
	 * 获得经度
	 */
	public String getLongitude() {
		// Reads the persisted value, so it works even if this instance has not received a fix.
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_longitude),
				"");
	}

	/**
	 * 获得纬度
	 */
	public String getLatitude() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_latitude),
				"");
	}
	

	/** 获得定位的省份 */
	public String getProvince() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_province), "");
	}

	/** 获得定位的城市 */
	public String getCity() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_city), "");
	}

	/** 获得定位的区 */
	public String getDistrict() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_district), "");
	}

	/** 获得定位的详细地址 */
	public String getAddstr() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.location_addstr), "");
	}

	

	/**
	 * These Android LocationListener methods are left empty; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 means success. A null or failed location leaves the fields and
		// preferences unchanged.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode()==0) {
			SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
					Context.MODE_PRIVATE);
			Addstr = aMapLocation.getAddress();
			// Concatenation turns the double into text, e.g. 116.4 becomes "116.4".
			longitude = aMapLocation.getLongitude() + "";
			latitude = aMapLocation.getLatitude() + "";
			province = aMapLocation.getProvince();
			city = aMapLocation.getCity();
			district = aMapLocation.getDistrict();
			
			sp.putSPValue(mContext.getString(R.string.location_addstr), Addstr);
			sp.putSPValue(mContext.getString(R.string.location_city), city);
			sp.putSPValue(mContext.getString(R.string.location_district), district);
			sp.putSPValue(mContext.getString(R.string.location_latitude), latitude);
			sp.putSPValue(mContext.getString(R.string.location_longitude), longitude);
			sp.putSPValue(mContext.getString(R.string.location_province), province);	
		}
		// This runs even after a failed fix. If no fix ever succeeded, the nulls concatenate into
		// the query "null,null".
		getCityID(latitude + "," + longitude);
		// Stopping here means the 60-second interval never fires a second update for this
		// instance.
		closeLocation();
	}
	
	
	/**
	 * Queues a server lookup on RequestExecutor, taking a "latitude,longitude" string.
	 */
	public void getCityID(final String location){
		RequestExecutor.addTask(new BaseTask() {
			@Override
			public ResponseBean sendRequest() {
				return new LoginBiz().getLocation(location);
			}
	
			@Override
			public void onSuccess(ResponseBean result) {
				// A reply of "{}" is treated as no result and neither callback method is called; a
				// reply without the city fields (JSONException) calls onBackFailure.
				if (result != null && !result.getObject().toString().equals("{}")) {
					
					JSONObject json;
					try {
						// The reply object's text is parsed, then its "object" field is parsed
						// again as a JSON string. A missing key throws JSONException.
						json = new JSONObject(result.getObject().toString());
						JSONObject object = new JSONObject(json.getString("object"));
						SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
								Context.MODE_PRIVATE);
						// The IDs are stored before the callback runs, so getCtryID already
						// returns the new city ID inside onBackAddres.
						sp.putSPValue(mContext.getString(R.string.cityId), object.getString("cityId"));
						sp.putSPValue(mContext.getString(R.string.cityName), object.getString("cityName"));
						sp.putSPValue(mContext.getString(R.string.provinceId), object.getString("provinceId"));
						
						if (callBack != null) {
							callBack.onBackAddres(longitude, latitude, province, city, district, Addstr,
									  object.getString("cityId"),  object.getString("provinceId"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						if (callBack != null) {
							callBack.onBackFailure();
						}
					}
				}
			}
	
			@Override
			public void onFail(ResponseBean result) {
				// A failed request reports onBackFailure, provided a callback is set.
				if (callBack != null) {
					callBack.onBackFailure();
				}
			}
		});
	}
	
	/**
	 * Returns the cityId saved by getCityID, or "" before any successful lookup.
	 */
	public String getCtryID() {
		SpUtil sp = SpUtil.getSpUtil(mContext.getString(R.string.location_sp),
				Context.MODE_PRIVATE);
		return sp.getSPValue(mContext.getString(R.string.cityId), "");
	}

	/**
	 * onBackAddres fires after a parsed server reply. onBackFailure fires on a failed request or a
	 * reply missing the expected fields.
	 */
	public interface locationCallBack {
        void onBackAddres(String longitude, String latitude, String province, String city, String district, String Addstr,String cityId,String provinceId);
        void onBackFailure();
	}
}
