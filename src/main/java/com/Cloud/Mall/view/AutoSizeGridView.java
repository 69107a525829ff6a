/*
 * Measures a GridView to the height of all its rows rather than to the space it is offered.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格：高度撑开，显示全部格子
 */
public class AutoSizeGridView extends GridView {

	public AutoSizeGridView(Context context) {
		super(context);
	}

	public AutoSizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSizeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is replaced with AT_MOST a very large size so every row is measured. The
		// value is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
