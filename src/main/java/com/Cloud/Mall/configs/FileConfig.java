package com.Cloud.Mall.configs;

import android.os.Environment;

/**
 * 功能描述：应用使用的文件夹配置<br>
 * 有外部存储时放在外部存储下，否则放在应用的files目录下
 */
public class FileConfig {

	/** 应用根目录 */
	private static final String PATH_ROOT = (Environment.MEDIA_MOUNTED
			.equals(Environment.getExternalStorageState()) ? Environment
			.getExternalStorageDirectory().getAbsolutePath()
			: TApplication.context.getFilesDir().getAbsolutePath())
			+ "/Cloud_Mall/";
	/** 选择上传的图片目录 */
	public static final String PATH_IMAGES = PATH_ROOT + "Images/";
	/** 拍照图片目录 */
	public static final String PATH_CAMERA = PATH_ROOT + "Camera/";
}
