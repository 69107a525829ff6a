/*
 * Displays images hosted on the file server in ImageViews through the Universal Image Loader
 * singleton, prefixing each relative path with the server's base URL. The two option sets differ
 * only in the placeholder drawable. Both cache in memory and on disk, and each shows its single
 * drawable while loading, for an empty URI and on failure.
 */
package com.Cloud.Mall.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.ServerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能描述：异步加载网络图片工具类<br>
 * 图片地址为文件服务器上的路径，加载时拼上ServerConfig.SERVER_FILE_URL
 */
public class AsyncImageSetter {

	/** 普通图片显示配置 */
	private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_unload)
			.showImageForEmptyUri(R.drawable.img_unload)
			.showImageOnFail(R.drawable.img_unload)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** 头像显示配置 */
	private static final DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_portait)
			.showImageForEmptyUri(R.drawable.img_portait)
			.showImageOnFail(R.drawable.img_portait)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** 按缩放方式加载图片 */
	public static void setImage(ImageView imageView, int position, String url, ImageView.ScaleType scaleType) {
		// The scale type is set before display so the placeholder and the loaded image are both
		// scaled the same way.
		imageView.setScaleType(scaleType);
		// An empty or null path becomes a null URI, so the loader shows the empty-URI placeholder
		// instead of requesting the bare base URL; for example "" gives null and "a/b.jpg" gives
		// SERVER_FILE_URL + "a/b.jpg".
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : ServerConfig.SERVER_FILE_URL + url,
				imageView, imageOptions);
	}

	/** 加载图片 */
	public static void setImgLoader(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : ServerConfig.SERVER_FILE_URL + url,
				imageView, imageOptions);
	}

	/** 加载头像，无头像时显示默认头像 */
	public static void setImgLoaderPortrait(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : ServerConfig.SERVER_FILE_URL + url,
				imageView, portraitOptions);
	}

	/** 加载头像，无头像时显示默认头像 */
	public static void setPortrait(ImageView imageView, int position, String url) {
		// Loads the same way as setImgLoaderPortrait, with the arguments in a different order.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : ServerConfig.SERVER_FILE_URL + url,
				imageView, portraitOptions);
	}
}
