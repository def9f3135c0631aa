package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * Image button that writes its word on its image: the placeholder art is a plain shape, so an
 * icon-only button says what it does. The word is the content description; an image set by
 * setImageResource brings its own word, the string named word_ and the image's name, when there
 * is one (the same button is submit on one screen and search on another).
 */
public class WordImageButton extends ImageButton {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mBackRect = new RectF();

	private final float mMaxWordSize;

	private final float mMargin;

	public WordImageButton(Context context) {
		this(context, null);
	}

	public WordImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public WordImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// An ImageButton makes itself focusable; in a list row it says android:focusable="false",
		// as the ImageView it replaces was, so the row keeps its clicks.
		if (attrs != null && !attrs.getAttributeBooleanValue(ANDROID_NS, "focusable", true)) {
			setFocusable(false);
		}
		mMaxWordSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		mMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		mWordPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (resId != 0) {
			int word = getResources().getIdentifier("word_" + getResources().getResourceEntryName(resId),
					"string", getContext().getPackageName());
			if (word != 0) {
				setContentDescription(getResources().getString(word));
			}
		}
	}

	@Override
	public void setContentDescription(CharSequence contentDescription) {
		super.setContentDescription(contentDescription);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (TextUtils.isEmpty(word)) {
			return;
		}
		// One line at up to 12sp; a word too long for the width goes on two lines.
		String text = word.toString();
		float width = getWidth() - 4 * mMargin;
		mWordPaint.setTextSize(mMaxWordSize);
		String[] lines = mWordPaint.measureText(text) <= width ? new String[] { text }
				: new String[] { text.substring(0, (text.length() + 1) / 2), text.substring((text.length() + 1) / 2) };
		float longest = Math.max(mWordPaint.measureText(lines[0]),
				lines.length > 1 ? mWordPaint.measureText(lines[1]) : 0);
		if (longest > width) {
			mWordPaint.setTextSize(mMaxWordSize * width / longest);
			longest = width;
		}
		Paint.FontMetrics metrics = mWordPaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float x = getScrollX() + getWidth() / 2f;
		float top = getScrollY() + (getHeight() - lineHeight * lines.length) / 2f;
		// The word sits on a patch of the image's colour, in black or white, whichever reads on it.
		int color = imageColor();
		if (Color.alpha(color) > 0) {
			mBackPaint.setColor(color);
			mBackRect.set(x - longest / 2 - mMargin, top, x + longest / 2 + mMargin, top + lineHeight * lines.length);
			canvas.drawRoundRect(mBackRect, mMargin, mMargin, mBackPaint);
		}
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		mWordPaint.setColor(Color.alpha(color) > 0 && luminance < 150 ? Color.WHITE : Color.BLACK);
		float y = top - metrics.ascent;
		for (String line : lines) {
			canvas.drawText(line, x, y, mWordPaint);
			y += lineHeight;
		}
	}

	/** The colour in the middle of the image shown, transparent when it is not a bitmap. */
	private int imageColor() {
		Drawable drawable = getDrawable() == null ? null : getDrawable().getCurrent();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return Color.TRANSPARENT;
		}
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
