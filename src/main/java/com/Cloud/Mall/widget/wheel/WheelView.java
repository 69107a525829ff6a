/*
 * A wheel picker that keeps its item views in an off-screen vertical LinearLayout and draws that
 * layout shifted so currentItem sits in the middle row. buildItems fills the layout with
 * visibleItems/2 + 1 items on each side of the current one and pads past either end with empty
 * items. itemsChanged marks when this must be redone before drawing. Dragging moves
 * scrollingOffset and changes currentItem each time the offset passes half an item; release snaps
 * the offset back to 0.
 */
package com.Cloud.Mall.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示 visibleItems 项，中间一项为当前项，上下拖动换项
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/** 拖动中当前项偏离中间的距离（px） */
	private int scrollingOffset = 0;
	private float lastY;
	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	/** 当前项上下各多排一项，拖动时露出 */
	private LinearLayout itemsLayout;
	/**
	 * Starts true so the first draw builds the items.
	 */
	private boolean itemsChanged = true;

	public WheelView(Context context) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsLayout.removeAllViews();
		itemsChanged = true;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsChanged = true;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项（超出范围时取最近的一项）
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped: with 10 items, index 15 selects 9 and -2 selects 0.
		currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		scrollingOffset = 0;
		itemsChanged = true;
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/**
	 * 盖在当前项上的图
	 */
	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * 上下两边渐隐阴影的颜色
	 */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	/** 重排从 currentItem - visibleItems/2 - 1 到 currentItem + visibleItems/2 + 1 的项，复用已有视图 */
	private void buildItems(int width) {
		itemsChanged = false;
		if (viewAdapter == null) {
			return;
		}
		List<View> cached = new ArrayList<View>();
		// Old children are gathered first so the same views go back to the adapter, in order, as
		// cached views.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cached.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		// With 5 visible items half is 3, so currentItem 4 lays out items 1 to 7, one beyond each
		// visible edge.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = cached.isEmpty() ? null : cached.remove(0);
			View item = viewAdapter.getItem(i, view, itemsLayout);
			// When getItem returns null, the same cached view is passed on to getEmptyItem.
			itemsLayout.addView(item != null ? item : viewAdapter.getEmptyItem(view, itemsLayout));
		}
		// Width 0 comes from onMeasure, where the items report their natural width; onDraw
		// rebuilds them at the real width.
		itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		// Every item is taken to be as tall as the first one.
		return itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems(0);
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
		// Measuring built the items at an unspecified width, so the next draw must rebuild them at
		// the view's width.
		itemsChanged = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		if (itemsChanged || itemsLayout.getWidth() != getWidth()) {
			buildItems(getWidth());
		}
		int itemHeight = getItemHeight();
		// Top of the middle slot: a view 250 high with 50 px items gives top 100.
		int top = (getHeight() - itemHeight) / 2;
		canvas.save();
		// Shifts the layout up past the extra items above. With half 3 and 50 px items this is 100
		// - 150 = -50, so the current item, fourth in the layout, lands at y 100.
		canvas.translate(0, top - (visibleItems / 2 + 1) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), top);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, top + itemHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parents such as a scrolling list from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手时停在最近的一项上
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** 向下拖 delta 为正，露出前面的项；偏离超过半项即换项，两端不再越过 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Example: with 50 px items, an offset of 30 is past 25, so it becomes -20 and the
		// previous item becomes current.
		while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			scrollingOffset -= itemHeight;
			currentItem--;
			itemsChanged = true;
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
			scrollingOffset += itemHeight;
			currentItem++;
			itemsChanged = true;
		}
		// At either end the wheel cannot be pulled beyond the first or last item.
		if ((currentItem <= 0 && scrollingOffset > 0) || (currentItem >= count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
