package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the single and multi option dialogs: a title above a list of options, in a
 * box with round corners. Subclasses build the rows and say what a tap on a row does.
 */
@SuppressWarnings("unchecked")
public abstract class OptionDialog<T extends OptionDialog<T>> extends BaseDialog<T> {

    protected final List<String> mOptions;
    private String mTitle = "";
    private float mTitleTextSizeSp = 18;
    private int mTitleBgColor = Color.WHITE;
    private int mTitleTextColor = Color.BLACK;
    private int mTitleGravity = Gravity.LEFT;
    private int mItemGravity = Gravity.LEFT;
    private float mCornerRadiusDp = 0;
    private LayoutAnimationController mLayoutAnimation;

    private TextView mTitleView;
    private ListView mListView;

    public OptionDialog(Context context, List<String> options) {
        super(context);
        mOptions = options == null ? new ArrayList<String>() : options;
    }

    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    public T titleTextSizeSp(float sizeSp) {
        mTitleTextSizeSp = sizeSp;
        return (T) this;
    }

    public T titleBgColor(int color) {
        mTitleBgColor = color;
        return (T) this;
    }

    public T titleTextColor(int color) {
        mTitleTextColor = color;
        return (T) this;
    }

    public T titleGravity(int gravity) {
        mTitleGravity = gravity;
        return (T) this;
    }

    public T itemGravity(int gravity) {
        mItemGravity = gravity;
        return (T) this;
    }

    /** Corner radius of the dialog box, in dp. */
    public T cornerRadius(float radiusDp) {
        mCornerRadiusDp = radiusDp;
        return (T) this;
    }

    /** The animation of the list rows when they first appear; null for none. */
    public T layoutAnimation(LayoutAnimationController animation) {
        mLayoutAnimation = animation;
        return (T) this;
    }

    public T showAnim(BaseAnimatorSet showAnim, long duration) {
        if (showAnim != null) {
            showAnim.duration(duration);
        }
        return showAnim(showAnim);
    }

    public T dismissAnim(BaseAnimatorSet dismissAnim, long duration) {
        if (dismissAnim != null) {
            dismissAnim.duration(duration);
        }
        return dismissAnim(dismissAnim);
    }

    /** A tap on the row of the option at position. */
    protected abstract void onOptionClick(AdapterView<?> parent, int position);

    /** The row of the option at position; convertView is an old row to reuse, or null. */
    protected abstract View getOptionView(int position, View convertView);

    /** Sets the option's text on the view, in the look of an option row. */
    protected void showOption(TextView text, int position) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(Color.argb(0xDE, 0, 0, 0));
        text.setGravity(mItemGravity | Gravity.CENTER_VERTICAL);
        text.setText(mOptions.get(position));
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitleView = new TextView(mContext);
        mTitleView.setPadding(dp2px(18), dp2px(12), dp2px(18), dp2px(12));
        root.addView(mTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = new ListView(mContext);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        root.addView(mListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionClick(parent, position);
            }
        });
        return root;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(mCornerRadiusDp);
        GradientDrawable boxBg = new GradientDrawable();
        boxBg.setColor(Color.WHITE);
        boxBg.setCornerRadius(radius);
        mOnCreateView.setBackground(boxBg);

        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(mTitleBgColor);
        titleBg.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
        mTitleView.setBackground(titleBg);
        mTitleView.setText(mTitle);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSizeSp);
        mTitleView.setTextColor(mTitleTextColor);
        mTitleView.setGravity(mTitleGravity | Gravity.CENTER_VERTICAL);

        mListView.setLayoutAnimation(mLayoutAnimation);
        mListView.setAdapter(new ArrayAdapter<String>(mContext, 0, mOptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getOptionView(position, convertView);
            }
        });
    }
}
