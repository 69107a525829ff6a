package com.Cloud.Mall.widget.wheel;

/**
 * Callback fired when a wheel's current item changes, receiving the old and new values.
 */
public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
