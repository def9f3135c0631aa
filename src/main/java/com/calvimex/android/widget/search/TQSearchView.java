/*
 * A composite search bar that inflates a layout holding an edit field, a clear button, a search
 * button and a left label, styles them from XML attributes, and reports user actions to listener
 * interfaces. Every constructor chains to the three-argument one, which first reads the attributes
 * into fields and then applies those fields to the child views and wires the listeners. A search
 * fires from the search button or from a keyboard action, and validateSearchContent gates it by
 * checking the text against the current input type. Most setters store their value in the matching
 * field and also apply it at once, so the show/hide helpers can reapply stored icons later.
 */
package com.calvimex.android.widget.search;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvimex.android.design.widget.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索控件
 *
 */

public class TQSearchView extends LinearLayout implements ISearchView {
    private static final String TAG = "TQSearchView";
    private Context mContext;
    /**
     * Root of the inflated layout; limitSearchViewHeight casts its layout params to
     * LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout.
     */
    private View mSearchView;
    /**
     * Inner container that receives the background set by setSearchBackgroundResource, rather than
     * this view itself.
     */
    private LinearLayout mSearchLinLayout;
    private EditText mSearchEditText;
    private ImageButton mClearBtn;
    private TextView mSearchTextView;// 搜索按钮
    private TextView mSearchLeftTextView;//搜索左侧文字控件

    // 属性
    private int mSearchBg;    // 背景
    private int mSearchIcon;   // 放大镜图标
    private int mSearchLeftIcon; // searchLeft图标
    private int mClearIcon;   // 清除图标
    private int mSearchLeftMaxEms; // searchLeft控件文字可显示最大长度
    private String mSearchText;   // 搜索按钮文字
    private String mSearchLeftText; // searchLeft控件文字
    private int mSearchTextSize;  // 搜索按钮文字尺寸
    private int mSearchLeftTextSize; // searchLeft控件文字尺寸
    private int mSearchTextColor; // 搜索按钮文字颜色
    private int mSearchLeftTextColor; // searchLeft控件文字颜色
    private String mSearchContentText;   // 搜索内容文字
    private int mSearchContentTextSize;  // 搜索内容文字尺寸
    private int mSearchContentTextColor; // 搜索内容文字颜色
    private String mSearchHint;  // 搜索提示文字
    private int mSearchHintColor; // 搜索提示文字颜色
    private int mSearchViewHeight;   // 控件的高度
    private int mSearchCursorColor; // 光标颜色
    private int mSearchPaddingLeft; // 内容距离左侧间距
    private int mClearIconPaddingRight; // 清除图标距离右侧间距

    private boolean mShowSearchText;    // 搜索文字
    private boolean mShowSearchLeftText;    // searchLeft控件文字
    private boolean mShowSearchLeftIcon;    // searchLeft控件图标
    private boolean mShowSearchIcon;    // 搜索图标
    private boolean mShowClearIcon;     // 清除图标
    /**
     * When false, the edit field cannot take focus, and a tap on it is forwarded to
     * mISearchViewListener instead of opening the keyboard.
     */
    private boolean mIsSearchEnabled; // 搜索编辑事件是否可用


    /**
     * One of the ISearchView type constants; it drives both the keyboard type in
     * setSearchInputType and the format check in validateSearchContent.
     */
    private int mSearchInputType;

    private ISearchListener mISearchListener;
    private IClearListener mIClearListener;
    /**
     * Created lazily by addEditChangeListener and reset to null by clearListeners, so each watcher
     * callback checks it for null before iterating.
     */
    private List<ITextChangeListener> mITextChangeListener;
    private ISearchLeftListener mISearchLeftListener;
    private ISearchViewListener mISearchViewListener;
    private ISearchContentNullListener mISearchContentNullListener;

    /**
     * Defaults to -1, which means no limit; only a positive value installs a length filter.
     */
    private int mMaxSearchLength; // 最大搜索字符长度

    public TQSearchView(Context context) {
        this(context, null);
    }

    public TQSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before initViews, because initViews only copies the fields that
        // initAttrs fills.
        initAttrs(context, attrs);
        initViews(context);
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        {
            // If reading any attribute throws, the exception is logged, and every field not yet
            // assigned keeps its Java default (0, false or null), which initViews then applies as
            // is.
            try {

                final Resources resources = getResources();
                final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TQSearchView);

                mSearchBg = a.getResourceId(R.styleable.TQSearchView_tq_searchBackgroundResource, R.drawable.bg_tq_searchview);
                mShowSearchIcon = a.getBoolean(R.styleable.TQSearchView_tq_showSearchIcon, true);
                mShowSearchText = a.getBoolean(R.styleable.TQSearchView_tq_showSearchText, true);
                mShowClearIcon = a.getBoolean(R.styleable.TQSearchView_tq_showClearIcon, true);
                mShowSearchLeftText = a.getBoolean(R.styleable.TQSearchView_tq_showSearchLeftText, false);
                mShowSearchLeftIcon = a.getBoolean(R.styleable.TQSearchView_tq_showSearchLeftIcon, true);
                mIsSearchEnabled = a.getBoolean(R.styleable.TQSearchView_tq_isSearchEditEnabled, true);
                mSearchIcon = a.getResourceId(R.styleable.TQSearchView_tq_searchIcon, R.drawable.ic_search);
                mClearIcon = a.getResourceId(R.styleable.TQSearchView_tq_clearIcon, R.drawable.ic_search_delete);
                mSearchLeftIcon = a.getResourceId(R.styleable.TQSearchView_tq_searchLeftIcon, R.drawable.ic_down);
                // getOrDefault treats an empty string like a missing attribute, so
                // tq_searchText="" still shows the resource default.
                mSearchText = getOrDefault(a.getString(R.styleable.TQSearchView_tq_searchText), resources.getString(R.string.btn_search_text));
                // Dimensions are resolved to pixels here and later applied with COMPLEX_UNIT_PX,
                // so they are not scaled a second time.
                mSearchTextSize = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchTextSize, resources.getDimensionPixelSize(R.dimen.text_size_16sp));
                mSearchTextColor = a.getColor(R.styleable.TQSearchView_tq_searchTextColor, ContextCompat.getColor(context, R.color.td_design_colorLight));
                mSearchCursorColor = a.getColor(R.styleable.TQSearchView_tq_searchCursorColor, ContextCompat.getColor(context, R.color.td_design_colorLight));

                // There is no default, so this may be null; setText(null) then shows an empty
                // field, and the clear button stays hidden.
                mSearchContentText = a.getString(R.styleable.TQSearchView_tq_searchContentText);
                mSearchContentTextSize = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchContentTextSize, resources.getDimensionPixelSize(R.dimen.action_button_text_size));
                mSearchContentTextColor = a.getColor(R.styleable.TQSearchView_tq_searchContentTextColor, ContextCompat.getColor(context, R.color.color_333333));

                mSearchLeftText = getOrDefault(a.getString(R.styleable.TQSearchView_tq_searchLeftText), "全部");
                mSearchLeftTextSize = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchLeftTextSize, resources.getDimensionPixelSize(R.dimen.action_button_text_size));
                mSearchLeftTextColor = a.getColor(R.styleable.TQSearchView_tq_searchLeftTextColor, ContextCompat.getColor(context, R.color.color_333333));
                mSearchHint = getOrDefault(a.getString(R.styleable.TQSearchView_tq_searchHint), resources.getString(R.string.edit_hint));
                mSearchHintColor = a.getColor(R.styleable.TQSearchView_tq_searchHintColor, ContextCompat.getColor(context, R.color.color_999999));
                mSearchViewHeight = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchViewHeight, resources.getDimensionPixelSize(R.dimen.search_view_height));
                mSearchPaddingLeft = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchPaddingLeft, resources.getDimensionPixelSize(R.dimen.edit_padding_left));
                mClearIconPaddingRight = a.getDimensionPixelSize(R.styleable.TQSearchView_tq_ClearIconPaddingRight, resources.getDimensionPixelSize(R.dimen.edit_padding_left));

                // Default of 4 ems caps how wide the left label can grow.
                mSearchLeftMaxEms = a.getInteger(R.styleable.TQSearchView_tq_searchLeftMaxEms, 4);
                mSearchInputType = a.getInt(R.styleable.TQSearchView_tq_search_input_type, ISearchView.TEXT);
                // -1 leaves the edit field without a length filter, as limitEditLength only acts
                // on positive values.
                mMaxSearchLength = a.getInteger(R.styleable.TQSearchView_tq_maxSearchLength, -1);

                a.recycle();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 初始化内部控件
     *
     * @param context
     */
    private void initViews(Context context) {
        mContext = context;
        // attachToRoot is true, so the inflated views become children of this LinearLayout
        // directly.
        LayoutInflater.from(context).inflate(R.layout.layout_tq_search_view, this, true);
        mSearchView = findViewById(R.id.ll_searchView);
        mSearchLinLayout = (LinearLayout) findViewById(R.id.ll_search);
        mSearchEditText = (EditText) findViewById(R.id.edit_search);
        mClearBtn = (ImageButton) findViewById(R.id.btn_clear);
        mSearchTextView = (TextView) findViewById(R.id.tv_search);
        mSearchLeftTextView = (TextView) findViewById(R.id.tv_searchLeft);

        setSearchBackgroundResource(mSearchBg);
        mClearBtn.setImageResource(mClearIcon);
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchTextSize);
        mSearchTextView.setTextColor(mSearchTextColor);
        mSearchTextView.setText(mSearchText);
        mSearchEditText.setTextColor(mSearchContentTextColor);
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchContentTextSize);
        mSearchEditText.setText(mSearchContentText);
        mSearchEditText.setHintTextColor(mSearchHintColor);
        mSearchEditText.setHint(mSearchHint);
        mSearchLeftTextView.setText(mSearchLeftText);
        mSearchLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchLeftTextSize);
        mSearchLeftTextView.setTextColor(mSearchLeftTextColor);

        // Runs before the listeners exist; a positive limit also trims the initial content text,
        // because TextView passes setText input through its filters.
        limitEditLength(mMaxSearchLength);
        // Height is in pixels and is written into the root view's layout params.
        limitSearchViewHeight(mSearchViewHeight);
        mSearchLeftTextView.setMaxEms(mSearchLeftMaxEms);

        mSearchTextView.setVisibility(mShowSearchText ? VISIBLE : GONE);
        mSearchLeftTextView.setVisibility(mShowSearchLeftText ? VISIBLE : GONE);
        showOrHideSearchIcon(mSearchEditText, mShowSearchIcon, mSearchIcon);
        showOrHideClearButton(mClearBtn, mShowClearIcon, mSearchContentText);
        showOrHideSearchLeftIcon(mSearchLeftTextView, mShowSearchLeftIcon, mSearchLeftIcon);
        // setPadding replaces all four paddings, so any top, left or bottom padding set in the
        // layout on the clear button is reset to 0.
        mClearBtn.setPadding(0, 0, mClearIconPaddingRight, 0);

        // Tints the cursor through reflection; if that fails, the cursor keeps its stock look (see
        // setSearchCursorColor).
        setSearchCursorColor(mSearchCursorColor);
        // The edit-field click listener reads mIsSearchEnabled at click time, so the flag may be
        // changed later through isSearchEditEnabled.
        initListener();

        // Applied after the listeners so that the keyboard type and the enabled state reflect the
        // parsed attributes; isSearchEditEnabled also overrides any focusability set in the
        // layout.
        setSearchInputType(mSearchInputType);
        isSearchEditEnabled(mIsSearchEnabled);
    }

    /**
     * 输入类型: 0-文本 1-数字 2-身份证 3-手机号 4-邮箱
     */
    @Override
    public void setSearchInputType(int inputType) {
        // The stored type is kept even when the switch has no case for it, so
        // validateSearchContent still uses it (IDCARD is validated but changes no keyboard type).
        this.mSearchInputType = inputType;

        switch (mSearchInputType) {
            case ISearchView.TEXT:
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case ISearchView.NUMBER:
                mSearchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case ISearchView.PHONE:
                mSearchEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case ISearchView.EMAIL:
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            // IDCARD and any unknown value leave the field's current input type, from the layout
            // or an earlier call, untouched.
            default:
                break;
        }

        invalidate();
    }

    @Override
    public void isSearchEditEnabled(boolean enabled) {
        // Only focusability changes; the field stays clickable, so when disabled a tap reaches the
        // click listener set in initListener.
        this.mIsSearchEnabled = enabled;
        mSearchEditText.setFocusable(enabled);
        mSearchEditText.setFocusableInTouchMode(enabled);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s变化之前的文本
                if (mITextChangeListener != null) {
                    // Listeners are called in the order they were added; the list is iterated
                    // directly, so adding a listener from inside a callback would change the list
                    // mid-iteration.
                    Iterator<ITextChangeListener> iterator = mITextChangeListener.iterator();
                    while (iterator.hasNext()) {
                        ITextChangeListener next = iterator.next();
                        next.beforeTextChanged(s, start, count, after);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s变化之后的文本
                if (mITextChangeListener != null) {
                    Iterator<ITextChangeListener> iterator = mITextChangeListener.iterator();
                    while (iterator.hasNext()) {
                        ITextChangeListener next = iterator.next();
                        next.onTextChanged(s, start, before, count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including programmatic setText, so the clear button
                // shows only while there is text and tq_showClearIcon is on; e.g. deleting the
                // last character hides it.
                if (!TextUtils.isEmpty(s) && mShowClearIcon) {
                    mClearBtn.setVisibility(VISIBLE);
                } else {
                    mClearBtn.setVisibility(GONE);
                }
                if (mITextChangeListener != null) {
                    Iterator<ITextChangeListener> iterator = mITextChangeListener.iterator();
                    while (iterator.hasNext()) {
                        ITextChangeListener next = iterator.next();
                        // Listeners receive a String snapshot of the text, not the live Editable.
                        next.afterTextChanged(s.toString());
                    }
                }

                // 为空时，加一个listener
                if (null != mISearchContentNullListener && TextUtils.isEmpty(s.toString())) {
                    mISearchContentNullListener.onSearchContentNullClick();
                }
            }
        });

        mSearchTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索按钮事件
                if (mISearchListener != null && validateSearchContent()) {
                    mISearchListener.onSearchClick(mSearchEditText.getText().toString());
                }
            }
        });

        // Checked on each click, so later changes to the enabled flag apply.
        {
            mSearchEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only forwards the tap while editing is disabled; when enabled, the tap just
                    // focuses the field.
                    if (!mIsSearchEnabled && mISearchViewListener != null) {
                        mISearchViewListener.onSearchViewClick();
                    }
                }
            });
        }

        editorActionListener();

        // The clear listener receives the text as it was before clearing; clearing then runs the
        // watcher, which hides the button and may fire the empty-content listener.
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除按钮事件
                if (mIClearListener != null) {
                    mIClearListener.onClearClick(mSearchEditText.getText().toString());
                    setSearchContentClear();
                } else {
                    setSearchContentClear();
                }
            }
        });

        mSearchLeftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mISearchLeftListener != null) {
                    mISearchLeftListener.onSearchLeftClick();
                }
            }
        });
    }

    /**
     * Only IDCARD, PHONE and EMAIL are checked; TEXT and NUMBER always pass, even when empty. On
     * the first failing check it shows a toast and returns false.
     */
    private boolean validateSearchContent() {
        if (mSearchInputType == ISearchView.IDCARD) {
            if (!IDCardValidate.validate_effective(getSearchContent())) {
                Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (mSearchInputType == ISearchView.PHONE) {
            if (!isMobileNO(getSearchContent())) {
                Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (mSearchInputType == ISearchView.EMAIL) {
            if (!isEmailValid(getSearchContent())) {
                Toast.makeText(getContext(), "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void editorActionListener() {
        // Handles the listed IME actions plus a hardware Enter key-down; Enter key-up falls
        // through and returns false.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 如果是回车键,修改成搜索或者前往之类的
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // Unlike the button path, validation runs here even with no search listener,
                    // so a bad value can show a toast with nothing listening.
                    if (validateSearchContent()) {
                        if (mISearchListener != null) {
                            mISearchListener.onSearchClick(mSearchEditText.getText().toString());
                        }
                    }
                    // Returns true for every matched action, even when validation fails, so the
                    // keyboard does not carry out its default action, such as moving focus on
                    // NEXT.
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * String.matches needs the whole string to match: exactly 11 digits, starting with 1, then one
     * of 3, 4, 5, 7 or 8, then nine more digits. "13800000000" passes; "16000000000" fails on its
     * second digit; "1380000000" fails by length.
     */
    private boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        return mobiles.matches("[1][34578]\\d{9}");
    }


    private boolean isEmailValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 显示和隐藏清除按钮
     *
     * @param clearButton
     * @param showClearIcon
     */
    private void showOrHideClearButton(ImageButton clearButton, boolean showClearIcon, String s) {
        if (showClearIcon && !TextUtils.isEmpty(s)) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    /**
     * 显示和隐藏搜素图标
     *
     * @param editText
     * @param showSearchIcon
     * @param searchIcon
     */
    private void showOrHideSearchIcon(EditText editText, boolean showSearchIcon, int searchIcon) {
        // Both branches set the same padding; setPadding also zeroes the field's top, right and
        // bottom padding.
        if (showSearchIcon) {
            editText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, 0, 0, 0);
            editText.setPadding(mSearchPaddingLeft, 0, 0, 0);
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            editText.setPadding(mSearchPaddingLeft, 0, 0, 0);
        }
    }


    /**
     * 显示和隐藏搜素左侧右侧图标
     *
     * @param searchLeftTextView
     * @param showSearchLeftIcon
     * @param searchLeftIcon
     */
    private void showOrHideSearchLeftIcon(TextView searchLeftTextView, boolean showSearchLeftIcon, int searchLeftIcon) {
        // The icon goes on the right side of the label's text, unlike the search icon, which sits
        // on the left of the edit field.
        if (showSearchLeftIcon) {
            searchLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, searchLeftIcon, 0);
        } else {
            searchLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 如果为空则用默认的字符串
     *
     * @param src        原字符串
     * @param defaultStr 默认字符串
     * @return 获取到的字符串
     */
    private String getOrDefault(String src, String defaultStr) {
        // Returns defaultStr for both null and "", so an empty value cannot override the default.
        if (TextUtils.isEmpty(src)) {
            return defaultStr;
        }
        return src;
    }

    // 限制字数
    private void limitEditLength(int maxLength) {
        // The filter length is read from mMaxSearchLength, not the argument, so callers set the
        // field first, as both callers do. setFilters replaces every filter already on the field.
        if (maxLength > 0) {
            mSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxSearchLength)});
        }
    }

    /**
     * 限制控件高度
     *
     * @param viewHeight
     */
    private void limitSearchViewHeight(int viewHeight) {
        // Throws ClassCastException if the root's layout params are not LinearLayout.LayoutParams;
        // the height is taken as pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchView.getLayoutParams();
        params.height = viewHeight;
        mSearchView.setLayoutParams(params);
    }

    /**
     * 设置光标颜色
     *
     * @param color
     */
    @Override
    public void setSearchCursorColor(int color) {
        // Reads TextView's private cursor resource id and editor, then swaps the editor's cursor
        // drawable array for two copies tinted with color; SRC_IN keeps the drawable's shape and
        // replaces its color.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCurDrawableRes = f.getInt(mSearchEditText);

            Field f_Editor = TextView.class.getDeclaredField("mEditor");
            f_Editor.setAccessible(true);
            Object editor = f_Editor.get(mSearchEditText);

            //此处获得的mCursorDrawable是一个Drawable 数组
            Field f_Cursor_Drawable = editor.getClass().getDeclaredField("mCursorDrawable");
            f_Cursor_Drawable.setAccessible(true);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(getContext(), mCurDrawableRes);
            drawables[1] = ContextCompat.getDrawable(getContext(), mCurDrawableRes);
            if (drawables[0] != null) {
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            if (drawables[1] != null) {
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            f_Cursor_Drawable.set(editor, drawables);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void setSearchContentClear() {
        // setText("") runs the text watcher, so the clear button hides and the empty-content
        // listener fires.
        mSearchContentText = "";
        mSearchEditText.setText("");
    }

    @Override
    public void setSearchContent(String demoContent) {
        // Stored and shown at once; the watcher reacts just as it does to typing, and any length
        // filter trims the text.
        mSearchContentText = demoContent;
        mSearchEditText.setText(demoContent);
    }

    /**
     * 获取搜索文字
     *
     * @return
     */
    public String getSearchContent() {
        // Reads the live field, so it reflects typing, whereas mSearchContentText changes only
        // through setSearchContent and setSearchContentClear.
        return mSearchEditText.getText().toString();
    }

    /**
     * 设置搜索文字大小
     *
     * @param sizeId
     */
    @Override
    public void setSearchContentSize(int sizeId) {
        // The value is applied as a raw pixel size, not looked up as a resource.
        mSearchContentTextSize = sizeId;
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeId);
    }

    /**
     * 设置搜索文字颜色
     *
     * @param textColor
     */
    @Override
    public void setSearchContentColor(@ColorInt int textColor) {
        mSearchContentTextColor = textColor;
        mSearchEditText.setTextColor(textColor);
    }

    /**
     * 设置搜索提示文字
     *
     * @param demoHint
     */
    @Override
    public void setSearchHint(String demoHint) {
        mSearchHint = demoHint;
        mSearchEditText.setHint(demoHint);
    }

    /**
     * 设置搜提示文字颜色
     *
     * @param textColor
     */
    @Override
    public void setSearchHintColor(@ColorInt int textColor) {
        mSearchHintColor = textColor;
        mSearchEditText.setHintTextColor(textColor);
    }

    /**
     * 设置搜索控件高度
     *
     * @param sizeId 高度
     */
    @Override
    public void setSearchViewHeight(int sizeId) {
        mSearchViewHeight = sizeId;
        // The value is in pixels and is written into the root view's layout params.
        limitSearchViewHeight(sizeId);
    }

    /**
     * 设置最大的搜索语句长度
     *
     * @param maxLength
     */
    @Override
    public void setMaxSearchLength(int maxLength) {
        // Non-positive values are ignored, so this method can tighten or loosen a limit but never
        // remove it.
        if (maxLength > 0) {
            mMaxSearchLength = maxLength;
            limitEditLength(maxLength);
        }
    }

    public int getMaxSearchLength() {
        // Returns -1 when no positive limit was ever set.
        return mMaxSearchLength;
    }

    /**
     * 设置搜索图标
     *
     * @param searchIconId
     */
    @Override
    public void setSearchIcon(@DrawableRes int searchIconId) {
        mSearchIcon = searchIconId;
        // Applies the icon even when mShowSearchIcon is false; a later setShowSearchIcon(true)
        // reuses this stored id.
        mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(searchIconId, 0, 0, 0);
    }

    /**
     * 设置清除图标
     *
     * @param clearIconId
     */
    @Override
    public void setClearIcon(@DrawableRes int clearIconId) {
        mClearIcon = clearIconId;
        mClearBtn.setImageResource(clearIconId);
    }

    /**
     * 设置搜索按钮文字
     *
     * @param searchText
     */
    @Override
    public void setSearchText(String searchText) {
        mSearchText = searchText;
        mSearchTextView.setText(searchText);
    }

    /**
     * 设置搜索按钮文字大小
     *
     * @param sizeId
     */
    @Override
    public void setSearchTextSize(int sizeId) {
        mSearchTextSize = sizeId;
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeId);
    }

    /**
     * 设置搜索按钮文字颜色
     *
     * @param textColor
     */
    @Override
    public void setSearchTextColor(@ColorInt int textColor) {
        mSearchTextColor = textColor;
        mSearchTextView.setTextColor(textColor);
    }

    /**
     * 设置搜索左侧按钮文字
     *
     * @param leftText
     */
    @Override
    public void setSearchLeftText(String leftText) {
        mSearchLeftText = leftText;
        mSearchLeftTextView.setText(leftText);
    }

    /**
     * 设置搜索左侧按钮文字大小
     *
     * @param sizeId
     */
    @Override
    public void setSearchLeftTextSize(int sizeId) {
        mSearchLeftTextSize = sizeId;
        mSearchLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeId);
    }

    /**
     * 设置搜索左侧按钮文字颜色
     *
     * @param textColor
     */
    @Override
    public void setSearchLeftTextColor(@ColorInt int textColor) {
        mSearchLeftTextColor = textColor;
        mSearchLeftTextView.setTextColor(textColor);
    }

    /**
     * 设置搜索左侧按钮文字可显示最大长度
     *
     * @param maxEms
     */
    @Override
    public void setSearchLeftMaxEms(int maxEms) {
        // Non-positive values are ignored, keeping the previous maximum.
        if (maxEms > 0) {
            mSearchLeftMaxEms = maxEms;
            mSearchLeftTextView.setMaxEms(maxEms);
        }
    }

    /**
     * 设置搜索左侧按钮图标
     *
     * @param searchLeftIcon
     */
    @Override
    public void setSearchLeftIcon(@DrawableRes int searchLeftIcon) {
        mSearchLeftIcon = searchLeftIcon;
        // Shows the icon regardless of mShowSearchLeftIcon, as setSearchIcon does for the search
        // icon.
        mSearchLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, searchLeftIcon, 0);
    }

    /**
     * 设置是否显示搜索左侧按钮图标
     *
     * @param show true-显示 false-隐藏
     */
    @Override
    public void setShowSearchLeftIcon(boolean show) {
        mShowSearchLeftIcon = show;
        // Reapplies the stored mSearchLeftIcon, so an icon set earlier by setSearchLeftIcon
        // survives hide and show.
        showOrHideSearchLeftIcon(mSearchLeftTextView, mShowSearchLeftIcon, mSearchLeftIcon);
    }

    /**
     * 设置是否显示搜索左侧按钮
     *
     * @param show true-显示 false-隐藏
     */
    @Override
    public void setShowSearchLeftTextView(boolean show) {
        mShowSearchLeftText = show;
        mSearchLeftTextView.setVisibility(mShowSearchLeftText ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示搜索图标
     *
     * @param show true-显示 false-隐藏
     */
    @Override
    public void setShowSearchIcon(boolean show) {
        mShowSearchIcon = show;
        showOrHideSearchIcon(mSearchEditText, mShowSearchIcon, mSearchIcon);
    }

    /**
     * 设置是否显示清除图标
     *
     * @param show true-显示 false-隐藏
     */
    @Override
    public void setShowClearIcon(boolean show) {
        mShowClearIcon = show;
        mClearBtn.setVisibility(mShowClearIcon ? VISIBLE : GONE);
    }

    /**
     * 设置是否搜索按钮
     *
     * @param show true-显示 false-隐藏
     */
    @Override
    public void setShowSearchText(boolean show) {
        mShowSearchText = show;
        mSearchTextView.setVisibility(mShowSearchText ? VISIBLE : GONE);
    }

    /**
     * 设置清除按钮事件
     *
     * @param clearListener
     */
    @Override
    public void setOnClearClickListener(IClearListener clearListener) {
        mIClearListener = clearListener;
    }

    /**
     * 设置搜索按钮事件
     *
     * @param searchListener
     */
    @Override
    public void setOnSearchClickListener(ISearchListener searchListener) {
        mISearchListener = searchListener;
    }

    /**
     * 设置搜索控件事件
     *
     * @param searchViewListener
     */
    @Override
    public void setOnSearchViewClickListener(ISearchViewListener searchViewListener) {
        mISearchViewListener = searchViewListener;
    }

    /**
     * 设置edit输入变化事件
     *
     * @param textChangeListener
     */
    @Override
    public void addEditChangeListener(ITextChangeListener textChangeListener) {
        // Null is ignored, and a listener already in the list (by equals) is not added twice, so
        // each one is notified at most once per callback.
        if (textChangeListener != null) {
            if (mITextChangeListener == null) {
                mITextChangeListener = new ArrayList<>();
            }

            if (!mITextChangeListener.contains(textChangeListener)) {
                mITextChangeListener.add(textChangeListener);
            }
        }
    }

    /**
     * 设置左侧文字点击事件
     *
     * @param searchLeftListener
     */
    @Override
    public void setSearchLeftClickListener(ISearchLeftListener searchLeftListener) {
        mISearchLeftListener = searchLeftListener;
    }

    /**
     * 当输入框内容为空时调用
     *
     * @param listener
     */
    @Override
    public void setSearchContentNullListener(ISearchContentNullListener listener) {
        // Replaces any earlier listener; passing null stops the empty-content notifications.
        mISearchContentNullListener = listener;
    }

    /**
     * 设置搜索框背景色
     *
     * @param resId
     */
    @Override
    public void setSearchBackgroundResource(int resId) {
        mSearchBg = resId;
        // Also records the id in mSearchBg, which is how initViews stores the attribute value when
        // it calls this.
        mSearchLinLayout.setBackgroundResource(resId);
    }

    /**
     * 清除所有Listeners
     */
    public void clearListeners() {
        // Resets four listeners; mISearchViewListener and mISearchContentNullListener stay set and
        // keep firing after this call.
        mISearchListener = null;
        mIClearListener = null;
        mITextChangeListener = null;
        mISearchLeftListener = null;
    }
}
