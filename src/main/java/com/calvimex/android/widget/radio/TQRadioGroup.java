/*
 * Shows a list of strings as a single-choice group of inflated TextViews, each carrying a state
 * icon as a compound drawable and tagged with its index. init reads the XML attributes, builds the
 * icon drawables and calls setDataList, which rebuilds the children: in horizontal mode they sit
 * inside one FlowLayout child, and in vertical mode they are direct children of this vertical
 * LinearLayout. mCheckedPosition and mCheckedName hold the selection; handleCheckIndex repaints
 * the icons and updates both, and a click is the only path that notifies the registered listeners.
 * Setters for orientation, colors, size and enabled state walk the current children through
 * findCurRadioButtonList, which depends on mGroupOrientation still describing the live tree.
 */
package com.calvimex.android.widget.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 该类的viewTree提供如下的两种类型，<br>
 * 1、横向布局为： {@link android.widget.LinearLayout} 内部包含一个 {@link FlowLayout}<br>
 * 2、纵向布局为：垂直方向上的线性布局： {@link android.widget.LinearLayout}
 */
public class TQRadioGroup extends LinearLayout implements IRadioGroup {
    /**
     * Fallback separator when the data_separator attribute is absent or empty.
     */
    private static final String SEPARATOR = "#";

    /**
     * The group's own copy of the items: setDataList clears and refills it rather than keeping the
     * caller's list, and getDataList hands out this same instance, so edits made to it from
     * outside do not rebuild the views.
     */
    private List<String> mDataList = new ArrayList<>();

    private int mGroupOrientation; // 布局方向
    private int mIconOrientation; // icon 所在的位置
    private int mIconStyle; // icon 的样式
    private int mTextColor;
    private float mTextSize; // 文本大小
    /**
     * -1 means nothing is checked; otherwise it is an index into mDataList and into the item
     * views, which share the same order.
     */
    private int mCheckedPosition = -1;
    /**
     * Text of the checked item; computeDrawable consults it only when mCheckedPosition is -1.
     */
    private String mCheckedName; // 选中的 Name
    /**
     * Cached flag that setEnabled compares against; while false, new items get disabled colors and
     * icons and no click listener.
     */
    private boolean mEnabled = true; // 控制选中事件是否可用
    private List<IRadioCheckChangedListener> mCheckChangedListeners;
    /**
     * Replaced in init by the gravity attribute, which defaults to IRadioGroup.GRAVITY_LEFT.
     */
    private int mTextGravity = 3; // 文本的对齐方式：默认是靠左
    private int mRadioIconCheckedColor;
    private int mRadioMargin;
    private String mSeparatedChar = SEPARATOR;
    /**
     * -1 means unset; a set value is rounded up to even when first applied and split as equal
     * padding on both sides of each item.
     */
    private int mHorizontalSpacing; //设置横向布局 item 之间的间隔
    private int mVerticalSpacing; //设置纵向布局 item 之间的间隔
    private boolean mShowDivider; //是否显示分割线
    private boolean mIncludeDefaultPadding; //是否包含默认的padding 值

    // icon 的引用保存
    private Drawable mIconNormalDrawable;
    /**
     * These are shared instances: the same checked drawable object is set on whichever item is
     * checked, and setIconCheckedDrawableByColor tints it in place.
     */
    private Drawable mIconCheckedDrawable;
    private Drawable mIconDisabledDrawable;
    private Drawable mIconDisabledCheckedDrawable;


    public TQRadioGroup(Context context) {
        this(context, null);
    }

    public TQRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Drawables must exist before setDataList inflates items, because getRadioButton picks an icon
     * for each one as it is built.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQRadioGroup);
        String str = typedArray.getString(R.styleable.TQRadioGroup_radio_data_str);
        String separator = typedArray.getString(R.styleable.TQRadioGroup_radio_data_separator);
        // The value is matched as literal text, not as a regex, because parseDataListByDataStr
        // quotes it.
        mSeparatedChar = (separator == null || separator.length() == 0) ? SEPARATOR : separator;
        // The delimited string wins; the string-array attribute is read only when that string
        // yields no items, for example when it is missing or contains no separator.
        List<String> dataList = parseDataListByDataStr(str, mSeparatedChar);
        if (dataList.size() == 0) {
            CharSequence[] array = typedArray.getTextArray(R.styleable.TQRadioGroup_radio_data_str_array);
            dataList = parseDataListByDataStrArray(array);
        }
        mGroupOrientation = typedArray.getInt(R.styleable.TQRadioGroup_radio_group_orientation, IRadioGroup.HORIZONTAL);
        mIconOrientation = typedArray.getInt(R.styleable.TQRadioGroup_radio_icon_orientation, IRadioGroup.LEFT);
        mIconStyle = typedArray.getInt(R.styleable.TQRadioGroup_radio_icon_style, IRadioGroup.STYLE_DEFAULT);
        mTextColor = typedArray.getColor(R.styleable.TQRadioGroup_radio_text_color, ContextCompat.getColor(context, R.color.td_text_default));
        // The dimension arrives in pixels and is converted to a whole sp value, because
        // TextView.setTextSize(float) treats its argument as sp.
        mTextSize = px2sp(context, typedArray.getDimension(R.styleable.TQRadioGroup_radio_text_size, getResources().getDimension(R.dimen.text_xmedium)));
        // -1 and a null name mean no initial selection; both are checked against the parsed data
        // when they are applied below.
        int checkedPosition = typedArray.getInt(R.styleable.TQRadioGroup_radio_checked_position, -1);
        String checkedName = typedArray.getString(R.styleable.TQRadioGroup_radio_checked_name);
        mEnabled = typedArray.getBoolean(R.styleable.TQRadioGroup_radio_enabled, true);
        mTextGravity = typedArray.getInt(R.styleable.TQRadioGroup_radio_text_gravity, IRadioGroup.GRAVITY_LEFT);
        mRadioIconCheckedColor = typedArray.getColor(R.styleable.TQRadioGroup_radio_icon_checked_color, ContextCompat.getColor(context, R.color.tq_radio_checked));
        mRadioMargin = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_radio_icon_margin, getResources().getDimensionPixelSize(R.dimen.usual_margin));

        mHorizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_radio_horizontal_spacing, -1);
        mVerticalSpacing = typedArray.getDimensionPixelSize(R.styleable.TQRadioGroup_radio_vertical_spacing, -1);
        mShowDivider = typedArray.getBoolean(R.styleable.TQRadioGroup_radio_show_divider, false);
        mIncludeDefaultPadding = typedArray.getBoolean(R.styleable.TQRadioGroup_radio_includeDefaultPadding, true);
        
        // Recycled before the setters run, since every value needed later has been copied into
        // fields.
        typedArray.recycle();
        setIconDrawableStyle(context);
        setIconCheckedDrawableByColor(mRadioIconCheckedColor);
        // Each of these setters compares against the field just read, so here they return without
        // work; the items get those values when setDataList creates them below.
        setRadioGroupOrientation(mGroupOrientation);
        setRadioIconOrientation(mIconOrientation);
        setRadioTextColor(mTextColor);
        setRadioTextSize(mTextSize);
        setRadioIconCheckedColor(mRadioIconCheckedColor);
        this.setOrientation(LinearLayout.VERTICAL); // 默认都是纵向布局，只有内部的 flowlayout 是横向布局
        setDataList(dataList);
        // Name first, position second: both go through handleCheckIndex, so when both attributes
        // are valid the item at the position ends up checked.
        setCheckedPosition(checkedName);
        setCheckedPosition(checkedPosition);
        // Passing the cached value makes setEnabled stop right after super.setEnabled; the items
        // already got their enabled or disabled look in getRadioButton.
        setEnabled(mEnabled);
        setDivider();
    }

    /**
     * Middle dividers are drawn between the direct item children only in vertical mode with
     * show_divider set; any other combination turns them off, which also clears them after a
     * switch to horizontal.
     */
    private void setDivider() {
        if (mGroupOrientation == IRadioGroup.VERTICAL && mShowDivider) {
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_line_horizontal);
            setDividerDrawable(divider);
        } else {
            setShowDividers(SHOW_DIVIDER_NONE);
        }
    }

    /**
     * 将获取到的文本数组，转换为列表
     */
    public static List<String> parseDataListByDataStrArray(CharSequence[] array) {
        // Each element is converted with String.valueOf; a null or empty array gives an empty
        // list.
        List<String> list = new ArrayList<>();
        if (array != null && array.length > 0) {
            for (CharSequence charSequence : array) {
                list.add(String.valueOf(charSequence));
            }
        }
        return list;
    }

    /**
     * 将获取字符串转换为集合
     */
    public static List<String> parseDataListByDataStr(String str, String separator) {
        List<String> list = new ArrayList<>();
        // Text without the separator gives an empty list, so a single item such as "A" is not
        // accepted in this form, while "A#B#C" gives [A, B, C].
        if (str != null && str.length() != 0 && str.contains(separator)) {
            // The separator is quoted, so the split treats it literally. String.split drops
            // trailing empty strings, so "A#B#" gives [A, B].
            String[] values = str.split(Pattern.quote(separator));
            if (values.length > 0) {
                list.addAll(Arrays.asList(values));
            }
        }
        return list;
    }

    /**
     * 根据用户传递的 style 来获取 icon 的样式
     */
    private void setIconDrawableStyle(Context context) {
        // STYLE_DEFAULT and any unknown style value both get the radio drawables.
        switch (mIconStyle) {
            case IRadioGroup.STYLE_RECTANGLE_CHECKBOX: // 方形
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_normal);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_checked);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_checked);
                break;
            case IRadioGroup.STYLE_CIRCLE_CHECKBOX:
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_normal_round);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_checked_round);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_round);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_checkbox_disabled_checked_round);
                break;
            default: // 默认的圆形(正负形)
                mIconNormalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_normal);
                mIconCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_checked);
                mIconDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_disabled);
                mIconDisabledCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_tq_radio_disabled_checked);
                break;
        }
    }


    @Override
    public void setDataList(@NonNull List<String> strings) {
        // The old item views are discarded and every item is inflated again.
        mDataList.clear();
        mDataList.addAll(strings);
        removeAllViews();
        // Runs before any icon is chosen, so an index past the end of the new data or a name no
        // longer in it is cleared before computeDrawable reads them.
        checkPositionRange(); // 位置检查
        if (mDataList.size() <= 0) { // 如果传递的列表大小为 0 ，不进行任何处理
            return;
        }
        FlowLayout flowLayout = null;
        for (int i = 0; i < mDataList.size(); i++) {
            TextView rb = getRadioButton(mDataList.get(i), i);
            if (mGroupOrientation == IRadioGroup.HORIZONTAL) {
                //根据用户设置的间隔信息来处理横向布局
                if (mHorizontalSpacing != -1) {
                    // Odd spacing is bumped to the next even value so it halves evenly, e.g. 7
                    // becomes 8 and each side gets 4; the field keeps the rounded value, and this
                    // padding replaces the left and right padding set in getRadioButton.
                    mHorizontalSpacing = mHorizontalSpacing % 2 != 0 ? mHorizontalSpacing + 1 : mHorizontalSpacing;
                    int dd = mHorizontalSpacing / 2;
                    rb.setPadding(dd, rb.getPaddingTop(), dd, rb.getPaddingBottom());
                }

                // Created on the first item only, so in horizontal mode the group has exactly one
                // child, the FlowLayout holding every item.
                if (flowLayout == null) {
                    flowLayout = getFlowLayout();
                    addView(flowLayout);    //always i == 0 do addView
                }
                flowLayout.addView(rb);
            } else {
                if (mVerticalSpacing != -1) {
                    mVerticalSpacing = mVerticalSpacing % 2 != 0 ? mVerticalSpacing + 1 : mVerticalSpacing;
                    int dd = mVerticalSpacing / 2;
                    rb.setPadding(rb.getPaddingLeft(), dd, rb.getPaddingRight(), dd);
                }
                // Text gravity is applied only in vertical mode, where items are as wide as the
                // group; horizontal items wrap their content.
                setRadioTextGravity(rb, mTextGravity);
                addView(rb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // 设置默认选中，必须是传递过来的数据列表中包含该 Text
            if (mCheckedPosition != -1) {
                // The name is taken from the data at the checked position, so both stay in
                // step.
                if (mCheckedPosition == i) {
                    mCheckedName = mDataList.get(i);
                }
            }
        }
    }

    /**
     * keep the validity of data
     */
    private void checkPositionRange() {
        // Position and name are checked separately; with an empty list the name is left as it was,
        // because the search below is skipped.
        if (mCheckedPosition >= mDataList.size()) { // let's keep the validity of data
            mCheckedPosition = -1;
        }
        if (mCheckedName != null && mDataList.size() > 0) {
            boolean found = false;
            for (String str : mDataList) {
                if (mCheckedName.equals(str)) {
                    found = true;
                    break;
                }
            }
            if (!found) { // 设置的 Text 不在之前设置的列表中，选中状态需要清空
                mCheckedName = null;
            }
        }
    }

    private TextView getRadioButton(String str, int position) {
        // Inflated without a parent, so the view gets its layout params only when it is added to
        // this group or to the FlowLayout.
        TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_tq_radio_button, null);
        text.setTextSize(mTextSize);
        text.setTextColor(mEnabled ? mTextColor : ContextCompat.getColor(getContext(), R.color.tq_radio_disabled_text));
        text.setText(str);
        // The tag is the index that mRadioButtonClickListener reads back as an Integer and hands
        // to handleCheckIndex.
        text.setTag(position);
        text.setCompoundDrawablePadding(mRadioMargin);
        setIconByRadioOrientation(text, computeDrawable(str, position));
        // Either branch overwrites all four paddings; setDataList may then replace one axis with
        // the spacing value.
        if (mIncludeDefaultPadding){
            int defaultPadding = getContext().getResources().getDimensionPixelSize(R.dimen.tq_radio_item_default_padding);
            text.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding); //设置padding，作为item的内间隔
        }else {
            text.setPadding(0, 0, 0, 0); //设置padding，作为item的内间隔
        }
        // Disabled items get no click listener; setEnabled adds or removes it later.
        if (mEnabled) {
            text.setOnClickListener(mRadioButtonClickListener);
        }
        return text;
    }

    /**
     * compute drawable by position or value
     */
    private Drawable computeDrawable(String str, int position) {
        // The position decides unless only a name is known: with a name and no position, e.g. name
        // B in [A, B], the item whose text equals B is checked; in every other case the index must
        // equal mCheckedPosition.
        boolean isChecked;
        if (mCheckedName == null) {
            isChecked = mCheckedPosition == position;
        } else {
            if (mCheckedPosition == -1) {
                isChecked = mCheckedName.equals(str);
            } else {
                isChecked = mCheckedPosition == position;
            }
        }
        return isChecked ? (mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable) : (mEnabled ? mIconNormalDrawable : mIconDisabledDrawable);
    }

    /**
     * @param radioButton TextView
     * @param drawable    Drawable
     */
    private void setIconByRadioOrientation(TextView radioButton, Drawable drawable) {
        // Any icon orientation other than LEFT puts the icon on the right; the top and bottom
        // slots are cleared on every call.
        if (mIconOrientation == IRadioGroup.LEFT) {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    private FlowLayout getFlowLayout() {
        FlowLayout flowLayout = new FlowLayout(getContext());
        flowLayout.setFlow(true);
        // Spacing is zero because the gaps between items come from the padding derived from
        // mHorizontalSpacing.
        flowLayout.setChildSpacing(0);
        flowLayout.setChildSpacingForLastRow(FlowLayout.SPACING_ALIGN);
        return flowLayout;
    }

    @Override
    @NonNull
    public List<String> getDataList() {
        // Returns the live list, not a copy.
        return mDataList;
    }

    /**
     * set the radio group orientation : horizontal, vertical
     *
     * @param orientation int （HORIZONTAL or VERTICAL）
     */
    @Override
    public void setRadioGroupOrientation(int orientation) {
        if (orientation == mGroupOrientation) { // 更新的前提是值变了
            return;
        }
        // The existing TextViews are moved rather than inflated again, so their text, tags, click
        // listeners and icons survive the switch.
        if (getChildCount() > 0) { // let's reset the tree structure
            // Collected before mGroupOrientation changes, since findCurRadioButtonList reads the
            // old orientation to know where the items live.
            List<TextView> list = findCurRadioButtonList();
            removeAllViews();
            if (list.size() > 0) {
                if (orientation == IRadioGroup.VERTICAL) {
                    // from HORIZONTAL to VERTICAL need reset all of child's layout params
                    for (TextView rb : list) {
                        ViewParent parent = rb.getParent();
                        // After removeAllViews the items still belong to the detached FlowLayout,
                        // and adding a view that already has a parent throws
                        // IllegalStateException, so each is detached first.
                        if (parent instanceof FlowLayout) {
                            ((FlowLayout) parent).removeView(rb);
                        }
                        setRadioTextGravity(rb, mTextGravity); // set arguments gravity

                        //根据用户设置的间隔信息来处理纵向布局
                        if (mVerticalSpacing != -1) {
                            mVerticalSpacing = mVerticalSpacing % 2 != 0 ? mVerticalSpacing + 1 : mVerticalSpacing;
                            int dd = mVerticalSpacing / 2;
                            rb.setPadding(rb.getPaddingLeft(), dd, rb.getPaddingRight(), dd);
                        }

                        addView(rb, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // vertical
                    }
                } else {
                    //set horizontal view tree
                    FlowLayout flowLayout = getFlowLayout();
                    addView(flowLayout);
                    for (TextView rb : list) {
                        // Coming from vertical, the items carry MATCH_PARENT width from addView;
                        // switching them to WRAP_CONTENT lets several share a row.
                        ViewGroup.LayoutParams rbParams = rb.getLayoutParams();
                        rbParams.width = LayoutParams.WRAP_CONTENT;
                        rb.setLayoutParams(rbParams);
                        // mTextGravity itself is kept, so a later switch back to vertical restores
                        // it.
                        setRadioTextGravity(rb, IRadioGroup.GRAVITY_LEFT); // 强制将设置的对齐方式置为：Gravity.LEFT

                        //根据用户设置的间隔信息来处理横向布局
                        if (mHorizontalSpacing != -1) {
                            mHorizontalSpacing = mHorizontalSpacing % 2 != 0 ? mHorizontalSpacing + 1 : mHorizontalSpacing;
                            int dd = mHorizontalSpacing / 2;
                            rb.setPadding(dd, rb.getPaddingTop(), dd, rb.getPaddingBottom());
                        }

                        flowLayout.addView(rb);
                    }
                }
            }
        }
        // Set only after the rebuild; setDivider then reads the new value.
        this.mGroupOrientation = orientation;
        setDivider();
    }

    /**
     * find the child with TextView
     */
    private List<TextView> findCurRadioButtonList() {
        List<TextView> list = new ArrayList<>();
        if (getChildCount() == 0) return list;
        // Horizontal mode expects the FlowLayout as child 0; if it is some other view the list
        // comes back empty.
        if (mGroupOrientation == IRadioGroup.HORIZONTAL) {
            View view = getChildAt(0);
            if (view instanceof FlowLayout) {
                FlowLayout flowLayout = (FlowLayout) view;
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    View child = flowLayout.getChildAt(i);
                    if (child instanceof TextView) {
                        list.add((TextView) child);
                    }
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    list.add((TextView) child);
                }
            }
        }
        return list;
    }

    /**
     * @param listener listener
     */
    @Override
    public void addOnCheckChangedListener(IRadioCheckChangedListener listener) {
        // Null is ignored and a listener already present is not added again, so each listener is
        // notified at most once per change.
        if (listener == null) return;
        if (mCheckChangedListeners == null) {
            mCheckChangedListeners = new ArrayList<>();
        }
        if (!mCheckChangedListeners.contains(listener)) {
            mCheckChangedListeners.add(listener);
        }
    }

    @Override
    public void removeOnCheckChangedListener(IRadioCheckChangedListener listener) {
        if (mCheckChangedListeners != null) {
            mCheckChangedListeners.remove(listener);
        }
    }

    /**
     * remove all of listeners
     */
    @Override
    public void removeAllOnCheckChangedListener() {
        if (mCheckChangedListeners != null) {
            mCheckChangedListeners.clear();
        }
    }

    @Override
    public void setCheckedPosition(int checkedPosition) {
        // Out-of-range indexes are ignored; selecting this way does not notify listeners, only a
        // click does.
        if (mDataList.size() == 0) return;
        if (checkedPosition < 0 || checkedPosition >= mDataList.size()) return;
        handleCheckIndex(checkedPosition);
    }

    @Override
    public void setCheckedPosition(String name) {
        if (mDataList.size() == 0) return;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int checkedPosition = -1;
        boolean result = false;
        // When several items have the same text, the first match is chosen.
        for (int i = 0; i < mDataList.size(); i++) {
            if (name.equals(mDataList.get(i))) {
                checkedPosition = i;
                result = true;
                break;
            }
        }
        if (!result) { // did't find the name
            return;
        }
        handleCheckIndex(checkedPosition);
    }

    @Override
    public void setRadioIconOrientation(int orientation) {
        if (orientation == mIconOrientation) {
            return;
        }
        // Each item gets its icon again from computeDrawable with its list index as the position,
        // so the checked look moves along with the icon.
        mIconOrientation = orientation;
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TextView text = list.get(i);
                setIconByRadioOrientation(text, computeDrawable(text.getText().toString(), i));
            }
        }
    }

    @Override
    public void setRadioTextColor(@ColorInt int textColor) {
        if (textColor == mTextColor) return;
        // While disabled the call returns before the field is set, so a later setEnabled(true)
        // restores the previous mTextColor.
        if (!mEnabled) return; // disabled state
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (TextView rb : list) {
                rb.setTextColor(textColor);
            }
        }
        mTextColor = textColor;
    }

    @Override
    public void setRadioTextSize(float textSize) {
        if (textSize == mTextSize) return;
        // Same rule as the color: a size passed while disabled is neither applied nor stored.
        if (!mEnabled) return; // disabled state
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (TextView rb : list) {
                rb.setTextSize(textSize);
            }
        }
        mTextSize = textSize;
    }

    @Override
    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    @Override
    public String getCheckedName() {
        return mCheckedName;
    }

    @Override
    public void clearCheckedPosition() {
        // Clears both selection fields and shows the unchecked icon on every item; listeners are
        // not told.
        mCheckedPosition = -1;
        mCheckedName = null;
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (TextView rb : list) {
                setIconByRadioOrientation(rb, (mEnabled ? mIconNormalDrawable : mIconDisabledDrawable));
            }
        }
    }


    /**
     * is enabled,skip illegal click
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled runs before the early return, so the View's own state is updated even
        // when mEnabled already matches.
        super.setEnabled(enabled);
        if (enabled == mEnabled) return; // state has't changed
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            if (enabled) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTextColor(mTextColor);
                    list.get(i).setOnClickListener(mRadioButtonClickListener);
                    // The checked icon follows mCheckedPosition alone; a selection known only by
                    // name is drawn unchecked here.
                    if (i == mCheckedPosition) {
                        setIconByRadioOrientation(list.get(i), mIconCheckedDrawable);
                    } else {
                        setIconByRadioOrientation(list.get(i), mIconNormalDrawable);
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.tq_radio_disabled_text));
                    list.get(i).setOnClickListener(null);
                    if (i == mCheckedPosition) {
                        setIconByRadioOrientation(list.get(i), mIconDisabledCheckedDrawable);
                    } else {
                        setIconByRadioOrientation(list.get(i), mIconDisabledDrawable);
                    }
                }
            }
        }
        mEnabled = enabled;
    }

    @Override
    public void setEditable(boolean editable) {
        // Only toggles clicks and repaints with the enabled colors and icons; mEnabled is left
        // alone, so a group disabled by setEnabled still ignores clicks, because the click handler
        // checks mEnabled.
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTextColor(mTextColor);
                list.get(i).setOnClickListener(
                        editable ? mRadioButtonClickListener : null);
                if (i == mCheckedPosition) {
                    setIconByRadioOrientation(list.get(i), mIconCheckedDrawable);
                } else {
                    setIconByRadioOrientation(list.get(i), mIconNormalDrawable);
                }
            }
        }
    }

    private OnClickListener mRadioButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the item that is already checked does nothing and fires no callback.
            int position = (Integer) v.getTag();
            if (position == mCheckedPosition)
                return;
            if (!mEnabled) return; // disabled state
            handleCheckIndex(position);
            if (mCheckChangedListeners != null) {
                // Iterating over a copy lets a listener remove itself during the callback without
                // breaking the loop; each receives the new position and name.
                for (IRadioCheckChangedListener listener : new ArrayList<>(mCheckChangedListeners)) {
                    listener.onRadioCheckedChanged(TQRadioGroup.this, mCheckedPosition, mCheckedName);
                }
            }
        }
    };

    private void handleCheckIndex(int position) {
        // The bound is the number of item views, not mDataList, and the name is read from the
        // view's text, which setDataList set from the data at the same index.
        if (position == this.mCheckedPosition) return;
        List<TextView> list = findCurRadioButtonList();
        int rbLength = list.size();
        if (position <= -1 || position >= rbLength) return;
        for (int i = 0; i < rbLength; i++) {
            if (i == position) {
                // Every item is repainted, so the previously checked one returns to the unchecked
                // icon without being tracked separately.
                setIconByRadioOrientation(list.get(i), mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable);
                mCheckedName = list.get(i).getText().toString();
            } else {
                setIconByRadioOrientation(list.get(i), mEnabled ? mIconNormalDrawable : mIconDisabledDrawable);
            }
        }
        mCheckedPosition = position;
    }

    public int getGroupOrientation() {
        return mGroupOrientation;
    }

    public int getIconOrientation() {
        return mIconOrientation;
    }

    public boolean isRadioEnabled() {
        return mEnabled;
    }

    @Override
    public void setRadioTextGravity(int gravity) {
        if (gravity == mTextGravity) return;
        mTextGravity = gravity;
        // In horizontal mode the value is stored but not applied, since those items are forced to
        // left gravity; it takes effect on the next switch to vertical or the next setDataList in
        // vertical mode.
        if (mGroupOrientation == IRadioGroup.HORIZONTAL) return; // 特殊处理：横向的
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (TextView rb : list) {
                setRadioTextGravity(rb, mTextGravity);
            }
        }
    }

    private void setRadioTextGravity(TextView tv, int gravity) {
        // Unknown values leave the current gravity untouched.
        switch (gravity) {
            case IRadioGroup.GRAVITY_LEFT:
                tv.setGravity(Gravity.LEFT);
                break;
            case IRadioGroup.GRAVITY_CENTER:
                tv.setGravity(Gravity.CENTER);
                break;
            case IRadioGroup.GRAVITY_RIGHT:
                tv.setGravity(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void setRadioIconCheckedColor(@ColorInt int color) {
        if (color == mRadioIconCheckedColor) {
            return;
        }
        mRadioIconCheckedColor = color;
        setIconCheckedDrawableByColor(mRadioIconCheckedColor);
        List<TextView> list = findCurRadioButtonList();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TextView rb = list.get(i);
                // Only the first item matching by index or by text is refreshed, then the loop
                // stops.
                if (i == mCheckedPosition || rb.getText().toString().equals(mCheckedName)) {
                    setIconByRadioOrientation(rb, mEnabled ? mIconCheckedDrawable : mIconDisabledCheckedDrawable);
                    break;
                }
            }
        }
    }

    /**
     * 设置 Checked 状态下的Icon的颜色
     *
     * @param color 颜色值
     */
    private void setIconCheckedDrawableByColor(@ColorInt int color) {
        // Nothing is tinted unless the checked drawable is a LayerDrawable and the addressed
        // layers are GradientDrawables.
        if (mIconCheckedDrawable instanceof LayerDrawable) {
            // mutate() gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            LayerDrawable iconCheckedLayerDrawable = (LayerDrawable) mIconCheckedDrawable.mutate();
            if (mIconStyle == IRadioGroup.STYLE_DEFAULT) { // 圆形
                // For the default style, layer 0 gets the color as a stroke of
                // tq_radio_stroke_size width, and layer 1 gets it as a fill.
                Drawable circleSelectDrawable = iconCheckedLayerDrawable.getDrawable(0);
                if (circleSelectDrawable instanceof GradientDrawable) {
                    int strokeWidth = getResources().getDimensionPixelSize(R.dimen.tq_radio_stroke_size);
                    ((GradientDrawable) circleSelectDrawable).setStroke(strokeWidth, color);
                }
                Drawable point = iconCheckedLayerDrawable.getDrawable(1);
                if (point instanceof GradientDrawable) {
                    ((GradientDrawable) point).setColor(color);
                }
            } else if (mIconStyle == IRadioGroup.STYLE_RECTANGLE_CHECKBOX || mIconStyle == IRadioGroup.STYLE_CIRCLE_CHECKBOX) { // 方形 or 圆角矩形
                // For both checkbox styles only layer 0 is filled; any other layers keep their
                // resource colors.
                Drawable selected = iconCheckedLayerDrawable.getDrawable(0);
                if (selected instanceof GradientDrawable) {
                    ((GradientDrawable) selected).setColor(color);
                }
            }
        }
    }


    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating to round to the nearest whole sp, e.g. 42 px at scaledDensity
        // 3.0 gives 14.0 + 0.5 = 14.5, truncated to 14.
        return Float.valueOf(pxValue/fontScale + 0.5f).intValue();
    }

    public static int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding from dp to px, e.g. 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5,
        // truncated to 44.
        return Float.valueOf(dpVal * scale + 0.5f).intValue();
    }

    /**
     * The separator used when parsing the data attribute in init; setDataList takes an already
     * split list and does not use it.
     */
    public String getSeparatedChar() {
        return mSeparatedChar;
    }
}
