/*
 * A pass-through activity: on first creation it forwards its own intent extras to
 * ImageSelectorActivity, and when that returns it either hands the result straight back or, if
 * compression is enabled, wraps each path as a TImage and runs CompressImageImpl. When compression
 * ends it returns the compressed TImage list with RESULT_COMPRESSED set. The values curIndex and
 * totalCount are shared between onActivityResult and the compression callbacks, which use them for
 * progress text. Every outcome calls finish, so the activity lives for one selection only.
 */
package com.aldelin.lib.imgselector.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.aldelin.lib.imgselector.R;
import com.aldelin.lib.imgselector.compress.CompressConfig;
import com.aldelin.lib.imgselector.compress.CompressImage;
import com.aldelin.lib.imgselector.compress.CompressImageImpl;
import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;
import com.aldelin.lib.imgselector.utils.SelectorConstant;

import java.util.ArrayList;

/**
 * Launches the image selector and optionally compresses the selected images
 */
public class ImageSelector extends Activity implements SelectorConstant {
    private static final String TAG = "ImageSelector";
    private boolean enableCompress = false;
    private CompressConfig compressConfig;
    /**
     * Created only when both compression and the dialog are enabled, which is why every dialog
     * helper checks it for null.
     */
    private ProgressDialog mProgressDialog;
    private boolean showCompressDialog = true;

    /**
     * Incremented by onCompressSuccess and never reset; this is sound because every path through
     * onActivityResult finishes the activity.
     */
    private int curIndex;
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCompress = getIntent().getBooleanExtra(
                EXTRA_ENABLE_COMPRESS, false);
        compressConfig = (CompressConfig) getIntent().getSerializableExtra(
                EXTRA_COMPRESS_CONFIG);
        showCompressDialog = getIntent().getBooleanExtra(
                EXTRA_SHOW_COMPRESS_DIALOG, true);
        if (enableCompress) {
            if (compressConfig == null) {
                // A missing config falls back to default Luban options, so compression never runs
                // without a config.
                compressConfig = CompressConfig.ofLuban(new LubanOptions.Builder().create());
            }
            if (showCompressDialog) {
                mProgressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            }
        }
        // The selector starts only on fresh creation; after a recreation it is already open and
        // its result still arrives through onActivityResult.
        if (savedInstanceState == null) {
            startSelector();
        }
    }

    /**
     * Start image selector activity
     */
    public void startSelector() {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // Copies all of the caller's extras, so the selector receives the same options this
        // activity was started with.
        intent.putExtras(getIntent());
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE must match the value passed in startSelector; any other code or a non-OK
        // result falls through to the cancel branch.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // A single flag covers the whole batch: if true, every image is tagged CAMERA,
            // otherwise OTHER.
            boolean resultType = data.getBooleanExtra(RESULT_TYPE, false);
            ArrayList<String> imgPaths = (ArrayList<String>) data.getSerializableExtra(REQUEST_OUTPUT);
            if (enableCompress) {
                ArrayList<TImage> images = new ArrayList<>();
                if (imgPaths != null && imgPaths.size() > 0) {
                    for (int i = 0; i < imgPaths.size(); i++) {
                        String imgPath = imgPaths.get(i);
                        images.add(TImage.of(imgPath, resultType?
                                TImage.FromType.CAMERA : TImage.FromType.OTHER));
                    }
                }
                // A missing or empty path list skips compression and returns OK with an empty
                // intent that carries no REQUEST_OUTPUT.
                if (imgPaths == null || imgPaths.size() == 0 || images.size() == 0) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                    return;
                }
                // For three paths, totalCount is 3, and successive successes update the message
                // with 1 of 3, 2 of 3 and 3 of 3.
                totalCount = images.size();
                CompressImageImpl.of(this, compressConfig, images, new CompressImage.CompressListener() {
                    @Override
                    public void onCompressFailed(TImage image, String msg) {
                        Log.e(TAG, "onCompressFailed: " + msg);
                        // A failure on any one image cancels the whole result, discarding images
                        // that were already compressed.
                        Toast.makeText(ImageSelector.this, "图片压缩失败, 请检查图片", Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onCompressSuccess(TImage image) {
                        curIndex++;
                        Log.e(TAG, "onCompressSuccess: " + curIndex);
                        Log.e(TAG, "totalCount: " + totalCount);
                        // A single image keeps the generic message set by showProgressDialog
                        // rather than showing a count.
                        if (showCompressDialog && totalCount > 1) {
                            updateProgressDialog();
                        }
                    }

                    @Override
                    public void onCompressStart(String msg) {
                        Log.e(TAG, "onCompressStart");
                        if (showCompressDialog) {
                            showProgressDialog();
                        }
                    }

                    @Override
                    public void onCompressFinish(ArrayList<TImage> images) {
                        Log.e(TAG, "onCompressFinish");
                        hideProgressDialog();
                        Intent intent1 = new Intent();
                        intent1.putExtra(RESULT_COMPRESSED, true);
                        // Unlike the uncompressed branch, this holds TImage objects rather than
                        // path strings, so callers should check RESULT_COMPRESSED before reading
                        // it.
                        intent1.putExtra(REQUEST_OUTPUT, images);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }
                }).compress();
            } else {
                // The selector's intent is returned unchanged, so RESULT_COMPRESSED is absent and
                // REQUEST_OUTPUT still holds path strings.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * Show compress progress
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(R.string.tip_compress));
            // Not cancelable, so the user cannot dismiss it while compression is still running.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Hide compress progress
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void updateProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Log.e(TAG, "updateProgressDialog ");
            // The tip_compress2 resource is formatted with the count finished so far and the batch
            // total.
            mProgressDialog.setMessage(getString(R.string.tip_compress2,
                    Integer.valueOf(curIndex), Integer.valueOf(totalCount)));
        }
    }
}
