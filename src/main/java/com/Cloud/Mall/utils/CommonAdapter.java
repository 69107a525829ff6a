/*
 * Base adapter for lists whose rows share one layout. getView gets a recycled or newly inflated
 * ViewHolder, passes it with the row's item to the subclass's convert, and returns the holder's
 * row view. Count and items come straight from the list given at construction, and each item id is
 * its row position.
 */
package com.Cloud.Mall.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能描述：通用列表适配器<br>
 * 条目都用 itemLayoutId 布局，子类在 convert 里把一项数据填到 ViewHolder 上
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Held by reference, so the adapter shows later changes to this list once notifyDataSetChanged
	 * is called.
	 */
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/** 把一项数据填到条目上 */
	public abstract void convert(ViewHolder helper, T item);
}
