/*
 * A frame row whose last child slides left over the first to reveal it. onInterceptTouchEvent
 * takes over the gesture once it turns horizontal. onTouchEvent then drags the surface, clamped
 * between minus the bottom width and 0, and on release snaps it open or shut. open and close
 * report to the item manager, while setOpen applies a state with no animation and no report.
 */
package com.Cloud.Mall.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 左滑露出操作按钮的条目布局：第一个子视图为底部（操作按钮，靠右放），最后一个子视图为表面。
 * 表面左滑超过底部宽度一半松开即打开，否则收回；关闭时轻点条目等同点击列表的这一项。
 */
public class SwipeLayout extends FrameLayout {
	private int mTouchSlop;
	/**
	 * Where the current gesture started; both touch methods share these values.
	 */
	private float mDownX, mDownY;
	private boolean mDragging;
	private boolean mOpen;
	/** 记录打开条目的管理类及本条目的位置，由 SwipeItemMangerImpl 设置 */
	SwipeItemMangerImpl mManger;
	int mPosition;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 布局前按打开状态复位时底部宽度还是 0，布局后再放一次
		if (mOpen && !mDragging) {
			setOpen(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		// Returning true once dragging starts takes the rest of the gesture from the children,
		// which receive ACTION_CANCEL.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging) {
				int width = getBottomView().getWidth();
				// The offset is counted from the resting spot: with a bottom width of 120 and the
				// row open, moving 30 px right gives -120 + 30 = -90.
				float x = (mOpen ? -width : 0) + ev.getX() - mDownX;
				getSurfaceView().setTranslationX(Math.max(-width, Math.min(0, x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Example: with width 120, a release at -70 is below -60, so the row opens; a
				// release at -50 closes it.
				if (getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2) {
					open();
				} else {
					close();
				}
			} else if (mOpen) {
				// A tap on an open row only closes it and does not count as an item click.
				close();
			} else {
				performAdapterViewItemClick();
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Snaps back to the state held before the gesture and discards the drag.
			setOpen(mOpen);
			break;
		}
		return true;
	}

	/** 横向移动超过触摸阈值且大于纵向移动时开始拖动，并不让列表拦截 */
	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Revealed here because closed rows keep the bottom invisible.
			getBottomView().setVisibility(View.VISIBLE);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/** 把轻点交给所在的列表，当作点击这一项 */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs to the list's direct child, since getPositionForView needs the row view and not
		// this nested layout.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> view = (AdapterView<?>) parent;
			int position = view.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				view.performItemClick(row, position, view.getItemIdAtPosition(position));
			}
		}
	}

	private void open() {
		if (!mOpen) {
			mOpen = true;
			if (mManger != null) {
				mManger.onOpen(this);
			}
		}
		// Animates even when the row is already open, so a partial drag still settles fully.
		getSurfaceView().animate().translationX(-getBottomView().getWidth()).setDuration(200);
	}

	/**
	 * 收起条目
	 */
	public void close() {
		if (mOpen) {
			mOpen = false;
			if (mManger != null) {
				mManger.onClose(this);
			}
		}
		getSurfaceView().animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Checked when the animation ends because the row may have been reopened in the
				// meantime.
				if (!mOpen) {
					getBottomView().setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	boolean isOpen() {
		return mOpen;
	}

	/** 不带动画地设为打开或关闭（条目复用时恢复状态）；关闭时底部不可见，不接收点击 */
	void setOpen(boolean open) {
		mOpen = open;
		getSurfaceView().animate().cancel();
		getSurfaceView().setTranslationX(open ? -getBottomView().getWidth() : 0);
		getBottomView().setVisibility(open ? View.VISIBLE : View.INVISIBLE);
	}
}
