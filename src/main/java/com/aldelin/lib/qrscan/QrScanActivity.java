/*
 * Runs a full-screen QR scanner that hands the decoded text back to its caller as the KEY_RESULT
 * extra with RESULT_OK, then finishes. Camera and read-storage permissions are checked in
 * onCreate. Views are bound and listeners set only once both are granted, either at once or in
 * onRequestPermissionsResult, and the camera runs between onStart and onStop. Two scanner views
 * share the layout; mCurrentType decides which one is shown and receives calls, and switching type
 * through a popup rebuilds the layout. A picked photo can also be decoded, either by the ZXing
 * view or by a background DecodeQrTask, and both paths end in onScanQRCodeSuccess.
 */
package com.aldelin.lib.qrscan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.lib.imgselector.compress.CompressConfig;
import com.aldelin.lib.imgselector.model.LubanOptions;
import com.aldelin.lib.imgselector.model.TImage;
import com.aldelin.lib.imgselector.utils.SelectorConstant;
import com.aldelin.lib.imgselector.view.ImageSelector;
import com.aldelin.lib.qrscan.core.BGAQRCodeUtil;
import com.aldelin.lib.qrscan.core.BarcodeType;
import com.aldelin.lib.qrscan.core.ProcessDataTask;
import com.aldelin.lib.qrscan.core.QRCodeView;
import com.aldelin.lib.qrscan.zbar.ZBarView;
import com.aldelin.lib.qrscan.zxing.QRCodeDecoder;
import com.aldelin.lib.qrscan.zxing.ZXingView;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QrScanActivity extends Activity implements View.OnClickListener, QRCodeView.Delegate, SelectorConstant {

    /**
     * Optional int extra. When it is present, onCreate writes its value into
     * ProcessDataTask.MAX_TRY_COUNT.
     */
    public static final String KEY_INTERNAL_TRY_BMP_COUNT = "internal_try_bmp_count";

    /**
     * Extra names: KEY_RESULT carries the decoded text back to the caller. A non-empty KEY_TITLE
     * replaces the title text. KEY_SHOW_PHOTO, which defaults to true, shows or hides the
     * pick-photo entry.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SHOW_PHOTO = "show_photo";

    private static String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static String PERMISSION_READ_EX_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Separates the permission callback from the photo-picker result, which uses
     * REQUEST_CODE_PHOTO.
     */
    private static final int CODE_RQUEST_PERMISSION = 955;
    private ZBarView mZBarView;
    private ZXingView mZXingView;
    private Button mFlashBtn;
    private ImageView mQrScanBackImg;
    private TextView mTitleText;
    private TextView mChoosePhotoText;
    private static final int REQUEST_CODE_PHOTO = 890;
    /**
     * Scan-box settings saved by gotoChoosePhoto before it turns both off, and restored in
     * onActivityResult.
     */
    private boolean mIsAutoZoom, mIsShowLocationPoint;

    /**
     * Controls whether the picker compresses the photo and whether mTempPathList exists to collect
     * the compressed copies for deletion.
     */
    private boolean mIsCompress = true;
    private List<String> mTempPathList;
    private boolean mIsPermissionOk;

    private static final int TYPE_ZXING = 1;
    private static final int TYPE_ZBAR = 2;
    /**
     * Starts on ZBar. getQRCodeView maps this value to the view that all scanner calls go to.
     */
    private int mCurrentType = TYPE_ZBAR;

    private TextView mChooseTypeText;
    private PopupWindow mPopupWindow;
    private View mZXingTypeTextView;
    private View mZBarTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr_scan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // -1 means the extra is absent, so the existing try count is kept.
        int tryBmpCount = getIntent().getIntExtra(KEY_INTERNAL_TRY_BMP_COUNT, -1);
        if (tryBmpCount != -1) {
            // This is a static field, so the new value stays in place for later instances in the
            // same process.
            ProcessDataTask.MAX_TRY_COUNT = tryBmpCount;
        }

        // init is deferred when either permission is missing, so the view fields stay null until
        // the permission callback binds them.
        if (isPermissionOk(this, PERMISSION_CAMERA) && isPermissionOk(this, PERMISSION_READ_EX_STORAGE)) {
            mIsPermissionOk = true;
            init();
        } else {
            requestPermission(this, CODE_RQUEST_PERMISSION);
        }


        if (mIsCompress) {
            mTempPathList = new ArrayList<>();
        }

    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        mZBarView = (ZBarView) findViewById(R.id.zbar_view);
        mZXingView = (ZXingView) findViewById(R.id.zxing_view);
        mFlashBtn = (Button) findViewById(R.id.btn_flash);
        mQrScanBackImg = (ImageView) findViewById(R.id.iv_qr_scan_back);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mChoosePhotoText = (TextView) findViewById(R.id.tv_choose_photo);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        }
        boolean showPhoto = getIntent().getBooleanExtra(KEY_SHOW_PHOTO, true);
        if (showPhoto) {
            mChoosePhotoText.setVisibility(View.VISIBLE);
        } else {
            mChoosePhotoText.setVisibility(View.GONE);
        }

        mChooseTypeText = (TextView) findViewById(R.id.tv_choose_type);
        // The type chooser is shown only once permissions are granted.
        mChooseTypeText.setVisibility(mIsPermissionOk ? View.VISIBLE : View.GONE);

        if (mCurrentType == TYPE_ZXING) {
            mZXingView.setVisibility(View.VISIBLE);
            mZBarView.setVisibility(View.GONE);
        } else {
            mZXingView.setVisibility(View.GONE);
            mZBarView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any value other than the two known types falls back to the ZXing view.
     */
    private QRCodeView getQRCodeView() {
        if (mCurrentType == TYPE_ZXING) {
            return mZXingView;
        } else if (mCurrentType == TYPE_ZBAR) {
            return mZBarView;
        }
        return mZXingView;
    }

    private void initListener() {
        // Only the current view gets this activity as delegate. restartScan calls init again so
        // the newly chosen view is wired up.
        getQRCodeView().setDelegate(this);
        mFlashBtn.setOnClickListener(this);
        mQrScanBackImg.setOnClickListener(this);
        mChoosePhotoText.setOnClickListener(this);
        mChooseTypeText.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_flash) {
            // The button's selected state doubles as the flash state: it is flipped first and then
            // read.
            mFlashBtn.setSelected(!mFlashBtn.isSelected());
            if (mFlashBtn.isSelected()) {
                getQRCodeView().openFlashlight();
            } else {
                getQRCodeView().closeFlashlight();
            }
        } else if (i == R.id.iv_qr_scan_back) {
            finish();
        } else if (i == R.id.tv_choose_photo) {
            gotoChoosePhoto();
        } else if (i == R.id.tv_choose_type) {
            toggleShowChooseTypePopup();
        } else if (i == R.id.tv_type_zxing) {
            // The popup is showing when one of its items is clicked, so this toggle dismisses it.
            toggleShowChooseTypePopup();
            mZXingTypeTextView.setSelected(true);
            mZBarTextView.setSelected(false);
            boolean needRestart = false;
            // A restart happens only when the type actually changes. Picking the current type just
            // closes the popup.
            if (mCurrentType == TYPE_ZBAR) {
                needRestart = true;
            }
            mCurrentType = TYPE_ZXING;
            if (needRestart) {
                restartScan();
            }
        } else if (i == R.id.tv_type_zbar) {
            toggleShowChooseTypePopup();
            mZXingTypeTextView.setSelected(false);
            mZBarTextView.setSelected(true);
            boolean needRestart = false;
            if (mCurrentType == TYPE_ZXING) {
                needRestart = true;
            }
            mCurrentType = TYPE_ZBAR;
            if (needRestart) {
                restartScan();
            }
        }
    }

    private void restartScan() {
        (mCurrentType == TYPE_ZXING ? mZBarView : mZXingView).onDestroy();
        // Re-inflating creates fresh view instances. init then rebinds every field, shows the
        // newly chosen view, hides the other, and sets its delegate.
        setContentView(R.layout.activity_qr_scan);
        init();
        if (mIsPermissionOk)
            startCameraScan();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop, so the camera restarts each time the activity becomes
        // visible again.
        if (mIsPermissionOk)
            startCameraScan();
    }

    private void startCameraScan() {
        getQRCodeView().startCamera();
        getQRCodeView().changeToScanQRCodeStyle();
        // Limits decoding to QR codes and to the scan box area, then starts spot detection. The
        // camera is started first.
        getQRCodeView().setType(BarcodeType.ONLY_QR_CODE);
        getQRCodeView().getScanBoxView().setOnlyDecodeScanBoxArea(true);
        getQRCodeView().startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // views are only bound once permissions are granted
        if (getQRCodeView() != null) {
            getQRCodeView().stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getQRCodeView() != null) {
            getQRCodeView().onDestroy();
        }
        // The list holds only compressed copies recorded by getSelectedPhotoPath. It exists only
        // when mIsCompress is true, which this check mirrors.
        if (mIsCompress && mTempPathList.size() > 0) {
            for (String path : mTempPathList) {
                File f = new File(path);
                f.delete();
            }
        }
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms before the result is returned.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            // A non-empty result for which is8NumberStr returns true is dropped. The method
            // returns without vibrating, setting a result or finishing.
            if (BGAQRCodeUtil.is8NumberStr(result)) {
                return;
            }
            vibrate();
            Intent i = new Intent();
            i.putExtra(KEY_RESULT, result);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            // Reached for an empty or null result, including a failed photo decode from
            // DecodeQrTask. The activity stays open.
            Toast.makeText(this, "未识别到内容", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        BGAQRCodeUtil.e("打开相机出错");
    }

    /**
     * Limits the picker to one image, with camera capture allowed and no preview or crop.
     */
    protected void gotoChoosePhoto() {
        Intent albumIntent = new Intent(this, ImageSelector.class);
        // 默认选择图片张数为1
        albumIntent.putExtra(EXTRA_MAX_SELECT_NUM, 1);
        // 选择模式
        albumIntent.putExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        // 是否显示相机按钮
        albumIntent.putExtra(EXTRA_SHOW_CAMERA, true);
        // 是否可预览图片
        albumIntent.putExtra(EXTRA_ENABLE_PREVIEW, false);
        // 是否裁剪
        albumIntent.putExtra(EXTRA_ENABLE_CROP, false);
        //是否压缩
        albumIntent.putExtra(EXTRA_ENABLE_COMPRESS, mIsCompress);
        if (mIsCompress) {
            LubanOptions option = new LubanOptions.Builder().create();
            // Compressed copies go into a TqQrScan folder on external storage, created here first.
            // 250 is passed as the maximum size.
            String targetDir = Environment.getExternalStorageDirectory().getPath() + "/TqQrScan";
            new File(targetDir).mkdirs();
            option.setMaxSize(250);
            option.setSaveDir(targetDir);
            CompressConfig config = CompressConfig.ofLuban(option);
            albumIntent.putExtra(EXTRA_COMPRESS_CONFIG, config);
        }


        // Saves the scan box's auto-zoom and location-point flags and turns both off while the
        // picker is open.
        mIsAutoZoom = getQRCodeView().getScanBoxView().isAutoZoom();
        mIsShowLocationPoint = getQRCodeView().getScanBoxView().isShowLocationPoint();
        getQRCodeView().getScanBoxView().setAutoZoom(false);
        getQRCodeView().getScanBoxView().setShowLocationPoint(false);

        startActivityForResult(albumIntent, REQUEST_CODE_PHOTO);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, so spot detection restarts before the result is
        // even checked.
        getQRCodeView().startSpotAndShowRect();
        // On cancel or failure the saved scan-box flags are restored at once. Otherwise they are
        // restored 500 ms later.
        if (resultCode != RESULT_OK) {
            getQRCodeView().getScanBoxView().setAutoZoom(mIsAutoZoom);
            getQRCodeView().getScanBoxView().setShowLocationPoint(mIsShowLocationPoint);
            return;
        }
        String selectedPhotoPath = getSelectedPhotoPath(requestCode, data);
        if (!TextUtils.isEmpty(selectedPhotoPath)) {
            if (mCurrentType == TYPE_ZXING) {
                getQRCodeView().decodeQRCode(selectedPhotoPath);
            } else {
                // In ZBar mode the photo is decoded with the ZXing decoder. The thread pool
                // executor keeps the decode off the main thread and lets it run alongside other
                // AsyncTasks.
                new DecodeQrTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedPhotoPath);
            }
        } else {
            Log.e("QrScan", "selectedPhotoPath is null or empty");
        }
        getQRCodeView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getQRCodeView() != null) {
                    getQRCodeView().getScanBoxView().setAutoZoom(mIsAutoZoom);
                    getQRCodeView().getScanBoxView().setShowLocationPoint(mIsShowLocationPoint);
                }
            }
        }, 500);

    }

    @SuppressWarnings("Unchecked")
    protected String getSelectedPhotoPath(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            Serializable serializableExtra = data.getSerializableExtra(REQUEST_OUTPUT);
            if (serializableExtra != null) {
                // The picker's output type follows the compress flag sent in gotoChoosePhoto: a
                // List of TImage when compressing, otherwise a List of path strings. Only the
                // first entry is used, since selection is limited to one.
                if (mIsCompress) {
                    List<TImage> compressResult = (List<TImage>) serializableExtra;
                    if (compressResult.size() > 0 && compressResult.get(0) != null) {
                        TImage tImage = compressResult.get(0);
                        String compressPath = tImage.getCompressPath();
                        if (compressPath != null) {
                            // Recorded so onDestroy deletes the compressed copy. A null compress
                            // path is still returned, and onActivityResult logs it.
                            mTempPathList.add(compressPath);
                        }
                        return compressPath;
                    }
                } else {
                    List<String> uncompressResult = (List<String>) serializableExtra;
                    if (uncompressResult.size() > 0) {
                        return uncompressResult.get(0);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    public static boolean isPermissionOk(Context context, String permission) {
        // Below Android 6.0, permissions are granted at install time, so the check always passes
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        return true;
    }

    public static void requestPermission(Activity activity, final int requestCode) {
        String[] permissions = new String[]{PERMISSION_CAMERA, PERMISSION_READ_EX_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_RQUEST_PERMISSION) {
            // An empty grantResults array counts as denied. For example, {GRANTED, DENIED} also
            // gives false, which shows a toast and finishes.
            boolean isAllAllow = grantResults.length > 0;
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllAllow = false;
                        break;
                    }
                }
            }
            mIsPermissionOk = isAllAllow;
            if (isAllAllow) {
                // init has to run before startCameraScan, because startCameraScan uses the view
                // fields that init binds.
                init();
                startCameraScan();
                mChooseTypeText.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "未获得权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void toggleShowChooseTypePopup() {

        int popupWindowWidth = getResources().getDimensionPixelSize(R.dimen.popup_choose_scan_type_width);
        // The popup is built once and reused. Its initial selection reflects mCurrentType at
        // creation, and onClick updates the selection afterward.
        if (mPopupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.popup_choose_scan_type, null);
            mZXingTypeTextView = layout.findViewById(R.id.tv_type_zxing);
            mZBarTextView = layout.findViewById(R.id.tv_type_zbar);
            if (mCurrentType == TYPE_ZXING) {
                mZXingTypeTextView.setSelected(true);
            } else {
                mZBarTextView.setSelected(true);
            }
            mZXingTypeTextView.setOnClickListener(this);
            mZBarTextView.setOnClickListener(this);

            int popupWindowHeight = getResources().getDimensionPixelSize(R.dimen.popup_choose_scan_type_height);
            mPopupWindow = new PopupWindow(layout, popupWindowWidth, popupWindowHeight);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setTouchable(true);
        }

        boolean isShowing = mPopupWindow.isShowing();
        if (isShowing) {
            mPopupWindow.dismiss();
        } else {
            // Centers the popup under the chooser. With a 300px anchor and a 200px popup, the
            // offset is (300-200)/2 = 50. A wider popup gives a negative offset.
            int offsetX = (mChooseTypeText.getWidth() - popupWindowWidth) / 2;
            mPopupWindow.showAsDropDown(mChooseTypeText, offsetX, 0);
        }
    }

    /**
     * Decodes a photo path in the background and sends the text, or null, to the activity's
     * onScanQRCodeSuccess.
     */
    private static class DecodeQrTask extends AsyncTask<String, Void, String> {

        /**
         * A weak reference, so a pending decode does not keep a finished activity in memory.
         */
        private WeakReference<QrScanActivity> qrScanActivity;

        public DecodeQrTask(QrScanActivity qrScanActivity) {
            this.qrScanActivity = new WeakReference<>(qrScanActivity);
        }

        @Override
        protected String doInBackground(String... params) {
            String path = null;
            // A null array, an empty array or a null first element all yield null. onPostExecute
            // then passes that null on, which shows the empty-result toast.
            if (params != null && params.length > 0 && params[0] != null) {
                path = params[0];
            }
            if (path != null) {
                return QRCodeDecoder.syncDecodeQRCode(path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (qrScanActivity != null) {
                QrScanActivity activity = qrScanActivity.get();
                // No result is delivered once the activity has been collected or is finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // isDestroyed exists only from API 17, hence the version guard.
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return;
                }
                activity.onScanQRCodeSuccess(s);
            }
        }
    }

}
