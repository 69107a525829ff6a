/*
 * Caches a list row's inflated view and its child views for reuse by CommonAdapter. A new holder
 * inflates the layout and stores itself as the row's tag, and a recycled row gets its holder back
 * from that tag. getView looks up each id once with findViewById and then serves it from a
 * SparseArray.
 */
package com.Cloud.Mall.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 功能描述：通用适配器的条目视图缓存<br>
 * 条目视图作为 tag 存着本对象，找过的子视图按 id 缓存
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflating with the parent but attachToRoot false applies the layout's LayoutParams
		// without adding the row to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 取条目视图的 ViewHolder，没有可复用的视图时新建 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled view keeps the holder set in the constructor, so its cached children are
		// reused as they are.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** 按 id 取子视图 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/** 设置图片资源 */
	public void setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
	}

	/** 异步加载本地图片文件 */
	public void setImageByUrl(int viewId, String path) {
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),
				(ImageView) getView(viewId));
	}
}
