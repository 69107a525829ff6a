/*
 * Base for wheel adapters that show text. Subclasses give the count and the text for each index.
 * Each item, whether empty or not, is one inflated view, reused when the wheel hands back a cached
 * one.
 */
package com.Cloud.Mall.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：每项由 itemResource 布局生成，文字填进其中 id 为 itemTextResource 的 TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/**
	 * 第 index 项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Null tells the wheel the index is out of range, so the wheel asks for an empty item
			// instead.
			return null;
		}
		return itemView(getItemText(index), cachedView, parent);
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return itemView("", cachedView, parent);
	}

	private View itemView(CharSequence text, View cachedView, ViewGroup parent) {
		// A cached view must come from the same layout, because it has to hold the
		// itemTextResource TextView.
		View view = cachedView != null ? cachedView
				: LayoutInflater.from(context).inflate(itemResource, parent, false);
		((TextView) view.findViewById(itemTextResource)).setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
