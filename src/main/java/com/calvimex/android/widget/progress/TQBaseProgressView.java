/*
 * Abstract View holding the state shared by the progress widgets: value, max, run direction, text
 * and four paints, all seeded from XML attributes in the constructor. Each size change stores the
 * dimensions, derives the bar size and blank space, then calls beforeInit and the subclass's init
 * before drawing. setProgress and setmMaxProgress go through refreshText, which rebuilds the
 * percentage text, notifies the listener and schedules a redraw. start posts a self-rescheduling
 * task that steps progress by one toward max or zero and stops once it would leave that range.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calvimex.android.design.widget.R;

public abstract class TQBaseProgressView extends View {

    /**
     * Kept because attribute reading uses it; setContext replaces it but changes nothing already
     * read.
     */
    protected Context mContext;

    //Progress bar width ,default equal progress height
    protected int mProgressSize;

    /**
     * progress background color
     */
    protected int mProgressColorBackground;

    /**
     * current color
     */
    protected int mProgressColor;

    /**
     * current progress
     */
    protected double mProgress;

    /**
     * max progress
     */
    protected int mMaxProgress;

    /**
     * Replaced during construction, since initBaseAttrs ends with refreshText.
     */
    protected String mText = "";
    /**
     * Font size
     */
    protected int mTextSize;
    /**
     * Font color
     */
    protected int mTextColor;
    /**
     * Whether to display the text, do not display the default text
     */
    protected boolean mTextVisible;
    /**
     * Whether the center display text
     */
    protected boolean mTextCenter;

    /**
     * Stroke color
     */
    protected int mStrokeColor;

    /**
     * Stroke width
     */
    protected int mStrokeWidth;

    /**
     * Whether display stroke
     */
    protected boolean mStrokeShow;
    /**
     * View width
     */
    protected int mWidth;

    /**
     * View height
     */
    protected int mHeight;

    /**
     * Subclasses change its style, stroke and shader in init and setOutGradient.
     */
    protected Paint mProgressPaint;

    protected Paint mProgressBgPaint;

    protected Paint mTextPaint;

    /**
     * Set to a stroke style, so it outlines rather than fills.
     */
    protected Paint mStrokePaint;
    /**
     * Blank space on each side of the progress bar.
     */
    protected int mBlankSpace;

    /**
     * Automatic execution time
     */
    protected long mTimeMillis = 0L;

    /**
     * Progress Status
     */
    protected int mProgressStatu;

    /**
     * Only one listener is held; addOnProgressListener replaces any earlier one.
     */
    protected IProgressListener mListener;

    public TQBaseProgressView(Context context) {
        this(context, null);
    }

    public TQBaseProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initPaint, since the paints take their colors, text size and
     * stroke width from those fields.
     */
    public TQBaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initBaseAttrs(attrs);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        // A size of 0 means no size attribute was given, so the bar fills the full height.
        if (mProgressSize == 0) {
            mProgressSize = mHeight;
        }
        // Centers the bar vertically: a height of 40 with a size of 20 leaves 10 above and 10
        // below.
        mBlankSpace = (mHeight - mProgressSize) / 2;
        // Runs on every size change, so init must tolerate being called more than once.
        beforeInit();
        init();
    }

    public void beforeInit() {
    }

    /**
     * Initialization properties
     *
     */
    private void initBaseAttrs(AttributeSet attributeSet) {
        TypedArray ta = mContext.obtainStyledAttributes(attributeSet, R.styleable.TQBaseProgressView);
        mMaxProgress = ta.getInteger(R.styleable.TQBaseProgressView_tq_progress_max, 100);
        mProgressStatu = ta.getInt(R.styleable.TQBaseProgressView_tq_progress_state, IProgress.ProgressStatus.COUNT);
        // Only counting up reads the value attribute; counting back always starts from max.
        if (mProgressStatu == IProgress.ProgressStatus.COUNT) {
            mProgress = ta.getInteger(R.styleable.TQBaseProgressView_tq_progress_value, 0);
        } else {//CountBack
            mProgress = mMaxProgress;
        }
        mProgressSize = ta.getDimensionPixelOffset(R.styleable.TQBaseProgressView_tq_progress_size, 0);
        mProgressColorBackground = ta.getColor(R.styleable.TQBaseProgressView_tq_progress_color_background, ContextCompat.getColor(mContext, R.color.tq_progress_bg_color));
        mProgressColor = ta.getColor(R.styleable.TQBaseProgressView_tq_progress_color, ContextCompat.getColor(mContext, R.color.tq_progress_color));
        mTextSize = ta.getDimensionPixelSize(R.styleable.TQBaseProgressView_tq_progress_text_size, sp2px(10));
        mTextColor = ta.getColor(R.styleable.TQBaseProgressView_tq_progress_text_color, Color.WHITE);
        mTextVisible = ta.getBoolean(R.styleable.TQBaseProgressView_tq_progress_text_visible, false);
        mTextCenter = ta.getBoolean(R.styleable.TQBaseProgressView_tq_progress_text_center, false);
        mStrokeColor = ta.getColor(R.styleable.TQBaseProgressView_tq_progress_stroke_color, Color.WHITE);
        mStrokeWidth = ta.getDimensionPixelOffset(R.styleable.TQBaseProgressView_tq_progress_stroke_width, dp2px(1));
        mStrokeShow = ta.getBoolean(R.styleable.TQBaseProgressView_tq_progress_stroke_show, false);

        ta.recycle();
        // The listener is still null here, so this only sets the text and posts a redraw.
        refreshText();
    }

    private void initPaint() {
        mProgressBgPaint = new Paint();
        mProgressBgPaint.setAntiAlias(true);
        mProgressBgPaint.setColor(mProgressColorBackground);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mProgressColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Outside border gradient color
     *
     * @param colors Multiple colors
     */
    public void setOutGradient(@ColorInt int... colors) {
        // Defaults to a colored stroke; the two-argument form does nothing here and is left for
        // subclasses to override.
        setOutGradient(true, colors);
    }

    /**
     * Outside border gradient color
     *
     * @param strokeColored Whether or not border color
     * @param colors        colors
     */
    public void setOutGradient(boolean strokeColored, @ColorInt int... colors) {

    }

    /**
     * Measures str with the text paint, so the current text size applies.
     */
    protected Rect getTextRect(String str) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(str, 0, str.length(), rect);
        return rect;
    }

    protected int getBaseline(Paint paint) {
        return getBaseline(paint, getMeasuredHeight());
    }

    /**
     * Text baseline for the given height.
     */
    protected int getBaseline(Paint paint, int h) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // top is negative, so this is the offset from the center of the glyph box to the baseline.
        // With top −20 and bottom 5 it gives 12 − 5 = 7, and h = 100 puts the baseline at 57.
        int distanceY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        int baseline = h / 2 + distanceY;
        return baseline;
    }

    /**
     * Stores the value without clamping, so the text can read above 100% or below 0%.
     */
    public void setProgress(double progress) {
        this.mProgress = progress;
        refreshText();
    }

    public void setmMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
        refreshText();
    }

    protected void refreshText() {
        // The percentage is truncated: 33.9 of 100 gives "33%". With max 0 the double division
        // yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        mText = (int) (mProgress / mMaxProgress * 100) + "%";
        if (mListener != null) {
            // The listener's first argument is this percentage, not mProgress.
            mListener.onProgressChange((int)(mProgress / mMaxProgress * 100), mMaxProgress);
        }
        // postInvalidate lets this run off the UI thread.
        postInvalidate();
    }

    public void start() {
        // Clearing first keeps at most one pending task, and counting resumes from the current
        // progress.
        stop();
        post(progressChangeTask);
    }

    public void reStart() {
        // Rewinds to 0 or to max, depending on run direction, before starting.
        resetProgress();
        start();
    }

    public void stop() {
        if (progressChangeTask != null) {
            removeCallbacks(progressChangeTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending task so it stops reposting once the view leaves the window.
        stop();
    }

    private void resetProgress() {
        switch (mProgressStatu) {
            case IProgress.ProgressStatus.COUNT:
                mProgress = 0;
                break;
            case IProgress.ProgressStatus.COUNT_BACK:
                mProgress = mMaxProgress;
                break;
            // Any other state value leaves progress as it is.
            default:
                break;
        }
    }

    public void addOnProgressListener(IProgressListener listener) {
        this.mListener = listener;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public int getProgressSize() {
        return mProgressSize;
    }

    public void setProgressSize(int mProgressSize) {
        this.mProgressSize = mProgressSize;
    }

    public int getProgressColorBackground() {
        return mProgressColorBackground;
    }

    public void setProgressColorBackground(int mProgressColorBackground) {
        this.mProgressColorBackground = mProgressColorBackground;
        // Color setters update the paint but do not invalidate, so the change shows on the next
        // draw.
        this.mProgressBgPaint.setColor(this.mProgressColorBackground);
    }

    public int getProgressColor() {
        return mProgressColor;
    }

    public void setProgressColor(int mProgressColor) {
        this.mProgressColor = mProgressColor;
        this.mProgressPaint.setColor(this.mProgressColor);
    }

    public String getText() {
        return mText;
    }

    /**
     * Custom text lasts until the next refreshText overwrites it with the percentage; the listener
     * still receives the percentage.
     */
    public void setText(String mText) {
        this.mText = mText;
        if (mListener != null) {
            mListener.onProgressChange((int)(mProgress / mMaxProgress * 100), mMaxProgress);
        }
        postInvalidate();
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
        this.mTextPaint.setTextSize(this.mTextSize);
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        this.mTextPaint.setColor(this.mTextColor);
    }

    public boolean isTextVisible() {
        return mTextVisible;
    }

    public void setTextVisible(boolean mTextVisible) {
        this.mTextVisible = mTextVisible;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        this.mStrokePaint.setStrokeWidth(this.mStrokeWidth);
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
        this.mStrokePaint.setColor(this.mStrokeColor);
    }

    public boolean isStrokeShow() {
        return mStrokeShow;
    }

    public void setStrokeShow(boolean mStrokeShow) {
        this.mStrokeShow = mStrokeShow;
    }

    public Paint getProgressBgPaint() {
        return mProgressBgPaint;
    }

    public void setProgressBgPaint(Paint paint) {
        this.mProgressBgPaint = paint;
    }

    public Paint getProgressPaint() {
        return mProgressPaint;
    }

    /**
     * Subclass init styles whichever paint is set when the size next changes, so a replaced paint
     * lacks that styling until then.
     */
    public void setProgressPaint(Paint paint) {
        this.mProgressPaint = paint;
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public void setTextPaint(Paint paint) {
        this.mTextPaint = paint;
    }

    public Paint getStrokePaint() {
        return mStrokePaint;
    }

    public void setStrokePaint(Paint paint) {
        this.mStrokePaint = paint;
    }

    public int getmMaxProgress() {
        return mMaxProgress;
    }

    public double getProgress() {
        return mProgress;
    }

    public int getProgressStatu() {
        return mProgressStatu;
    }

    public void setProgressStatu(int mProgressStatu) {
        this.mProgressStatu = mProgressStatu;
    }

    public long getTimeMillis() {
        return mTimeMillis;
    }

    /**
     * Each step waits mTimeMillis / 100 ms in integer division; 5000 gives 50 ms, so a max of 100
     * runs for about five seconds, and values under 100 give no delay.
     */
    public void setTimeMillis(long mTimeMillis) {
        this.mTimeMillis = mTimeMillis;
    }

    public boolean ismTextCenter() {
        return mTextCenter;
    }

    public void setmTextCenter(boolean mTextCenter) {
        this.mTextCenter = mTextCenter;
    }

    /**
     * Called from onSizeChanged after mWidth, mHeight, mProgressSize and mBlankSpace are set.
     */
    public abstract void init();

    /**
     * Automatic progress execution
     */
    private Runnable progressChangeTask = new Runnable() {
        // Drops any other queued copies of itself before stepping once.
        @Override
        public void run() {
            removeCallbacks(this);
            switch (mProgressStatu) {
                case IProgress.ProgressStatus.COUNT:
                    mProgress += 1;
                    break;
                case IProgress.ProgressStatus.COUNT_BACK:
                    mProgress -= 1;
                    break;
            }
            // Passing a bound clamps the value and returns without rescheduling, which ends the
            // run. The clamped value skips refreshText: at 100 of 100 the step reaches 101, is set
            // back to 100, and the text stays as last drawn.
            if (mProgress < 0 || mProgress > mMaxProgress) {
                mProgress = validateProgress(mProgress);
                return;
            }

            setProgress(mProgress);
            // 0 means no duration was set, giving a 1 ms delay between steps.
            if (mTimeMillis == 0L) {
                postDelayed(progressChangeTask, 1);
            } else {
                postDelayed(progressChangeTask, mTimeMillis / 100);
            }

        }
    };

    public int sp2px(float spValue) {
        // The cast truncates, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Pins the value into the range 0 to mMaxProgress.
     */
    private double validateProgress(double progress) {
        double validProgress = progress;
        if (progress > mMaxProgress) {
            validProgress = mMaxProgress;
        } else if (progress < 0) {
            validProgress = 0;
        }
        return validProgress;
    }

}
