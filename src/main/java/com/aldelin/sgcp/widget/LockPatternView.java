/*
 * Keeps the drawn pattern as an ordered list of Cell instances plus a 3x3 lookup of the taken
 * dots, and draws the grid from both. A down clears the pattern. Each move point goes to
 * handleMove, which starts the pattern only at the first point that lands on a dot and then adds
 * every newly hit dot, filling in a dot that a straight line skips. The start, each added dot,
 * clearing and the finished pattern on up are reported to OnPatternListener. setPattern and
 * setDisplayMode let callers show a pattern, or mark it wrong, without touch.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of dots. The user draws a pattern by sliding over the dots; the view
 * reports it through {@link OnPatternListener}. It can also show a given pattern, e.g. as a
 * small preview.
 */
public class LockPatternView extends View {

	/** One dot of the grid. There is a single instance per dot, so patterns compare with equals. */
	public static final class Cell {
		/**
		 * All nine cells are made once here, so every lookup of a dot returns the same instance.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Row and column must be 0 to 2, or the array access throws.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the pattern is coloured: Correct while drawing or showing, Wrong after a mismatch. */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_CIRCLE = Color.rgb(170, 170, 170);
	private static final int COLOR_CORRECT = Color.rgb(51, 153, 255);
	private static final int COLOR_WRONG = Color.rgb(230, 60, 60);

	/**
	 * Chosen dots in drawing order. mPatternDrawLookup mirrors it for quick membership tests, and
	 * every method that changes one changes the other.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private OnPatternListener mOnPatternListener;
	/**
	 * When false, onTouchEvent ignores touches and the shown pattern stays as it is.
	 */
	private boolean mInputEnabled = true;
	private boolean mAllowDrawPath = true;
	/**
	 * True from the first hit dot until up; while it is true, a line to the finger is drawn.
	 */
	private boolean mPatternInProgress = false;
	/**
	 * Last finger position, the loose end of that line.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
		init();
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/** Whether the lines between the chosen dots are drawn (the small preview shows dots only). */
	public void setmAllowDrawPath(boolean allowDrawPath) {
		mAllowDrawPath = allowDrawPath;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** Shows the given pattern in the given mode, replacing what was drawn. */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		resetPattern();
		// Cells are shown exactly as given, without the straight-line filling done for touches. No
		// pattern is in progress, so no trailing line is drawn.
		for (Cell cell : pattern) {
			mPattern.add(cell);
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** The pattern as its dot numbers 0–8 (row * 3 + column) in drawing order, e.g. "0125". */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			// For example, row 1, column 2 becomes '5'. Digits stay 0 to 8 because cells exist
			// only for rows and columns 0 to 2.
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		// Clearing also sets the colours back to Correct.
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
	}

	private float cellSize() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Cells are square and sized by the shorter side, and the grid is centred in the padded
		// area. For example, 300 by 450 inner pixels give 100 px cells, with the grid starting 75
		// px down.
		return Math.min(w, h) / 3f;
	}

	private float centerXForColumn(int column) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		float size = cellSize();
		return getPaddingLeft() + (w - size * 3) / 2 + size * column + size / 2;
	}

	private float centerYForRow(int row) {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = cellSize();
		return getPaddingTop() + (h - size * 3) / 2 + size * row + size / 2;
	}

	/** The dot within hit distance of the point, or null. */
	private Cell checkForHit(float x, float y) {
		// A point hits a dot when it is within 35% of the cell size from the dot's centre,
		// slightly beyond the drawn ring at 30%.
		float radius = cellSize() * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerXForColumn(column);
				float dy = y - centerYForRow(row);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the dot under the point when it is not chosen yet. A dot that the line from the last
	 * dot passes straight over (e.g. the middle one from corner to corner) is added first.
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForHit(x, y);
		if (cell == null || mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// A dot lies straight between two others only when neither distance is 1, that is,
			// steps of 0 and 2 or of 2 and 2. For example, (0,0) to (2,2) passes (1,1), and (0,0)
			// to (0,2) passes (0,1), but (0,0) to (2,1) passes no dot.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				// A middle dot already in the pattern is passed over, not added twice.
				if (!mPatternDrawLookup[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets mPattern itself, so the list grows as more dots are added and is
			// emptied by the next down.
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches pass on while input is off.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every down starts a new pattern.
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			if (getParent() != null) {
				// Keeps a parent from taking the slide as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			handleMove(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Points batched into one move are checked too, so a quick slide across a dot does not
			// miss it.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleMove(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// An up without any hit dot reports nothing.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(mPattern);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			invalidate();
			return true;
		}
		return false;
	}

	private void handleMove(float x, float y) {
		boolean wasEmpty = mPattern.isEmpty();
		// Points are ignored until one hits a dot. That first hit starts the pattern and sets the
		// colour back to Correct.
		if (wasEmpty && !mPatternInProgress) {
			Cell first = checkForHit(x, y);
			if (first == null) {
				return;
			}
			mPatternInProgress = true;
			mPatternDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		// The starting dot itself is added here, through detectAndAddHit.
		if (mPatternInProgress) {
			detectAndAddHit(x, y);
			mInProgressX = x;
			mInProgressY = y;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = cellSize();
		// Nothing is drawn until the view has a size.
		if (size <= 0) {
			return;
		}
		// Chosen rings, dots and lines take the mode colour; rings that are not chosen stay grey.
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = size * 0.3f;
		mCirclePaint.setStrokeWidth(Math.max(1f, size * 0.02f));
		mDotPaint.setColor(color);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = centerXForColumn(column);
				float cy = centerYForRow(row);
				boolean chosen = mPatternDrawLookup[row][column];
				mCirclePaint.setColor(chosen ? color : COLOR_CIRCLE);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (chosen) {
					canvas.drawCircle(cx, cy, radius * 0.35f, mDotPaint);
				}
			}
		}
		// With mAllowDrawPath false, only the rings and the chosen dots show.
		if (!mAllowDrawPath || mPattern.isEmpty()) {
			return;
		}
		mPathPaint.setColor(color);
		mPathPaint.setStrokeWidth(size * 0.06f);
		float lastX = 0;
		float lastY = 0;
		// Lines join the dot centres in drawing order.
		for (int i = 0; i < mPattern.size(); i++) {
			Cell cell = mPattern.get(i);
			float cx = centerXForColumn(cell.getColumn());
			float cy = centerYForRow(cell.getRow());
			if (i > 0) {
				canvas.drawLine(lastX, lastY, cx, cy, mPathPaint);
			}
			lastX = cx;
			lastY = cy;
		}
		// While drawing, one more line runs from the last dot to the finger.
		if (mPatternInProgress) {
			canvas.drawLine(lastX, lastY, mInProgressX, mInProgressY, mPathPaint);
		}
	}
}
