package com.Cloud.Mall.widget.wheel;

/**
 * Callbacks marking the start and end of a wheel's scrolling.
 */
public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
