/*
 * A builder that assembles a dialog window from an inflated layout with title, content and button
 * areas, recording settings through chained setters and applying them in create(). In create(),
 * the content area is filled in order: message text, then an options list that replaces it, then a
 * custom view that replaces that, then an extra view added on top. A static list of dialogs is
 * shared by every builder. The close icon, dismiss(), the item listener and untagged button clicks
 * all go through removeDialog, which dismisses the most recent showing dialog in that list. The
 * static clear-selection flag is likewise shared between every builder and every item listener.
 */
package com.aldelin.sgcp.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends BaseDialogWindow{

	/**
	 * Style codes for buildButton; only CONFIRM and CANCEL get text and a background, so any other
	 * value, DEFAULT included, yields a bare Button.
	 */
	public static final int CANCEL_BUTTON_STYLE = 1;
	public static final int CONFIRM_BUTTON_STYLE = 2;
	public static final int DEFAULT_BUTTON_STYLE = 3;
	
	public BaseDialog(Context context) {
		super(context);
	}
	
	public static class Builder {
		
		public interface DismissListener{
			void onDialogDismiss();
		}

		public static boolean parentCanDismiss = true;
		private Context mContext = null;
		private BaseDialogWindow mDialog = null;
		private final int MSG_TEXT_COLOR = Color.rgb(112, 146, 190);
		/**
		 * Shared by all Builder instances; put appends to the end and removeDialog takes from the
		 * end, so the list behaves as a stack.
		 */
		private static List<BaseDialogWindow> mDialogList = new ArrayList<BaseDialogWindow>();
		private View mDialogBaseLayout = null;
		private FrameLayout mDialogTitleLayout = null;
		private FrameLayout mDialogContentLayout = null;
		private LinearLayout mDialogButtonLayout = null;

		private String mTitle = null;
		private String mMessage = null;
		private boolean mAddCloseIcon = false;
		private View mContent = null;
		private View mMoreView = null;

		private ArrayList<Button> mButtons = null;
		private ListView mOptionsList = null;
		private String[] mOptions = new String[0];
		/**
		 * Static, so its value is whatever the last constructor or setItems(items, clearSelection,
		 * ...) call left. Every OnDialogItemClickListener reads it when a click arrives, not when
		 * its list was built.
		 */
		private static boolean mClearSelectionMode = false;
		private DismissListener mDismissListener;
		/**
		 * When set, the close icon stops this recorder's playback before closing.
		 */
		public MP3Recorder mRecorder=null;
		public MP3Recorder getmRecorder() {
			return mRecorder;
		}

		public void setmRecorder(MP3Recorder mRecorder) {
			this.mRecorder = mRecorder;
		}
		/**
		 * Cleared when setItems gets null or no items; show() then builds nothing.
		 */
		private boolean mShow = true;
		
		
		public Builder(Context context) {
			// Reset so each new builder starts with positions passed through unchanged; this also
			// affects listeners of lists built earlier.
			mClearSelectionMode = false;
			mContext = context;
			init();
		}

		private void init() {
			mDialog = new BaseDialogWindow(mContext);

			mDialogBaseLayout = (LayoutInflater.from(mContext)).inflate(R.layout.dialog_layout, null);
			// Uses the window width known now; a later setDialogWidth does not change this
			// minimum.
			mDialogBaseLayout.setMinimumWidth(mDialog.getWidth());
			mDialogTitleLayout = (FrameLayout) mDialogBaseLayout.findViewById(R.id.dialog_title_layout);
			mDialogContentLayout = (FrameLayout) mDialogBaseLayout.findViewById(R.id.dialog_content_layout);
			mDialogButtonLayout = (LinearLayout) mDialogBaseLayout.findViewById(R.id.dialog_buttons_layout);
			mButtons = new ArrayList<Button>();
			// Close icon: stops recorder playback if one is set, sets the music stream's mute
			// state to match CommonVariable.isstate, then runs the same path as dismiss().
			mDialogTitleLayout.findViewById(R.id.dialog_title_close_icon).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							if(getmRecorder()!=null){
								closeRecorder(mRecorder);
							}
							if(CommonVariable.isstate){
								((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
							}else{
								((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
							}
							dismiss();
						}
					});
			// Touches outside the window do not cancel it; only the icon, buttons, items or
			// cancelable back handling close it.
			mDialog.setCanceledOnTouchOutside(false);
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}
		
		/**
		 * Applied at once to the layout, unlike most setters, which are deferred to create().
		 */
		public Builder setContentPadding(int padding) {
			mDialogContentLayout.setPadding(padding, padding, padding, padding);
			return this;
		}

		public Builder setTitle(int stringId) {
			mTitle = mContext.getString(stringId);
			return this;
		}
		
		public Builder addCloseIcon() {
			mAddCloseIcon = true;
			return this;
		}
		
		/**
		 * Hides the whole title area, so a title or close icon set later will not be visible.
		 */
		public Builder addLayout(){
			mDialogTitleLayout.setVisibility(View.GONE);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int stringId) {
			mMessage = mContext.getString(stringId);
			return this;
		}

		public Builder setDialogContentView(View view) {
			mContent = view;
			return this;
		}

		public Builder setDialogContentView(int layoutId) {
			mContent = LayoutInflater.from(mContext).inflate(layoutId, null);
			return this;
		}

		/**
		 * dismiss() uses this view's window token to hide the soft keyboard.
		 */
		public View getContentView() {
			return mContent;
		}

		public Builder addView(View view) {
			mMoreView = view;
			return this;
		}

		public Builder setItems(String[] items, boolean clearSelection,
				OnDialogItemClickListener onDialogItemClickListener) {
			mClearSelectionMode = clearSelection;
			if (!mClearSelectionMode) {
				return setItems(items, onDialogItemClickListener);
			} else {
				// Prepends the clear entry, e.g. {"A","B"} becomes {clear,"A","B"};
				// OnDialogItemClickListener later maps index 0 to -1 and the others back by one.
				String[] tmpArr = new String[items.length + 1];
				tmpArr[0] = mContext.getString(R.string.bi_clear_selection);
				for (int i = 1; i < tmpArr.length; i++) {
					tmpArr[i] = items[i - 1];
				}
				return setItems(tmpArr, onDialogItemClickListener);
			}
		}

		public Builder setItems(String[] items,
				OnDialogItemClickListener onDialogItemClickListener) {
			// With nothing to list, mOptions and mOptionsList keep their earlier values and show()
			// is suppressed.
			if (items == null || items.length == 0) {
				mShow = false;
				return this;
			}
			mOptions = items;
			mOptionsList = new ListView(mContext);
			// The adapter's touch handler calls this listener directly after the release
			// animation.
			mOptionsList.setAdapter(new BaseDialogAdapter(onDialogItemClickListener));
			mOptionsList.setOnItemClickListener(onDialogItemClickListener);
			mOptionsList.setBackgroundColor(0);
			mOptionsList.setCacheColorHint(0);
			mOptionsList.setDivider(new ColorDrawable(mContext.getResources().getColor(
					R.color.sgcp_gray_hide)));
			mOptionsList.setDividerHeight(2);
			mOptionsList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			return this;
		}

		public Builder addButton(Button button) {
			mButtons.add(button);
			return this;
		}

		/**
		 * Clears only when two or more buttons exist. For example, negative then positive gives
		 * [cancel, confirm], and a third call starts over with one button.
		 */
		public Builder addPositiveButton(OnDialogButtonClickListener listener) {
			if (mButtons.size() > 1) {
				mButtons.clear();
			}
			addButton(CONFIRM_BUTTON_STYLE, listener);
			return this;
		}

		public Builder addNegativeButton(OnDialogButtonClickListener listener) {
			if (mButtons.size() > 1) {
				mButtons.clear();
			}
			addButton(CANCEL_BUTTON_STYLE, listener);
			return this;
		}

		/**
		 * @param style
		 *            按钮样式，在BaseDialog里定义的常量
		 * @param listener
		 *            按钮监听器
		 */
		public Builder addButton(int style, OnDialogButtonClickListener listener) {
			Button button = buildButton(mContext, style);
			// The tag lets OnDialogButtonClickListener dismiss this exact window rather than the
			// top of the shared list.
			button.setTag(mDialog);
			if (listener == null) {
				// With no listener, a click does nothing but close the dialog, because false means
				// "not intercepted".
				button.setOnClickListener(new OnDialogButtonClickListener() {
					@Override
					public boolean onDialogButtonClick(View v) {
						return false;
					}
				});
			} else {
				button.setOnClickListener(listener);
			}
			mButtons.add(button);
			return this;
		}

		/**
		 * @param style
		 *            按钮样式，在BaseDialog里定义的常量
		 * @return 返回一个配置好样式的按钮
		 */
		public static Button buildButton(Context context, int style) {
			Button button = new Button(context);
			if (style == CONFIRM_BUTTON_STYLE) {
				button.setText(R.string.confirm);
				button.setBackgroundResource(R.drawable.common_btn_confirm_selector);
			} else if (style == CANCEL_BUTTON_STYLE) {
				button.setText(R.string.cancel);
				button.setBackgroundResource(R.drawable.common_btn_cancel_selector);
			}
			return button;
		}

		public Builder setDialogWidth(int width) {
			// Adds 20 to the requested width, e.g. 400 becomes 420.
			mDialog.setWidth(width + 20);
			return this;
		}

		public Builder setDialogHeight(int height) {
			mDialog.setHeight(height);
			return this;
		}

		public Builder setCancelable(boolean flag) {
			mDialog.setCancelable(flag);
			return this;
		}

		public BaseDialogWindow create() {
			// Title text is applied only if set; otherwise the title view keeps its layout
			// defaults.
			if (mTitle != null) {
				TextView titleTV = (TextView) mDialogTitleLayout.findViewById(R.id.dialog_title);
				titleTV.setShadowLayer(2f, 2f, 2f, 0xAAAAAAAA);
				titleTV.setVisibility(View.VISIBLE);
				titleTV.setText(mTitle);
			}

			if (mAddCloseIcon) {
				mDialogTitleLayout.findViewById(R.id.dialog_title_close_icon).setVisibility(
						View.VISIBLE);
			}

			if (mMessage != null) {
				TextView msgTV = (TextView) mDialogContentLayout.findViewById(R.id.dialog_message);
				msgTV.setText(mMessage);
				msgTV.setPadding(0, 30, 0, 30);
				msgTV.setTextColor(MSG_TEXT_COLOR);
				msgTV.setVisibility(View.VISIBLE);
			}

			if (mOptionsList != null) {
				// The options list displaces everything in the content area, including the message
				// view just filled.
				mDialogContentLayout.removeAllViews();
				mDialogContentLayout.addView(mOptionsList);
			}

			// A custom view wins over both message and options, because it clears the area again.
			if (mContent != null) {
				mDialogContentLayout.removeAllViews();
				mDialogContentLayout.addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}

			// Added last without clearing. Since the parent is a FrameLayout, it stacks over
			// whatever is already there.
			if (mMoreView != null) {
				mDialogContentLayout.addView(mMoreView);
			}

			if (mButtons.size() != 0) {
				addButtonInLayout();
			}

			mDialog.setContentView(mDialogBaseLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return mDialog;
		}

		public void show() {
			if (mShow) {
				// Each call runs create() again on the same window and views.
				create().show();
			}
		}

		public static void put(BaseDialogWindow dialog) {
			mDialogList.add(dialog);
		}

		public static void remove(BaseDialogWindow dialog) {
			mDialogList.remove(dialog);
		}

		public static List<BaseDialogWindow> getDialogList() {
			return mDialogList;
		}

		private void addButtonInLayout() {
			// Cleared first so that a repeated create() does not add the buttons twice.
			mDialogButtonLayout.removeAllViews();
			if (mButtons.size() == 1) {
				Button temp = mButtons.get(0);
				temp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				// A single button wraps its content with small margins; these params replace those
				// set just above.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 10, 3, 10);
				temp.setLayoutParams(lp);
				mDialogButtonLayout.setVisibility(View.VISIBLE);
				mDialogButtonLayout.addView(temp);
			} else if (mButtons.size() == 2) {
				// Two buttons share one params object; zero width with weight 1 splits the row
				// evenly.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				lp.setMargins(5, 5, 5, 5);
				for (Button temp : mButtons) {
					temp.setLayoutParams(lp);
					mDialogButtonLayout.setVisibility(View.VISIBLE);
					mDialogButtonLayout.addView(temp);
				}
			} else {
				// Three or more buttons each get width/(count+1), e.g. a width of 600 with 3
				// buttons gives 150 each, leaving a quarter of the row free.
				int w = mDialog.getWidth() / (mButtons.size() + 1);
				for (int i = 0; i < mButtons.size(); i++) {
					Button temp = mButtons.get(i);
					temp.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
					mDialogButtonLayout.setVisibility(View.VISIBLE);
					mDialogButtonLayout.addView(temp);
				}
			}
		}

		public boolean isShowing() {
			return mDialog.isShowing();
		}

		private class BaseDialogAdapter extends BaseAdapter {
			private OnDialogItemClickListener mOnItemClick = null;
			int mTouchSlop = 0;
			float startY = 0;

			public BaseDialogAdapter(OnDialogItemClickListener onItemClick) {
				mOnItemClick = onItemClick;
				mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
			}

			@Override
			public int getCount() {
				// Reads the array set by setItems before the adapter was created.
				return mOptions.length;
			}

			@Override
			public Object getItem(int i) {
				return i;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int position, View view, ViewGroup viewgroup) {
				// Builds fresh views on every call; the recycled view argument is ignored.
				LinearLayout layout = new LinearLayout(mContext);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_gray_hide));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) mContext.getResources().getDimension(R.dimen.but_min_width));

				final TextView textView = new TextView(mContext);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
						.getDimensionPixelSize(R.dimen.text_xmedium));
				textView.setText(mOptions[position]);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				// Press animation; the item click fires after release if the finger barely moved
				textView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.startAnimation(getAnimation(true));
							startY = event.getY();
						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL
								|| event.getAction() == MotionEvent.ACTION_UP) {
							// Only vertical travel between down and release counts. It is compared
							// with the system touch slop once the release animation ends.
							int movement = (int) (Math.abs(event.getY() - startY));
							// If the press animation has finished, the release one starts now;
							// otherwise it is set to take over the running one.
							if (v.getAnimation().hasEnded()) {
								v.startAnimation(getAnimation(false));
							} else {
								v.setAnimation(getAnimation(false));
							}
							v.getAnimation().setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (movement < mTouchSlop) {
										if (mOnItemClick != null) {
											mOnItemClick.onItemClick(mOptionsList, v, position,
													getItemId(position));
										}
									}
									v.clearAnimation();
								}
							});
						}
						// Consuming every event keeps the whole gesture, through UP or CANCEL, on
						// this view.
						return true;
					}
				});
				layout.addView(textView, lp);
				return layout;
			}

			/**
			 * Press shrinks the view to 95% width and 80% height around its centre over 200 ms;
			 * release reverses it. Fill-after holds the end state between the two.
			 */
			private ScaleAnimation getAnimation(boolean pressed) {
				ScaleAnimation scaleAnimation;
				if (pressed) {
					scaleAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.8f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
				} else {
					scaleAnimation = new ScaleAnimation(0.95f, 1f, 0.8f, 1f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
				}
				scaleAnimation.setFillEnabled(true);
				scaleAnimation.setFillAfter(true);
				return scaleAnimation;
			}

		}

		public Builder setDismissListener(DismissListener dismissListener){
			this.mDismissListener=dismissListener;
			return this;
		}

		/**
		 * Hides the keyboard, then dismisses the top showing dialog in the shared list, which need
		 * not be this builder's window, and finally notifies the listener.
		 */
		public void dismiss() {
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(getContentView() != null){
				im.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
			}
			removeDialog(false);
			if(mDismissListener != null){
				mDismissListener.onDialogDismiss();
			}
		}

		private void closeRecorder(MP3Recorder mRecorder) {
			mRecorder.stopPlayback();
		}

		/**
		 * Pops entries from the end. Null or hidden entries are dropped and the loop goes on. With
		 * deep false it stops after the first showing dialog it dismisses; with deep true it
		 * empties the list. For example, [A showing, B hidden, C showing] with deep false
		 * dismisses C and leaves [A, B]. Exceptions are logged, not thrown.
		 */
		public static void removeDialog(boolean deep) {
			try {
				while (mDialogList.size() > 0) {
					BaseDialogWindow dialog = mDialogList.remove(mDialogList.size() - 1);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						if (deep) {
							continue;
						} else {
							return;
						}
					}
				}
			} catch (Exception e) {
				Debug.Log(e);
			}
		}

		public static abstract class OnDialogButtonClickListener implements
				android.view.View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Returning true keeps the dialog open.
				boolean intercept = onDialogButtonClick(v);
				if (!intercept) {
					Object tag = v.getTag();
					// addButton(int, ...) sets the tag; buttons passed to addButton(Button) keep
					// whatever tag the caller gave them, and a null tag falls back to the shared
					// list.
					if (tag != null) {
						((BaseDialogWindow) tag).dismiss();
					} else {
						removeDialog(false);
					}
				}
			}

			public abstract boolean onDialogButtonClick(View v);
		}

		public static abstract class OnDialogItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the handler runs.
				removeDialog(false);
				// In clear mode, position 0 becomes -1 with isClear true, and position n becomes
				// n-1; otherwise the position is passed through unchanged.
				if (mClearSelectionMode) {
					int truePosition = 0;
					boolean isClear = false;
					if (position == 0) {
						isClear = true;
						truePosition = -1;
					} else {
						truePosition = position - 1;
					}
					onDialogItemClick(parent, view, truePosition, isClear);
				} else {
					onDialogItemClick(parent, view, position, false);
				}
			}

			/**
			 * The return value is not used by onItemClick.
			 */
			public abstract boolean onDialogItemClick(AdapterView<?> parent, View view, int position,
					boolean isClear);
		}
	}
}
