/*
 * Creates the app's image and camera folders along with any missing parents; mkdirs does nothing
 * if they already exist.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.configs.FileConfig;

import java.io.File;

/**
 * 功能描述：文件工具类<br>
 */
public class FileUtil {

	/** 创建应用使用的文件夹 */
	public static void CreateFile() {
		new File(FileConfig.PATH_IMAGES).mkdirs();
		new File(FileConfig.PATH_CAMERA).mkdirs();
	}
}
