package com.aldelin.sgcp.widget.pull_refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A vertical layout that puts a refresh header above a scrollable view. Pulling the header down
 * while the view is at its top and letting go past the header's height starts a refresh; code
 * can start one too with {@link #scrollHeaderAndRefresh()}. {@link #onRefreshComplete()} hides
 * the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		/**
		 * @param fromHeader true when the user pulled the header down and let go, false when
		 *            the refresh was started by {@link PullToRefreshBase#scrollHeaderAndRefresh()}
		 */
		void onRefresh(boolean fromHeader);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION = 250;

	protected T mRefreshableView;
	private LinearLayout mHeaderLayout;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mTouchSlop;
	private int mState = STATE_RESET;
	private float mInitialMotionY;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private OnRefreshListener mOnRefreshListener;
	private Scroller mScroller;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				ViewCompat.postOnAnimation(PullToRefreshBase.this, this);
			}
		}
	};

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/** Builds the view that is pulled (a ListView for PullToRefreshListView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a downward drag pulls the header. */
	protected abstract boolean isReadyForPull();

	/** Brings the refreshable view back to its first item. */
	protected abstract void scrollRefreshableViewToTop();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density + 0.5f);

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setIndeterminate(true);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = (int) (8 * density + 0.5f);
		mHeaderLayout.addView(mHeaderProgress, progressParams);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(14);
		mHeaderLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mHeaderLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header sits above the top edge; scrolling this layout up by its height shows it.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		setState(STATE_RESET);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Scrolls the content to its top, shows the header in its refreshing state and calls the
	 * listener with fromHeader false. Does nothing while no listener is set.
	 */
	public void scrollHeaderAndRefresh() {
		if (mOnRefreshListener == null) {
			return;
		}
		scrollRefreshableViewToTop();
		startRefreshing(false);
	}

	/** Hides the header and makes the view ready for the next pull. */
	public void onRefreshComplete() {
		mIsBeingDragged = false;
		setState(STATE_RESET);
		smoothScrollTo(0);
	}

	private void startRefreshing(boolean fromHeader) {
		setState(STATE_REFRESHING);
		smoothScrollTo(-mHeaderHeight);
		mOnRefreshListener.onRefresh(fromHeader);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText("正在刷新...");
			break;
		case STATE_RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("松开刷新");
			break;
		default:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			break;
		}
	}

	private void smoothScrollTo(int y) {
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		if (getWindowToken() == null || getScrollY() == y) {
			scrollTo(0, y);
			return;
		}
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		ViewCompat.postOnAnimation(this, mScrollRunnable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled() || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop
					&& isReadyForPull()) {
				mInitialMotionY = mLastMotionY = event.getY();
				mIsBeingDragged = true;
				setState(STATE_PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over an empty list.
			if (isReadyForPull()) {
				mInitialMotionY = mLastMotionY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop) {
				mInitialMotionY = event.getY();
				mIsBeingDragged = true;
				setState(STATE_PULL_TO_REFRESH);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				int pulled = Math.round(Math.max(0, mLastMotionY - mInitialMotionY) / FRICTION);
				scrollTo(0, -pulled);
				setState(pulled >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH
						: STATE_PULL_TO_REFRESH);
				return true;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener != null
						&& event.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefreshing(true);
				} else {
					onRefreshComplete();
				}
				return true;
			}
			return false;
		}
		return false;
	}
}
