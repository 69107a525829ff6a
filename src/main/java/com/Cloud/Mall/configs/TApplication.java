/*
 * Application subclass that, at process start, fills shared static state for the rest of the app:
 * the application Context, the image cache folder, the local database, the logged-in user restored
 * from saved preferences, the image loader and the device's located city. Other classes read these
 * statics directly (DataBaseManage and the dialogs use context), so the steps in onCreate must
 * finish before those classes use them. saveuserID and updateLoadInfo write the logged-in user's
 * ID, which the next onCreate reads back.
 */
package com.Cloud.Mall.configs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.NotPaymentActivity;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.database.DataBaseManage;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.FileUtil;
import com.Cloud.Mall.utils.LocationUtil;
import com.Cloud.Mall.utils.SpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TApplication extends Application {
	public static ArrayList<String> list_Images;
	
	public static final String DATA_BASE_NAME = "Culoud_Mall_DataBase";
	/** 数据库版本 */
	public static final int DATA_BASE_VERSION = 1;
	
	
	public static Context context;
	public static UserBean userBean = null;
	public static NotPaymentActivity notPaymentActivity = null;
	
	public static File cacheDir;
	
	public static String cityName;
	/**
	 * 1 until a location result arrives, or after a failure; 0 once onBackAddres has filled
	 * cityName, cityID and provincesID.
	 */
	public static int location=1;
	public static String provincesID;
	public static String cityID;

	@Override
	public void onCreate() {
		// Set first because DataBaseManage.createDataBase and updateLoadInfo both read this static
		// context.
		context = getApplicationContext();

		// Must be set before initImageLoader(), which hands cacheDir to LruDiskCache.
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/Cloud_Mall/Image/");

		FileUtil.CreateFile();
		// 初始化数据库
		DataBaseManage.createDataBase(DATA_BASE_NAME);
		// The saved user ID is looked up in the local database, which must already exist, so this
		// step follows createDataBase; an empty or missing ID leaves userBean null.
		if (userBean == null) {
			SpUtil sp = SpUtil.getSpUtil(getString(R.string.login_user_info),
					Context.MODE_PRIVATE);
			String userid = sp.getSPValue(getString(R.string.login_user_id),
					"");
			if (!TextUtils.isEmpty(userid))
				userBean = DataBaseUtil.getUserBeanInfo(userid);
		}
		initImageLoader(context);
		addLocation();
		super.onCreate();
	}

	
	public static void initImageLoader(Context context) {


		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.memoryCacheExtraOptions(900, 600);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.threadPoolSize(3);
		config.diskCacheSize(50 * 1024 * 1024); // 50 MB
		// LIFO means the most recently requested image loads first; three worker threads run below
		// normal priority, and images kept in memory are held to at most 900 x 600.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// 图片缓存在cacheDir中，最多50 MB
		try {
			config.diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(config.build());
	}

	
	/**
	 * 保存登录信息
	 * 
	 * @param userBean
	 */
	public static void saveuserID(UserBean userBean) {
		// An existing row for this ID is left unchanged and only the saved ID is refreshed; a new
		// user is inserted first, and the ID is saved only if the insert succeeds.
		if (DataBaseUtil.getUserBeanInfo(userBean.getUser_Id()) != null) {
			updateLoadInfo(userBean);
		} else {
			if (DataBaseUtil.InsertUserInfo(userBean)) {
				updateLoadInfo(userBean);
			}
		}
	}

	/**
	 * 保存用户登录信息
	 * 
	 * @param userBean
	 */
	public static void updateLoadInfo(UserBean userBean) {
		// 保存登录信息到本地文件
		SpUtil sp = SpUtil.getSpUtil(
				context.getString(R.string.login_user_info),
				Context.MODE_PRIVATE);
		sp.putSPValue(context.getString(R.string.login_user_id),
				userBean.getUser_Id());
	}
	private void addLocation() {
		LocationUtil.getInstance(context, new LocationUtil.locationCallBack() {
			
			@Override
			public void onBackFailure() {
				location=1;
			}
			
			@Override
			public void onBackAddres(String longitude, String latitude, String province,
					String city, String district, String Addstr,String ctryId,String provinceId) {
				location=0;
				cityID=ctryId;
				cityName = city;
				provincesID = provinceId;
			}
		});	
	}
}
