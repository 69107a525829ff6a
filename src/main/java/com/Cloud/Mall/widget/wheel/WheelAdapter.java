package com.Cloud.Mall.widget.wheel;

/**
 * Text-based wheel data source: item count, item strings by index, and maximum length.
 */
public interface WheelAdapter {
	
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
