/*
 * Measures a ListView to the height of all its items rather than to the space it is offered.
 */
package com.Cloud.Mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：高度撑开，显示全部条目
 */
public class AutoSizeListView extends ListView {

	public AutoSizeListView(Context context) {
		super(context);
	}

	public AutoSizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSizeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is replaced with AT_MOST a very large size so every item is measured.
		// The value is shifted right by 2 because a MeasureSpec keeps its mode in the top two
		// bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
