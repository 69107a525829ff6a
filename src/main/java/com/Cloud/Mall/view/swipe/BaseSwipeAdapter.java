/*
 * Supplies swipeable list rows: getView builds a row only when the list passes no recycled one and
 * lets the shared manager track it, and it always ends with the subclass filling in the data.
 */
package com.Cloud.Mall.view.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 条目可左滑的列表适配器：子类生成条目视图并填充数据，打开的条目由 SwipeItemMangerImpl 记录
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {
	private final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	/**
	 * 生成一个条目视图
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把 position 的数据填到条目视图上
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			mItemManger.initialize(v, position);
		} else {
			// A recycled row may have been open at its old position, so its open state is reset
			// for the new position.
			mItemManger.updateConvertView(v, position);
		}
		fillValues(position, v);
		return v;
	}
}
