/*
 * Keeps the set of open row positions as the source of truth and applies it to row layouts. Rows
 * report their own opens and closes through onOpen and onClose, and recycled rows read their state
 * back in updateConvertView. Calls from code change the set and then ask the adapter to redraw.
 * mShownLayouts holds each layout ever initialized, so Single mode can close the others directly.
 */
package com.Cloud.Mall.view.swipe;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录列表中打开的滑动条目：按位置记下打开的条目，条目视图复用时按位置恢复打开状态；
 * Single 模式下同时只开一条。
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	/** Single 同时只开一条，Multiple 可开多条 */
	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	/**
	 * Positions are stored rather than views because the views are recycled across positions.
	 */
	private final Set<Integer> mOpenPositions = new HashSet<Integer>();
	/**
	 * Only removeShownLayouts takes entries out, so views stay listed while the adapter recycles
	 * them.
	 */
	private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();
	private final BaseAdapter mAdapter;
	private final SwipeAdapterInterface mSwipeAdapter;

	/**
	 * The bound makes one object serve both as the adapter to refresh and as the source of swipe
	 * layout ids.
	 */
	public <T extends BaseAdapter & SwipeAdapterInterface> SwipeItemMangerImpl(T adapter) {
		mAdapter = adapter;
		mSwipeAdapter = adapter;
	}

	/** 新生成的条目视图 */
	void initialize(View target, int position) {
		SwipeLayout layout = (SwipeLayout) target.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(position));
		// Links the layout back so its own open and close gestures update mOpenPositions.
		layout.mManger = this;
		mShownLayouts.add(layout);
		updateConvertView(target, position);
	}

	/** 复用的条目视图换了位置：按新位置恢复打开状态 */
	void updateConvertView(View target, int position) {
		SwipeLayout layout = (SwipeLayout) target.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(position));
		layout.mPosition = position;
		layout.setOpen(isOpen(position));
	}

	void onOpen(SwipeLayout layout) {
		if (mode == Mode.Single) {
			// Closing the other layouts reports each one through onClose. The clear afterwards
			// also drops open positions whose rows are not shown at the moment.
			closeAllExcept(layout);
			mOpenPositions.clear();
		}
		mOpenPositions.add(layout.mPosition);
	}

	void onClose(SwipeLayout layout) {
		mOpenPositions.remove(layout.mPosition);
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Single) {
			mOpenPositions.clear();
		}
		mOpenPositions.add(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		mOpenPositions.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != layout) {
				s.close();
			}
		}
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.isOpen()) {
				layouts.add(s);
			}
		}
		return layouts;
	}

	@Override
	public List<Integer> getOpenItems() {
		return new ArrayList<Integer>(mOpenPositions);
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		mOpenPositions.clear();
		mAdapter.notifyDataSetChanged();
	}
}
