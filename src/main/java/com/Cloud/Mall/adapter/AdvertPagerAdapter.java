/*
 * Feeds advert views to a ViewPager, reporting Integer.MAX_VALUE pages once there are two or more
 * so forward swiping keeps wrapping round, and exactly the list size for zero or one view.
 */
package com.Cloud.Mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告图片的翻页适配器：多于一张时页数不限，第position页显示第position % 张，可一直向后循环滚动
 */
public class AdvertPagerAdapter extends PagerAdapter {

	/** 广告图片，由调用者填充后notifyDataSetChanged */
	public List<View> imageViews;

	public AdvertPagerAdapter(List<View> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size() > 1 ? Integer.MAX_VALUE : imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps the huge page index onto the list, e.g. page 7 with three views shows
		// view 1; since one view can serve two nearby pages, it is first detached from any old
		// parent.
		View view = imageViews.get(position % imageViews.size());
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
		// 广告换了以后重建全部页面
		return POSITION_NONE;
	}
}
