/*
 * Builds QR code bitmaps from fluent settings, where each setter stores into one QrParams and
 * returns this for chaining. make validates content and size, snapshots the settings with
 * copyParams and runs a QrMakeTask. The task shows the progress dialog, decodes any logo and calls
 * QRCodeEncoder.syncEncodeQRCode off the UI thread. It then dismisses the dialog and passes the
 * bitmap to the listener. The listener and the dialog are fields shared by every task this
 * instance starts.
 */
package com.aldelin.lib.qrscan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldelin.lib.qrscan.zxing.QRCodeEncoder;

/**
 * 二维码生成器
 */

public class QrMaker {

    private Context mContext;
    private QrParams mQrParams;
    /**
     * Overwritten by each make call; a task reads it only when it finishes, so it reports to the
     * most recently supplied listener.
     */
    private QrMakerResultListener mQrMakerResultListener;
    /**
     * Created once per QrMaker and reused by every task, so overlapping tasks show and dismiss the
     * same dialog.
     */
    private ProgressDialog mProgressDialog;


    public interface QrMakerResultListener{
        void onQrMakeResult(Bitmap qrBitmap);
    }

    public QrMaker(Context context) {
        mContext = context;
        mQrParams = new QrParams();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("请稍后...");
    }

    /**
     * 设置二维码内容
     */
    public QrMaker content(String content){
        mQrParams.setContent(content);
        return this;
    }

    /**
     * 设置二维码大小
     */
    public QrMaker size(int size){
        // A size of 0, the default, makes make refuse to run.
        mQrParams.setSizeOfPixle(size);
        return this;
    }

    /**
     * 设置二维码前景色
     */
    public QrMaker foregroundColor(int color){
        mQrParams.setForegroundColor(color);
        return this;
    }


    /**
     * 设置二维码background-color
     */
    public QrMaker backgroundColor(int color){
        mQrParams.setBackgroundColor(color);
        return this;
    }

    /**
     * 添加二维码logo
     */
    public QrMaker logo(Bitmap logoBitmap){
        mQrParams.setLogo(logoBitmap);
        return this;
    }

    /**
     * 添加二维码logo
     */
    public QrMaker logo(int logoResId){
        // A positive resource ID takes precedence over a bitmap set with logo(Bitmap) when the
        // task runs.
        mQrParams.setLogoResId(logoResId);
        return this;
    }

    /**
     * 实际生成二维码
     */
    public void make(QrMakerResultListener resultListener){
        // Only empty content or a size of exactly 0 is rejected, with a toast instead of a
        // callback; the listener is not stored in that case.
        if (TextUtils.isEmpty(mQrParams.getContent()) || mQrParams.getSizeOfPixle() == 0) {
            Toast.makeText(mContext, "内容或大小不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mQrMakerResultListener = resultListener;
        new QrMakeTask().execute(copyParams());
    }

    /**
     * 生成二维码, 可调用@content 和 @size替换
     */
    public void make(String content,int size,QrMakerResultListener resultListener){
        if (TextUtils.isEmpty(content) || size == 0) {
            Toast.makeText(mContext, "内容或大小不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mQrMakerResultListener = resultListener;
        // Unlike the other make, these values are written into the builder and persist for later
        // calls.
        this.mQrParams.setContent(content);
        this.mQrParams.setSizeOfPixle(size);
        new QrMakeTask().execute(copyParams());
    }

    /**
     * Snapshot taken on the calling thread, so builder changes after make do not alter a running
     * task; the logo bitmap is shared by reference, not duplicated.
     */
    private QrParams copyParams() {
        QrParams p = new QrParams();
        p.setContent(mQrParams.getContent());
        p.setSizeOfPixle(mQrParams.getSizeOfPixle());
        p.setForegroundColor(mQrParams.getForegroundColor());
        p.setBackgroundColor(mQrParams.getBackgroundColor());
        p.setLogo(mQrParams.getLogo());
        p.setLogoResId(mQrParams.getLogoResId());
        return p;
    }



    private class QrParams{
        String content;
        int sizeOfPixle;
        /**
         * Defaults give black modules on a white background when no colors are set.
         */
        int foregroundColor=Color.BLACK;
        int backgroundColor=Color.WHITE;
        Bitmap logo;
        /**
         * 0 means no resource logo; only values above 0 are decoded.
         */
        int logoResId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getSizeOfPixle() {
            return sizeOfPixle;
        }

        public void setSizeOfPixle(int sizeOfPixle) {
            this.sizeOfPixle = sizeOfPixle;
        }

        public int getForegroundColor() {
            return foregroundColor;
        }

        public void setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public Bitmap getLogo() {
            return logo;
        }

        public void setLogo(Bitmap logo) {
            this.logo = logo;
        }

        public int getLogoResId() {
            return logoResId;
        }

        public void setLogoResId(int logoResId) {
            this.logoResId = logoResId;
        }
    }

    private class QrMakeTask extends AsyncTask<QrParams, Void, Bitmap>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(QrParams... qrParams) {
            Bitmap logo = null;
            if (qrParams[0].getLogo() != null) {
                logo = qrParams[0].getLogo();
            }

            // Checked after the bitmap logo, so a decoded resource replaces it; with both set, the
            // resource image is used.
            if (qrParams[0].getLogoResId() > 0) {
                logo = BitmapFactory.decodeResource(mContext.getResources(), qrParams[0].getLogoResId());
            }

            Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(qrParams[0].getContent(),
                    qrParams[0].getSizeOfPixle(),
                    qrParams[0].getForegroundColor(),
                    qrParams[0].getBackgroundColor(),
                    logo);

            return qrBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread, so the dialog is dismissed and the listener is called there.
            mProgressDialog.dismiss();
            if (mQrMakerResultListener != null) {
                mQrMakerResultListener.onQrMakeResult(bitmap);
            }
        }
    }
}
