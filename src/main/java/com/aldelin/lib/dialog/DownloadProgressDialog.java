/*
 * A download progress dialog built on BaseDialog. onCreateView inflates the layout on a rounded
 * white background and caches its views, and setUiBeforShow applies the stored title and button
 * text and resets the progress views. updateProgress is then called repeatedly to move the bar and
 * update the texts. The builder-style setters store options in fields that the view code reads
 * later, so the detail flag must be set before the view is created. On completion the bottom
 * button area appears; pressing the button passes the stored save path to the listener and closes
 * the dialog unless it is forced.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.widget.progressbar.MagicProgressBar;

/**
 * 下载进度提示对话框
 */

public class DownloadProgressDialog extends BaseDialog<DownloadProgressDialog> implements View.OnClickListener {
    private TextView mTitleText;

    private TextView mProgressSizeText;
    private TextView mSpeedText;
    private MagicProgressBar mProgressbar;
    private TextView mProgressText;
    private View mBottomLine;
    private Button mInstallBtn;
    /**
     * Set by title() and copied into the title view only in setUiBeforShow, and only when
     * non-empty.
     */
    private String mTitle;
    private String mBtnText;
    /**
     * Save path handed to the button listener; it stays null unless setSavePath is called.
     */
    private String mSavePath;
    /**
     * When true, the dialog cannot be cancelled and stays open after its button is pressed.
     */
    private boolean mIsForce;
    private OnBtnClickListener mOnBtnClickListener;
    private RelativeLayout mBottomLay;
    private TextView mProgressTitle;
    /**
     * Both flags default to true. mIsShowDetail is read during inflation and in updateProgress;
     * mIsShowBottomBtn is read before showing and on completion.
     */
    private boolean mIsShowDetail = true;
    private boolean mIsShowBottomBtn = true;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public DownloadProgressDialog(Context context, boolean isPopupStyle) {
        super(context, isPopupStyle);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_download_progress, null);
        // White background with rounded corners of dp2px(5).
        ResourceUtils.setBackground(inflate, CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        mTitleText = (TextView) view.findViewById(R.id.tv_title);
        mProgressSizeText = (TextView) view.findViewById(R.id.tv_progress_size);
        mSpeedText = (TextView) view.findViewById(R.id.tv_speed);
        mProgressbar = (MagicProgressBar) view.findViewById(R.id.progressbar_download);
        mProgressText = (TextView) view.findViewById(R.id.tv_progress);
        mBottomLine = view.findViewById(R.id.line_bottom);
        mInstallBtn = (Button) view.findViewById(R.id.btn_install);
        mBottomLay = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        mProgressTitle = (TextView) view.findViewById(R.id.tv_progress_title);
        // The detail row is hidden once, at inflation. Changing the flag afterwards only stops
        // updateProgress from filling its texts.
        if (!mIsShowDetail) {
            View layProgressSize = view.findViewById(R.id.ll_progress_size);//进度详情
            layProgressSize.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUiBeforShow() {
        // The click listener and custom label are attached only when the bottom button is enabled;
        // an empty label keeps the layout's own text.
        if (mIsShowBottomBtn) {
            mInstallBtn.setOnClickListener(this);
            if (!TextUtils.isEmpty(mBtnText)) {
                mInstallBtn.setText(mBtnText);
            }
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(mTitle);
        }
        // Every show resets the progress views, so a reused dialog starts again from zero.
        clearState();
    }

    /**
     * 更新进度
     *
     * @param percent     进度百分比
     * @param currentSize 当前下载的数据大小
     * @param totalSize   文件的全部数据大小
     * @param speed       下载速度
     */
    public void updateProgress(int percent, long currentSize, long totalSize, long speed) {
        // Sizes and speed are formatted with Formatter.formatFileSize into readable units, shown
        // as "current/total" and "speed/s".
        if (mIsShowDetail) {
            String currentSizeStr = Formatter.formatFileSize(getContext(), currentSize);
            String totalSizeStr = Formatter.formatFileSize(getContext(), totalSize);
            mProgressSizeText.setText(currentSizeStr + "/" + totalSizeStr);
            String speedStr = Formatter.formatFileSize(getContext(), speed);
            mSpeedText.setText(String.format("%s/s", speedStr));
        }

        // The bar fraction is capped at 1, while the text is not capped. For example, percent 40
        // gives 0.4, but percent 120 gives 1.0 with the text still showing "120%".
        float min = Math.min(1f, percent / 100f);
        mProgressbar.setSmoothPercent(min);
        String percentStr = percent + "%";
        mProgressText.setText(percentStr);
        // Either test marks completion, so a totalSize of 0 counts as complete on the first call.
        // The bottom area is revealed only when the button is enabled, but the title always
        // switches to the downloaded text.
        if (percent >= 100 || currentSize >= totalSize) {
            if (mIsShowBottomBtn) {
                mBottomLay.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
            mProgressTitle.setText(R.string.text_downloaded);
        }
        // Between 51 and 54 percent, the text color switches away from the white set by clearState
        // and stays changed until the next clearState.
        if (percent > 50 && percent < 55) {
            mProgressText.setTextColor(Color.rgb(28, 236, 190));
        }
    }


    /**
     * A null animator is passed through without a duration; otherwise the duration is set on it
     * before it is handed to the base class.
     */
    public DownloadProgressDialog showAnim(BaseAnimatorSet showAnim, long duration) {
        if (showAnim != null) {
            showAnim.duration(duration);
        }

        return showAnim(showAnim);
    }

    public DownloadProgressDialog dismissAnim(BaseAnimatorSet dismissAnim, long duration) {
        if (dismissAnim != null) {
            dismissAnim.duration(duration);
        }
        return dismissAnim(dismissAnim);
    }

    public DownloadProgressDialog title(String title) {
        this.mTitle = title;
        return this;
    }

    public DownloadProgressDialog btnText(String btnText) {
        this.mBtnText = btnText;
        return this;
    }

    public DownloadProgressDialog onBtnClickListener(OnBtnClickListener l) {
        this.mOnBtnClickListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the install button is handled: it reports mSavePath, then dismisses unless forced.
        int viewId = v.getId();
        if (viewId == R.id.btn_install) {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onBtnClick(mSavePath);
            }
            if (!mIsForce) {
                dismiss();
            }
        }
    }

    /**
     * The null checks let this run before the views exist. It hides the bottom area, blanks the
     * texts, zeroes the bar and restores the white text color and the downloading title.
     */
    private void clearState() {
        if (mBottomLay != null) {
            mBottomLay.setVisibility(View.GONE);
        }
        if (mBottomLine != null) {
            mBottomLine.setVisibility(View.GONE);
        }
        if (mProgressSizeText != null) {
            mProgressSizeText.setText("");
        }
        if (mSpeedText != null) {
            mSpeedText.setText("");
        }
        if (mProgressbar != null) {
            mProgressbar.setPercent(0);
        }
        if (mProgressText != null) {
            mProgressText.setText("");
        }
        if (mProgressText != null) {
            mProgressText.setTextColor(Color.WHITE);
        }
        if (mProgressTitle != null) {
            mProgressTitle.setText(R.string.text_downloading);
        }
    }


    public DownloadProgressDialog setSavePath(String savePath) {
        mSavePath = savePath;
        return this;
    }

    /**
     * Only true changes cancel behaviour; false just clears the flag and leaves the existing
     * cancel settings as they are.
     */
    public DownloadProgressDialog setIsForce(boolean isForce) {
        mIsForce = isForce;
        if (mIsForce) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        return this;
    }

    /**
     * Must be called before the view is inflated for the detail row to be hidden.
     */
    public DownloadProgressDialog setIsShowDetail(boolean isShowDetail) {
        this.mIsShowDetail = isShowDetail;
        return this;
    }

    public DownloadProgressDialog setIsShowBottomBtn(boolean isShowBottomBtn) {
        this.mIsShowBottomBtn = isShowBottomBtn;
        return this;
    }

    public interface OnBtnClickListener {
        void onBtnClick(String savePath);
    }

}
