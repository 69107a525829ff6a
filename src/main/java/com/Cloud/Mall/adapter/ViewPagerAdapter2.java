/*
 * Adds no behaviour of its own; every page callback comes from ViewPagerAdapter.
 */
package com.Cloud.Mall.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 产品详情图片的ViewPager适配器：同ViewPagerAdapter，页面为调用方传入的View列表
 */
public class ViewPagerAdapter2 extends ViewPagerAdapter {

	public ViewPagerAdapter2(ArrayList<View> imageViews) {
		super(imageViews);
	}
}
