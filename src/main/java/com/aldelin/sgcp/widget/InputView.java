/*
 * Lays out a form row: a title TextView followed by an edit box that takes the remaining width.
 * The attribute constructor reads options from XML before init builds both children, because init
 * depends on those fields: button mode, required mark, title size, initial content, multi-line and
 * max length. In button mode the box takes no keyboard input or touch focus and acts as a
 * clickable selector, and convert switches modes later. Most setters and listeners are passed on
 * to the box rather than the container.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;

public class InputView extends LinearLayout {
	private TextView mTitle = null;
	private SelectorDrawableEditText mInputBox = null;
	private Context mContext = null;
	private String mText = null;
	private int mTitleSize = 10;
	private int mEditLength = 0;
	private String mBoxContent = null;
	private boolean mUseButton = false;
	private boolean mRequire = false;
	private boolean mHaveMoreLine = false;
	private final String nameSpace = "http://schemas.android.com/apk/res/android";
	private int mRequiredIconHeight = 45;
	private final static int MARGIN = 5;
    
	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRequiredIconHeight = context.getResources().getDimensionPixelSize(
				R.dimen.requiredicon_height);
		// The android text attribute, resolved as a string resource, becomes the title;
		// R.string.empty is used when it is absent.
		final int i = attrs.getAttributeResourceValue(nameSpace, "text",
				R.string.empty);
		mText = context.getString(i);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.InputView);
		// Styleable entries are read by index, so these numbers must match the order of the
		// InputView styleable.
		mUseButton = a.getBoolean(5, false);
		mRequire = a.getBoolean(3, false);
		mTitleSize = a
				.getDimensionPixelSize(
						4,
						context.getResources().getDimensionPixelSize(
								R.dimen.text_xlarge));
		mBoxContent = a.getString(2);
		mHaveMoreLine = a.getBoolean(1, false);
		mEditLength = a.getInteger(0, 0);
		a.recycle();
		init(context, attrs);
		// The box gets the container's id, so both views share one id.
		mInputBox.setId(this.getId());
	}

	public InputView(Context context) {
		// The plain constructor keeps the field defaults: a 10 px title, a 45 px icon, no button
		// mode, no required mark and no length limit.
		super(context);
		super.onSaveInstanceState();
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		initTextView(context);
		addView(mTitle);
		initEditText(attrs, context);
		addView(mInputBox);
		setPadding(
				0,
				mContext.getResources().getInteger(R.integer.inputview_padding),
				0,
				mContext.getResources().getInteger(R.integer.inputview_padding));
	}

	private void initTextView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mTitle = new TextView(mContext);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
          mTitle.setTextColor(android.graphics.Color.BLACK);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setLayoutParams(lp);
		mTitle.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.alpha_enter));
		// The margin is set on the params object already attached to the title, so it still
		// applies at layout.
		lp.rightMargin=MARGIN;
		if (mText != null) {
			mTitle.setText(mText);
		}
	}

	private void initEditText(AttributeSet attrs, Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, 1);
		if (attrs == null) {
			mInputBox = new SelectorDrawableEditText(mContext);
		} else {
			// The same attribute set goes to the box, so XML attributes style it before the
			// settings below override some of them.
			mInputBox = new SelectorDrawableEditText(mContext, attrs);
		}
		if (mInputBox.getVisibility() != View.VISIBLE) {
			mInputBox.setVisibility(View.VISIBLE);
		}
		mInputBox.setBackgroundResource(R.color.Transparent);
		mInputBox.setTextColor(android.graphics.Color.BLACK);
		mInputBox.setHint("");
		mInputBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		// The content attribute is written into the box. Without it the text is cleared.
		if (mBoxContent == null) {
			mInputBox.setText("");
		} else {
			mInputBox.setText(mBoxContent);
		}

		if (mUseButton) {
			// Multi-line boxes keep their input type in button mode.
			if (!mHaveMoreLine) {
				mInputBox.setInputType(InputType.TYPE_NULL);
			}
			mInputBox.clearFocus();
			mInputBox.setFocusableInTouchMode(false);
			mInputBox.setCursorVisible(false);
			// Sets a normal and a pressed right-side drawable, and text colors for the two states.
			mInputBox.setRightDrawables(context.getResources().getDrawable(
					R.drawable.inputview_right_normal), context.getResources()
					.getDrawable(R.drawable.inputview_right_press));
			mInputBox.setTextColors(
					android.graphics.Color.BLACK,
					GlobalApplication.getInstance().getResources()
							.getColor(R.color.sgcp_issue_button_red));
		}
		if (mUseButton) {
			if (mInputBox.getHint() != null) {
				mInputBox.setHint(mInputBox.getHint());
			} else {
				mInputBox.setHint(R.string.please_selecter);
			}
		}
		// Puts the required icon on the left of the title here, while setRequiredIcon and
		// enableRequire put it on the right.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(
				getRequiredIcon(mRequiredIconHeight), null, null, null);
		// Zero means no length limit.
		if (mEditLength != 0) {
			setInputMaxLength(mEditLength);
		}
		mTitle.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.alpha_enter));
		mInputBox.setLayoutParams(lp);
	}

	public void setInputMaxLength(int length) {
		mEditLength = length;
		// Replaces every filter on the box with a single length filter.
		mInputBox
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mEditLength) });
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setRequiredIcon() {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getRequiredIcon(mRequiredIconHeight), null);
	}

	private BitmapDrawable getRequiredIcon(int size) {
		// The text size is at least 60: a size of 45 gives 60, larger than the bitmap, and a size
		// of 100 gives 90.
		int textSize = size - 10 <= 60 ? 60 : size - 10;
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		p.setTextAlign(Paint.Align.CENTER);
		float bottom = fontMetrics.bottom;
		float top = fontMetrics.top;
		float height = bottom - top;
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Places the baseline so the glyph's full top-to-bottom height sits centred in the square.
		float y = size - ((size - height) / 2) - bottom;
		// Without the required flag a blank glyph is drawn, so the title keeps the same indent
		// either way.
		if (mRequire) {
			c.drawText("*", size / 2, y, p);
		} else {
			c.drawText(" ", size / 2, y, p);
		}
		return new BitmapDrawable(b);
	}

	public void convert(boolean useButton) {
		if (useButton) {
			convertToButton();
		} else {
			// Leaving button mode does not restore the cursor or long-click settings that
			// convertToButton changed.
			mInputBox.setBackgroundResource(R.color.Transparent);
			if (!mHaveMoreLine) {
				mInputBox.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			mInputBox.setFocusableInTouchMode(true);
		}
	}

	/**
	 * 切换到按钮模式
	 * 
	 */
	private void convertToButton() {
		if (!mHaveMoreLine) {
			mInputBox.setInputType(InputType.TYPE_NULL);
		}
		mInputBox.clearFocus();
		mInputBox.setBackgroundResource(R.drawable.btn_pull_down_selector);
		mInputBox.setFocusableInTouchMode(false);
		mInputBox.setLongClickable(false);
		mInputBox.setCursorVisible(false);
	}

	public TextView getTextView() {
		return mTitle;
	}

	public void setHint(String hint) {
		mInputBox.setHint(hint);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public EditText getEditText() {
		return mInputBox;
	}

	public void disableRequire() {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	public void enableRequire() {
		// The icon shows an asterisk only when the required attribute was set; otherwise it draws
		// a blank square.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getRequiredIcon(mRequiredIconHeight), null);
	}

	public boolean isRequired() {
		return mRequire;
	}

	public String getContent() {
		return mInputBox.getText().toString();
	}
	/**
	 * Same as getContent: both read the box, not the title.
	 */
	public String getText() {
		return getContent();
	}
	public void setContent(String text) {
		mInputBox.setText(text);
	}
	
	public void setText(String text) {
		mInputBox.setText(text);
	}
	public void setText(CharSequence text) {
		mInputBox.setText(text);
	}

	public void setEnabled(boolean enabled) {
		// Enabling or disabling also reaches the box.
		super.setEnabled(enabled);
		mInputBox.setEnabled(enabled);
	}

	private OnClickListener mOnClick;

	public void setOnClickListener(OnClickListener mOnClick) {
		// Until init has built the box, the call is ignored and the listener is not stored.
		if (mInputBox == null) {
			return;
		}
		this.mOnClick = mOnClick;
		mInputBox.setOnClickListener(this.mOnClick);
	}

	public OnClickListener getOnClickListener() {
		return mOnClick;
	}

	/**
	 * Touch and focus listeners attach to the box, not the container.
	 */
	public void setOnTouchListener(OnTouchListener l) {
		mInputBox.setOnTouchListener(l);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mInputBox.setOnFocusChangeListener(l);
	}

	public interface OnInputBoxTouchListener {
		void onTouch(View v, MotionEvent event);
	}

	private OnInputBoxTouchListener onTouch = null;

	public void setOnInputBoxTouchListener(OnInputBoxTouchListener onTouch) {
		this.onTouch = onTouch;
	}

	protected void onRestoreInstanceState(Parcelable state) {
		// Any exception from the superclass restore is caught and dropped, leaving the view's
		// current state.
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {

		}
	}
}
