/*
 * Builds a fresh ZoomImageView for each image path, sized at least to the screen dimensions passed
 * in. A path that exists as a local file is decoded right away on the calling thread. Any other
 * path is treated as relative to ServerConfig.SERVER_FILE_URL and loaded asynchronously through
 * ImageLoader. The page is added and returned at once, and the bitmap is set later when loading
 * completes.
 */
package com.Cloud.Mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.view.ImageBrowseViewpager;
import com.Cloud.Mall.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览的ViewPager适配器：每页一个ZoomImageView，其id为页码（PreviewActivity按页码找它）。
 * 本机文件直接解码，否则为文件服务器上的路径，下载后显示
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<String> list_Images;
	private ImageBrowseViewpager viewPager;
	private int screen_Width;
	private int screen_Height;

	public ImageViewPagerAdapter(Context context, ArrayList<String> list_Images, ImageBrowseViewpager viewPager,
			int screen_Width, int screen_Height) {
		this.context = context;
		this.list_Images = list_Images;
		this.viewPager = viewPager;
		this.screen_Width = screen_Width;
		this.screen_Height = screen_Height;
	}

	@Override
	public int getCount() {
		return list_Images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ZoomImageView imageView = new ZoomImageView(context);
		imageView.setId(position);
		imageView.setMinimumWidth(screen_Width);
		imageView.setMinimumHeight(screen_Height);
		String path = list_Images.get(position);
		if (new File(path).exists()) {
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
			// this page empty.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			// Only completion is handled, so on a failed or cancelled load the page stays empty;
			// the final imageView reference lets the listener reach the page view.
			ImageLoader.getInstance().loadImage(ServerConfig.SERVER_FILE_URL + path, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
