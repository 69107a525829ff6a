/*
 * Implements each ViewPager.OnPageChangeListener callback as empty, so a subclass overrides only
 * the ones it needs.
 */
package com.Cloud.Mall.manage;

import android.support.v4.view.ViewPager;

/**
 * 功能描述：ViewPager翻页监听，按需重写<br>
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
