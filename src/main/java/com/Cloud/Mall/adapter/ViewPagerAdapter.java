/*
 * Shows a caller-owned list of views as ViewPager pages, one page per list entry, rebuilding every
 * page on each data change.
 */
package com.Cloud.Mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 轮播广告的ViewPager适配器：页面为调用方传入的View列表（同一个列表，调用方改了之后通知刷新）
 */
public class ViewPagerAdapter extends PagerAdapter {
	/** 各页的View */
	public ArrayList<View> imageViews;

	public ViewPagerAdapter(ArrayList<View> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = imageViews.get(position);
		// Because getItemPosition returns POSITION_NONE, a view can still sit in a container from
		// an earlier page; detaching it first keeps addView from throwing for a child that already
		// has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 列表变了之后重建全部页面
		return POSITION_NONE;
	}
}
