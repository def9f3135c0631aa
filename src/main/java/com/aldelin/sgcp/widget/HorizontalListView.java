/*
 * Lays out one view per adapter item side by side and scrolls them horizontally by drag or fling.
 * A data change only sets mDataChanged; the next measure, or the layout if no measure ran,
 * rebuilds all children, and onLayout then places them left to right and keeps the scroll within
 * the content. onInterceptTouchEvent takes the gesture from the children once a horizontal slide
 * passes the touch slop. onTouchEvent scrolls with the finger, flings through the OverScroller
 * that computeScroll plays out frame by frame, and turns taps and long presses into item clicks.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays its items out in one row and scrolls sideways (the attachment strip). It
 * holds a view for every item, which suits the short lists it shows. A tap on an item that does
 * not handle the touch itself goes to the item click listener, a long press to the item long
 * click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by the data observer and by setAdapter; onMeasure clears it once the children are
	 * rebuilt.
	 */
	private boolean mDataChanged = false;
	/**
	 * Sum of the measured child widths, without padding; maxScroll compares it with the inner
	 * width.
	 */
	private int mContentWidth = 0;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	/**
	 * Where the current gesture went down, for the slop tests.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Last x already applied to the scroll while dragging.
	 */
	private float mLastX;
	private boolean mIsDragging = false;
	/**
	 * True once the long click listener consumed the press, so the following up gives no item
	 * click.
	 */
	private boolean mLongPressed = false;
	/**
	 * Child index under the down. It is also the adapter position, because there is one child per
	 * item.
	 */
	private int mTouchPosition = INVALID_POSITION;

	/**
	 * Both callbacks defer the rebuild to the next measure instead of touching the children here.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// By now the press may have turned into a drag, or the items may have been rebuilt
			// with fewer entries than at the down.
			if (mIsDragging || mTouchPosition == INVALID_POSITION
					|| mTouchPosition >= getChildCount()) {
				return;
			}
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (listener != null) {
				View child = getChildAt(mTouchPosition);
				mLongPressed = listener.onItemLongClick(HorizontalListView.this, child,
						mTouchPosition, mAdapter.getItemId(mTouchPosition));
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// New data starts at its left edge.
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	/** There is no selected item; items are only tapped. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at the position starts at the left edge, as far as possible. */
	@Override
	public void setSelection(int position) {
		// Positions are checked against the built children, so a call made before the first layout
		// does nothing. The clamp keeps the last items from leaving empty space on the right.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
	}

	/**
	 * Furthest scroll is the content width minus the inner width, never below 0. For example,
	 * three 100 px items in a 250 px wide view without padding give 50.
	 */
	private int maxScroll() {
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();
		return Math.max(0, mContentWidth - visible);
	}

	/**
	 * Keeps x within 0..maxScroll.
	 */
	private int clampScroll(int x) {
		return Math.max(0, Math.min(maxScroll(), x));
	}

	/** Builds a fresh view for every item of the adapter. */
	private void fillChildren() {
		// Every old child is dropped, and getView always gets null as the old view, so no item
		// view is reused.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Items without their own layout params wrap their width and take the full height.
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout adds the child without requesting another layout, which matters
			// because this runs during measure.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure is where the rebuild happens, so the new children are measured in the same pass.
		if (mDataChanged) {
			mDataChanged = false;
			fillChildren();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();

		int contentWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A child gets its own exact width when it asks for one, otherwise as much as it
			// wants, since the row scrolls. Its height follows the usual rules against this view's
			// height minus padding.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding,
					params.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth();
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		mContentWidth = contentWidth;

		// Without an exact width the view wraps its content, up to the AT_MOST limit.
		int width = contentWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = maxChildHeight + verticalPadding;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
				Math.max(height, getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			// Data changed after the last measure: build and measure the items first.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		// Children sit in content coordinates from the left padding on; scrolling moves them all
		// together.
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content that shrank or a view that grew can leave the scroll past the new maximum. For
		// example, at scroll 50 with content that now fits, it goes back to 0.
		if (getScrollX() != clampScroll(getScrollX())) {
			scrollTo(clampScroll(getScrollX()), 0);
		}
	}

	/** The item under a point given in this view's coordinates, or INVALID_POSITION. */
	private int positionAt(float x, float y) {
		// Children are in content coordinates, so the touch point is shifted by the scroll.
		float contentX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the children; from then on the events go to
		// onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch during a fling stops it and belongs to this view.
			mIsDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide counts as a drag only when it passes the slop and is more horizontal than
			// vertical, so vertical gestures stay with the children and the parents.
			if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop
					&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				mIsDragging = true;
				// Restarting from here keeps the first scroll step from jumping by the slop
				// distance.
				mLastX = ev.getX();
				if (getParent() != null) {
					// Keeps an enclosing scroller or drawer from taking over the slide.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is made at the first event and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mScroller.forceFinished(true);
			// mIsDragging keeps the value onInterceptTouchEvent set for this down.
			mLongPressed = false;
			// The long press timer only starts when the down lands on an item.
			mTouchPosition = positionAt(ev.getX(), ev.getY());
			if (mTouchPosition != INVALID_POSITION) {
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			// Returning true on the down keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Here the slop test is horizontal only, because this view already owns the touch.
			if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsDragging = true;
				mLastX = ev.getX();
				removeCallbacks(mLongPressRunnable);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mIsDragging) {
				// The scroll runs opposite to the finger. A finger moving 10 px left gives dx =
				// 10, so scrollX grows by 10 and later items come into view.
				int dx = (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				scrollTo(clampScroll(getScrollX() + dx), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (mIsDragging) {
				// Velocity is in pixels per second, capped at the system maximum. It is negated
				// for the same reason as dx, and the fling stays within 0..maxScroll.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
					// Starts the frames that computeScroll plays out.
					postInvalidateOnAnimation();
				}
			} else if (!mLongPressed && mTouchPosition != INVALID_POSITION
					&& mTouchPosition < getChildCount()) {
				// performItemClick plays the click sound itself only when a listener is set, so
				// without one it is played here.
				if (getOnItemClickListener() == null) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
				}
				performItemClick(getChildAt(mTouchPosition), mTouchPosition,
						mAdapter.getItemId(mTouchPosition));
			}
			mIsDragging = false;
			recycleVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			mIsDragging = false;
			recycleVelocityTracker();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame moves the scroll to the scroller position and asks for
		// another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A pending long press must not fire after the view has left the window.
		removeCallbacks(mLongPressRunnable);
	}
}
