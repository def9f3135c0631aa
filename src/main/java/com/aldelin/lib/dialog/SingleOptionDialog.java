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
 * 单选对话框: a title above a list of options. Tapping an option closes the dialog and reports the
 * option's text and position.
 */
public class SingleOptionDialog extends BaseDialog<SingleOptionDialog> {

    public interface SingleOptionDialogListener {
        void onSingleOptionItemSelected(String text, int position);
    }

    private final List<String> mOptions;
    private SingleOptionDialogListener mListener;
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

    public SingleOptionDialog(Context context, List<String> options) {
        super(context);
        mOptions = options == null ? new ArrayList<String>() : options;
    }

    public SingleOptionDialog setOnSingleOptionListener(SingleOptionDialogListener listener) {
        mListener = listener;
        return this;
    }

    public SingleOptionDialog title(String title) {
        mTitle = title;
        return this;
    }

    public SingleOptionDialog titleTextSizeSP(float sizeSp) {
        mTitleTextSizeSp = sizeSp;
        return this;
    }

    public SingleOptionDialog titleBgColor(int color) {
        mTitleBgColor = color;
        return this;
    }

    public SingleOptionDialog titleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public SingleOptionDialog titleGravity(int gravity) {
        mTitleGravity = gravity;
        return this;
    }

    public SingleOptionDialog itemGravity(int gravity) {
        mItemGravity = gravity;
        return this;
    }

    /** Corner radius of the dialog box, in dp. */
    public SingleOptionDialog cornerRadius(float radiusDp) {
        mCornerRadiusDp = radiusDp;
        return this;
    }

    /** The animation of the list rows when they first appear; null for none. */
    public SingleOptionDialog layoutAnimation(LayoutAnimationController animation) {
        mLayoutAnimation = animation;
        return this;
    }

    public SingleOptionDialog showAnim(BaseAnimatorSet showAnim, long duration) {
        if (showAnim != null) {
            showAnim.duration(duration);
        }
        return showAnim(showAnim);
    }

    public SingleOptionDialog dismissAnim(BaseAnimatorSet dismissAnim, long duration) {
        if (dismissAnim != null) {
            dismissAnim.duration(duration);
        }
        return dismissAnim(dismissAnim);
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
                dismiss();
                if (mListener != null) {
                    mListener.onSingleOptionItemSelected(mOptions.get(position), position);
                }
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
                TextView item = convertView instanceof TextView ? (TextView) convertView
                        : new TextView(mContext);
                item.setPadding(dp2px(18), dp2px(12), dp2px(18), dp2px(12));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setTextColor(Color.argb(0xDE, 0, 0, 0));
                item.setGravity(mItemGravity | Gravity.CENTER_VERTICAL);
                item.setText(getItem(position));
                return item;
            }
        });
    }
}
