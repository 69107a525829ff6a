/*
 * Catches the IllegalArgumentException that ViewPager's touch interception can throw during
 * multi-touch, and returns false so the page's child keeps the gesture.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 浏览大图的 ViewPager：页内图片两指缩放时，ViewPager 找不到它记下的手指会抛
 * IllegalArgumentException，这时不拦截，把事件留给图片
 */
public class ImageBrowseViewpager extends ViewPager {

	public ImageBrowseViewpager(Context context) {
		super(context);
	}

	public ImageBrowseViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
