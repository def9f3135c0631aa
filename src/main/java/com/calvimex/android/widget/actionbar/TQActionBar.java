/*
 * Builds a title bar whose look comes from styled attributes: the constructor chain reads each
 * attribute into a field with a resource fallback, inflates a layout into this frame, finds the
 * background container, the back text, the centre title and the left and right item rows, then
 * pushes each stored value onto its view. Later setters update both a field and its view, so the
 * fields mirror what is shown. Items added at runtime are new TextView or ImageView children
 * appended to the left or right row, each with this class as click listener. onClick forwards
 * every click, the back text included, to the one registered listener along with the view's id,
 * and items can be looked up by id to show or hide them.
 */
package com.calvimex.android.widget.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

/**
 * Title bar widget built from layout_tq_action_bar. Its child views are inflated and found only
 * inside initAttrs. Every setter dereferences those views.
 */
public class TQActionBar extends FrameLayout implements IActionBar, View.OnClickListener {
    /**
     * Set in initView and used to create item views, resolve dimens and colors and load the icon
     * font; every add method relies on it, and the constructor sets it before returning.
     */
    private Context mContext;

    /**
     * Among the inflated views only this one gets this class as click listener, so the listener
     * also receives taps on it, with its layout id.
     */
    private TextView mLeftBarTextView;
    /**
     * 物理返回键字体大小
     */
    private int mLeftBarStrSize;
    /**
     * 物理返回键字体颜色
     */
    private int mLeftBarStrColor;
    /**
     * 物理返回键字符串
     */
    private String mLeftBarStr;
    /**
     * padding
     */
    private int mLeftBarPaddingLeft;
    /**
     * Pixel values; setLeftBarPadding is the only method that changes top, right and bottom after
     * construction.
     */
    private int mLeftBarPaddingTop;
    private int mLeftBarPaddingRight;
    private int mLeftBarPaddingBottom;
    /**
     * 是否显示返回键
     */
    private boolean mShowLeftBarIcon;

    /**
     * Background color and height are applied to this inner container, not to the frame itself.
     */
    private RelativeLayout mActionBarLayout;
    private TextView mCenterTitleText;
    private String mCenterTitle;
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    private int mCenterTitleTextSize;
    private int mCenterTitleTextColor;
    /**
     * Top bar背景
     */
    private int mActionBarBackground;
    /**
     * Pixel height written into the container's layout params; it has no public setter.
     */
    private int mActionBarHeight;
    /**
     * 左边和右边item填充布局
     */
    private LinearLayout mActionBarLeftLinLayout;
    /**
     * Added items land in these rows in call order; getItem searches the right row before the
     * left.
     */
    private LinearLayout mActionBarRightLinLayout;

    /**
     * Single listener: a later call replaces it, and null stops click forwarding.
     */
    private IOnActionBarItemClickListener mIOnActionBarItemClickListener;

    public TQActionBar(Context context) {
        this(context, null);
    }

    public TQActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQActionBar(Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance has read its attributes and found its
        // views before any setter can run.
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // A null attrs still yields the theme and default style values, so the views are inflated.
        Resources resources = getResources();
        // Values set in the layout win over the style named by defStyleAttr, which wins over
        // ActionBarDefaultStyle; the second argument of each getter below is used only when none
        // of them sets the attribute.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TQActionBar, defStyleAttr, R.style.ActionBarDefaultStyle);

        /*左边*/
        mShowLeftBarIcon = typedArray.getBoolean(R.styleable.TQActionBar_tq_actionbar_showLeftBarIcon, true);
        // Left padding falls back to margin_16_dp, top and bottom to margin_13_dp and right to 0,
        // all as pixel sizes.
        mLeftBarPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingLeft,
                resources.getDimensionPixelSize(R.dimen.margin_16_dp));
        mLeftBarPaddingTop = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingTop,
                resources.getDimensionPixelSize(R.dimen.margin_13_dp));
        mLeftBarPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingBottom,
                resources.getDimensionPixelSize(R.dimen.margin_13_dp));
        mLeftBarPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingRight,
                0);
        /*中间*/
        mCenterTitle = typedArray.getString(R.styleable.TQActionBar_tq_actionbar_centerTitle);
        mCenterTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_centerTitleSize,
                resources.getDimensionPixelSize(R.dimen.text_size_18_sp));
        mCenterTitleTextColor = typedArray.getColor(R.styleable.TQActionBar_tq_actionbar_centerTitleColor,
                ContextCompat.getColor(context, R.color.white));
        /*物理返回键*/
        mLeftBarStr = getOrDefault(
                typedArray.getString(R.styleable.TQActionBar_tq_actionbar_leftBarStr),
                context.getString(R.string.icon_back));
        // Defaults to the margin_16_dp dimen read as a pixel size, and is later applied in px.
        mLeftBarStrSize = typedArray.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarStrSize,
                resources.getDimensionPixelSize(R.dimen.margin_16_dp));
        mLeftBarStrColor = typedArray.getColor(R.styleable.TQActionBar_tq_actionbar_leftBarStrColor,
                ContextCompat.getColor(context, R.color.white));
        /*背景*/
        mActionBarBackground = typedArray.getColor(R.styleable.TQActionBar_tq_actionbar_background,
                ContextCompat.getColor(context, R.color.td_colorPrimary));
        // getDimensionPixelOffset truncates toward zero, unlike getDimensionPixelSize above, which
        // rounds and keeps any non-zero size at least one pixel.
        mActionBarHeight = typedArray.getDimensionPixelOffset(R.styleable.TQActionBar_tq_actionbar_height,
                resources.getDimensionPixelSize(R.dimen.td_action_bar_default_height));

        // View相关的初始化
        initView(context);

        // Every value has already been copied into fields, so the array can be recycled once
        // initView is done.
        typedArray.recycle();
    }

    private void initView(Context context) {
        mContext = context;
        // With attachToRoot true the layout root becomes this frame's child, so findViewById below
        // reaches its views and the container gets the layout params that setActionBarHeight
        // edits.
        LayoutInflater.from(context).inflate(R.layout.layout_tq_action_bar, this, true);
        // Must be found before the background is applied, since setActionBarBackground writes to
        // this view.
        mActionBarLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        /*设置背景*/
        setActionBarBackground(mActionBarBackground);

        mLeftBarTextView = (TextView) findViewById(R.id.tv_menu_back);
        mLeftBarTextView.setOnClickListener(this);
        // mLeftBarStr went through getOrDefault, so a missing or empty attribute shows the
        // icon_back string.
        setTexts(mLeftBarTextView, mLeftBarStr);
        setLeftBarStrSize(mLeftBarStrSize);
        setLeftBarStrColor(mLeftBarStrColor);
        setViewPadding(mLeftBarTextView, mLeftBarPaddingLeft, mLeftBarPaddingTop,
                mLeftBarPaddingRight, mLeftBarPaddingBottom);
        // Runs after text, size, color and padding are set, so a hidden back text keeps them for a
        // later show.
        showLeftBarIcon(mShowLeftBarIcon);

        mCenterTitleText = (TextView) findViewById(R.id.tv_title_center);
        // A missing centerTitle attribute leaves mCenterTitle null, which setTexts turns into
        // empty text.
        setTexts(mCenterTitleText, mCenterTitle);
        setCenterTitleSize(mCenterTitleTextSize);
        setCenterTitleColor(mCenterTitleTextColor);

        // The rows are found here before the constructor returns, so the add methods, which append
        // to them, see them set.
        mActionBarLeftLinLayout = (LinearLayout) findViewById(R.id.ll_action_bar_left);
        mActionBarRightLinLayout = (LinearLayout) findViewById(R.id.ll_action_bar_right);

        /*设置高度*/
        setActionBarHeight(mActionBarHeight);
    }

    /**
     * Returns b when a is null or empty, otherwise a.
     */
    private String getOrDefault(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    /**
     * 设置文字的字体
     *
     * @param textView 设置字体的Text
     */
    private void setTypeFace(TextView textView) {
        // Loads iconfont.ttf from assets on each call, so each added text item gets its own
        // Typeface object; only the added text items get this face here, while the back text and
        // title keep what the layout gives them.
        Typeface iconFont = Typeface.createFromAsset(mContext.getAssets(),
                "iconfont.ttf");
        textView.setTypeface(iconFont);
    }

    private void setTexts(TextView textView, String str) {
        // Maps null to an empty string.
        textView.setText(TextUtils.isEmpty(str) ? "" : str);
    }

    private void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    private void setViewPaddingLeft(View view, int left) {
        // Top, right and bottom keep their stored values.
        view.setPadding(left, mLeftBarPaddingTop, mLeftBarPaddingRight, mLeftBarPaddingBottom);
    }

    /**
     * Edits the container's existing params, keeping their width and type; setLayoutParams makes
     * the view lay itself out again at the new height.
     */
    private void setActionBarHeight(int height) {
        this.mActionBarHeight = height;
        ViewGroup.LayoutParams textLayoutParams = mActionBarLayout.getLayoutParams();
        textLayoutParams.height = height;
        mActionBarLayout.setLayoutParams(textLayoutParams);
    }

    /**
     * 设置左边返回键字体大小
     *
     * @param size textSize
     */
    public void setLeftBarStrSize(int size) {
        // Size is raw pixels, matching the pixel value read from attributes; 48 gives 48 px
        // whatever the font scale.
        mLeftBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 设置左边返回键颜色
     *
     * @param color 颜色值
     */
    public void setLeftBarStrColor(int color) {
        mLeftBarTextView.setTextColor(color);
    }

    /**
     * 显示添加按钮
     */
    public void showAdd() {
        // Size 16 reaches setTextSize(float), which reads it as sp, and the item gets margin_16_dp
        // padding on the right and none on the left. Each call appends a new view, so calling
        // twice leaves two items with id iv_menu_add, and showItemView and hideItemView reach only
        // the one findViewById returns.
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add),
                16, ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 显示添加按钮
     *
     * @param color 显示按钮颜色
     */
    public void showAdd(@ColorInt int color) {
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add),
                16, color);
    }

    /**
     * 设置 add按钮的颜色和字体大小
     * @param textSize textSize
     * @param color 颜色
     */
    public void showAdd(int textSize, @ColorInt int color) {
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add), textSize, color);
    }

    /**
     * 显示搜索按钮
     */
    public void showSearch() {
        // Same path as showAdd, with the search glyph and the iv_menu_search id.
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search),
                16, ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 显示搜索按钮
     * @param color 颜色
     */
    public void showSearch(@ColorInt int color) {
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search),
                16, color);
    }

    /**
     * 设置 search按钮的颜色和字体大小
     * @param textSize textSize
     * @param color 颜色
     */
    public void showSearch(int textSize, @ColorInt int color) {
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search),
                textSize, color);
    }

    /**
     * 显示更多按钮
     */
    public void showMore() {
        // Same path as showAdd, with the more glyph and the iv_menu_more id.
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), 16,
                ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 显示更多按钮
     * @param color 颜色
     */
    public void showMore(@ColorInt int color) {
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), 16, color);
    }

    /**
     * 设置 more按钮的颜色和字体大小
     * @param textSize textSize
     * @param color 颜色
     */
    public void showMore(int textSize, @ColorInt int color) {
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), textSize, color);
    }

    /**
     * 显示关闭按钮
     */
    public void showClose() {
        // Unlike the other show methods this adds to the left row through addTextItemLeft, so the
        // padding is margin_16_dp on the left and none on the right.
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close), 16,
                ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 显示关闭按钮
     * @param color 颜色
     */
    public void showClose(@ColorInt int color) {
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close),
                16, color);
    }

    /**
     * 设置 close按钮的颜色和字体大小
     * @param textSize textSize
     * @param color 颜色
     */
    public void showClose(int textSize, @ColorInt int color) {
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close), textSize,
                color);
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the back text and from every added item; with no listener they are
        // dropped. The id passed is the view's own, so for the back text it is tv_menu_back.
        if (mIOnActionBarItemClickListener != null) {
            mIOnActionBarItemClickListener.onActionBarItemClick(v, v.getId());
        }
    }

    @Override
    public void setOnActionBarItemClickListener(IOnActionBarItemClickListener listener) {
        this.mIOnActionBarItemClickListener = listener;
    }

    @Override
    public void setActionBarBackground(@ColorInt int color) {
        this.mActionBarBackground = color;
        // Colors the inner container; the frame's own background is not changed.
        mActionBarLayout.setBackgroundColor(color);
    }

    @Override
    public void setLeftBarPaddingLeft(int left) {
        this.mLeftBarPaddingLeft = left;
        // Only the left field is updated. The stored top, right and bottom stay as they were, and
        // the view keeps showing them.
        setViewPaddingLeft(mLeftBarTextView, left);
    }

    @Override
    public void setLeftBarPadding(int left, int top, int right, int bottom) {
        this.mLeftBarPaddingLeft = left;
        this.mLeftBarPaddingTop = top;
        this.mLeftBarPaddingRight = right;
        this.mLeftBarPaddingBottom = bottom;
        // All four stored fields change, so a later setLeftBarPaddingLeft keeps this top, right
        // and bottom.
        setViewPadding(mLeftBarTextView, left, top, right, bottom);
    }

    @Override
    public void showLeftBarIcon(boolean show) {
        this.mShowLeftBarIcon = show;
        // GONE removes the back text from layout as well as hiding it.
        mLeftBarTextView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setCenterTitle(String title) {
        this.mCenterTitle = title;
        setTexts(mCenterTitleText, title);
    }

    @Override
    public void setCenterTitleSize(int size) {
        this.mCenterTitleTextSize = size;
        // Pixel unit, so callers pass pixels here, unlike the add methods, whose sizes are sp.
        mCenterTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setCenterTitleColor(@ColorInt int color) {
        this.mCenterTitleTextColor = color;
        mCenterTitleText.setTextColor(color);
    }

    @Override
    public void addTextItemLeft(int id, String iconfontText) {
        // Defaults: 14 sp, white, margin_16_dp on the left, no right padding.
        addTextItemLeft(id, iconfontText, 14,
                ContextCompat.getColor(mContext, R.color.white),
                R.dimen.margin_16_dp, Resources.ID_NULL);
    }

    @Override
    public void addTextItemLeft(int id, String iconfontText, int textSize) {
        addTextItemLeft(id, iconfontText, textSize,
                ContextCompat.getColor(mContext, R.color.white),
                R.dimen.margin_16_dp, Resources.ID_NULL);
    }

    @Override
    public void addTextItemLeft(int id, String iconfontText, int textSize, @ColorInt int color) {
        addTextItemLeft(id, iconfontText, textSize, color, R.dimen.margin_16_dp, Resources.ID_NULL);
    }

    @Override
    public void addTextItemLeft(int id, String iconfontText, int textSize, @ColorInt int color,
                                @DimenRes int paddingLeft, @DimenRes int paddingRight) {
        TextView textView = new TextView(mContext);
        textView.setId(id);

        // Wrap width with full row height, so the tap area spans the bar vertically; the gravities
        // below centre the view in its row and the text within the view.
        LinearLayout.LayoutParams linLayoutParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Padding arguments are dimen resource ids, not pixels, and ID_NULL means 0 px. Example:
        // margin_16_dp resolving to 32 px as paddingLeft with ID_NULL as paddingRight gives
        // padding (32, 0, 0, 0); top and bottom are always 0 here.
        textView.setPadding(paddingLeft == Resources.ID_NULL ? 0 :
                        mContext.getResources().getDimensionPixelSize(paddingLeft),
                0,
                paddingRight == Resources.ID_NULL ? 0 :
                        mContext.getResources().getDimensionPixelSize(paddingRight),
                0);
        textView.setClickable(true);
        // Makes onClick forward taps on this item with the caller's id; the id is not checked for
        // uniqueness.
        textView.setOnClickListener(this);
        textView.setText(iconfontText);
        // setTextSize(float) reads the value as sp, so 14 becomes 14 times the display's scaled
        // density in pixels.
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        linLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        setTypeFace(textView);

        // Appended after any earlier items, so left items appear in call order.
        mActionBarLeftLinLayout.addView(textView, linLayoutParam);
    }

    /**
     * 向右侧添加文字Item
     * @param id id
     * @param iconfontText iconfont text
     * @param textSize textSize
     * @param color 颜色
     */
    private void addRight(int id, String iconfontText, int textSize, @ColorInt int color) {
        // Padding mirrors the left side: none on the left, margin_16_dp on the right.
        addTextItemRight(id, iconfontText, textSize, color, Resources.ID_NULL, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String iconfontText) {
        addTextItemRight(id, iconfontText, 14, ContextCompat.getColor(mContext, R.color.white),
                Resources.ID_NULL, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String iconfontText, int textSize) {
        addTextItemRight(id, iconfontText, textSize, ContextCompat.getColor(mContext, R.color.white),
                Resources.ID_NULL, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String iconfontText, int textSize, @ColorInt int color) {
        addTextItemRight(id, iconfontText, textSize, color, Resources.ID_NULL, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String iconfontText, int textSize, @ColorInt int color,
                                 @DimenRes int paddingLeft, @DimenRes int paddingRight) {
        TextView btnAdd = new TextView(mContext);
        btnAdd.setId(id);

        LinearLayout.LayoutParams linLayoutParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Same dimen id resolution as the left variant: ID_NULL gives 0 px, any other id its pixel
        // size, and top and bottom stay 0.
        btnAdd.setPadding(paddingLeft == Resources.ID_NULL ? 0 :
                        mContext.getResources().getDimensionPixelSize(paddingLeft),
                0,
                paddingRight == Resources.ID_NULL ? 0 :
                        mContext.getResources().getDimensionPixelSize(paddingRight),
                0);
        btnAdd.setClickable(true);
        btnAdd.setOnClickListener(this);
        btnAdd.setText(iconfontText);
        btnAdd.setTextSize(textSize);
        btnAdd.setTextColor(color);
        linLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        btnAdd.setGravity(Gravity.CENTER);
        setTypeFace(btnAdd);

        // Appended to the right row after any earlier right items.
        mActionBarRightLinLayout.addView(btnAdd, linLayoutParam);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId) {
        // Default left icon: margin_16_dp on the left only; top, right and bottom resolve to 0.
        addIconItemLeft(id, iconResId, R.dimen.margin_16_dp, Resources.ID_NULL,
                Resources.ID_NULL, Resources.ID_NULL);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId, int paddingLeft, int paddingRight) {
        // Top and bottom are passed as ID_NULL, so this form never pads an icon vertically.
        addIconItemLeft(id, iconResId, paddingLeft, Resources.ID_NULL, paddingRight, Resources.ID_NULL);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId, int paddingLeft, int paddingTop,
                                int paddingRight, int paddingBottom) {
        ImageView ivAdd = new ImageView(mContext);
        ivAdd.setId(id);

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each side resolves its own dimen id to pixels, or to 0 for ID_NULL; icons get no text
        // size or typeface.
        int left = paddingLeft == Resources.ID_NULL ? 0 : mContext.getResources().getDimensionPixelSize(paddingLeft);
        int top = paddingTop == Resources.ID_NULL ? 0 : mContext.getResources().getDimensionPixelSize(paddingTop);
        int right = paddingRight == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingRight);
        int bottom = paddingBottom == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingBottom);
        ivAdd.setPadding(left, top, right, bottom);
        ivAdd.setClickable(true);
        // iconResId is a drawable id handed straight to setImageResource.
        ivAdd.setImageResource(iconResId);
        ivAdd.setOnClickListener(this);
        mActionBarLeftLinLayout.addView(ivAdd, linLayoutParam);
    }

    @Override
    public void addIconItemRight(int id, int iconResId) {
        // Default right icon: margin_16_dp on the right only, the mirror of addIconItemLeft's
        // default.
        addIconItemRight(id, iconResId, Resources.ID_NULL, Resources.ID_NULL,
                R.dimen.margin_16_dp, Resources.ID_NULL);
    }

    @Override
    public void addIconItemRight(int id, int iconResId, @DimenRes int paddingLeft,
                                 @DimenRes int paddingRight) {
        addIconItemRight(id, iconResId, paddingLeft, Resources.ID_NULL, paddingRight, Resources.ID_NULL);
    }

    @Override
    public void addIconItemRight(int id, int iconResId, @DimenRes int paddingLeft,
                                 @DimenRes int paddingTop, @DimenRes int paddingRight,
                                 @DimenRes int paddingBottom) {
        ImageView ivAdd = new ImageView(mContext);
        ivAdd.setId(id);

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int left = paddingLeft == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingLeft);
        int top = paddingTop == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingTop);
        int right = paddingRight == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingRight);
        int bottom = paddingBottom == Resources.ID_NULL ? 0 : mContext.getResources()
                .getDimensionPixelSize(paddingBottom);
        ivAdd.setPadding(left, top, right, bottom);
        ivAdd.setClickable(true);
        ivAdd.setImageResource(iconResId);
        ivAdd.setOnClickListener(this);
        // Appended to the right row with wrap width and full row height, like the text items.
        mActionBarRightLinLayout.addView(ivAdd, linLayoutParam);
    }

    public View getItem(int id) {
        // Right row first, so an id present in both rows resolves to the right-hand view; returns
        // null when neither row holds it.
        View item = mActionBarRightLinLayout.findViewById(id);
        if (item == null) {
            item = mActionBarLeftLinLayout.findViewById(id);
        }
        return item;
    }

    @Override
    public void showItemView(int id) {
        View itemView = getItem(id);
        // Unknown ids are ignored instead of failing.
        if (itemView != null) {
            itemView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideItemView(int id) {
        View itemView = getItem(id);
        if (itemView != null) {
            // GONE removes the item from its row's layout, so the items after it move into its
            // place.
            itemView.setVisibility(GONE);
        }
    }
}
