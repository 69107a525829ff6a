/*
 * A ListView with a stretchable header and footer, both driven from onTouchEvent. Dragging down at
 * the top grows the header's height, and dragging up at the end grows the footer content's bottom
 * margin, each at 1/1.8 of the finger's movement. On release, a header pulled past its content
 * height stays at that height and calls onRefresh, and a footer stretched past 50 px calls
 * onLoadMore. mPullRefreshing and mPullLoading block further pulls until the caller runs
 * stopRefresh or stopLoadMore.
 */
package com.Cloud.Mall.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {
	/** 手指移动距离与头部、底部拉伸距离之比 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（px）松开即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no touch is being tracked; onTouchEvent then starts from the current raw Y.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderViewContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintView;
	/** 头部内容高度，拉过此高度松开即刷新 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterViewContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	/**
	 * Set when onLoadMore fires and cleared only by stopLoadMore or by enabling again, so one load
	 * runs at a time.
	 */
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Taken from the content's layout params, which stay fixed while the outer header view is
		// resized.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// 头部平时高度为 0，下拉时逐渐露出
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer is a second way to start loading, behind the same guard as a pull.
		mFooterViewContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并保证在调用者自己加的底部之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 启用或禁用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 启用或禁用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling again clears a load still marked as running, so a new one can start.
			mPullLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
			mFooterViewContent.setVisibility(View.VISIBLE);
		} else {
			mFooterViewContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first so that setHeaderHeight resets the hint and arrow to
			// normal.
			setHeaderHeight(0);
		}
	}

	/**
	 * 停止加载更多，恢复底部
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// headerHeight() > 0 lets an upward move shrink a header that is already showing, even
			// though deltaY is negative.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// Example: header at 20 px and the finger moves 36 px down, so the height becomes
				// 20 + 36/1.8 = 40.
				setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (footerBottomMargin() > 0 || deltaY < 0)) {
				// Subtracts because upward moves give a negative delta: deltaY -90 adds 50 px of
				// margin.
				setFooterBottomMargin((int) (footerBottomMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A pull shorter than the content height springs back; a longer one leaves the header
			// at exactly that height while refreshing.
			if (headerHeight() > 0 && !mPullRefreshing) {
				if (headerHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					setHeaderState(R.string.xlistview_header_hint_loading, true);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerBottomMargin() > 0) {
				// Readiness is read before the margin is reset, because resetting it loses the
				// stretched value.
				boolean ready = footerBottomMargin() > PULL_LOAD_MORE_DELTA;
				setFooterBottomMargin(0);
				if (ready) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guard shared by the pull and the footer click.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(R.string.xlistview_footer_hint_normal, true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * 设置头部露出的高度，并按是否拉够刷新距离切换提示
	 */
	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0 so pushing up past the top never gives a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			// While refreshing, the loading hint stays in place; otherwise the hint and arrow flip
			// as the height crosses the content height.
			boolean ready = lp.height > mHeaderViewHeight;
			setHeaderState(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal, false);
			mHeaderArrow.setRotation(ready ? 180 : 0);
		}
	}

	private void setHeaderState(int hint, boolean loading) {
		mHeaderHintView.setText(hint);
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	private int footerBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterViewContent.setLayoutParams(lp);
		if (!mPullLoading) {
			setFooterState(lp.bottomMargin > PULL_LOAD_MORE_DELTA
					? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal, false);
		}
	}

	private void setFooterState(int hint, boolean loading) {
		mFooterHintView.setText(hint);
		mFooterHintView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
