/*
 * A background task that compresses a list of image files into a cache folder while a progress
 * dialog is shown, then passes the resulting paths to the subclass's onComplete. doInBackground
 * calls compressedAndSaveBitmap on each path in order. A file already within mMaxSize KB is kept,
 * and any other is resized and written to a new temp file as PNG for high quality or JPEG
 * otherwise. The output has one entry per input, and the original path is used wherever
 * compression fails.
 */
package com.aldelin.sgcp.util.picture_browse;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageCompress extends AsyncTask<Void, String, List<String>> {

    public static final String QUALITY_HIGH = "high";
    public static final String QUALITY_MEDIUM = "medium";
    Context mContext;
    List<String> mOrigPaths;
    /**
     * Zero when the two-argument constructor is used, which turns off the size check so every file
     * is compressed.
     */
    int mMaxSize ;//max size in KB
    String mQuality = QUALITY_MEDIUM;// high or medium

    ProgressDialog mDialog;

    public ImageCompress(Context context, List<String> paths) {
        this.mContext = context;
        mOrigPaths = paths;
    }

    public ImageCompress(Context context, List<String> paths, int maxSize) {
        this(context, paths);
        this.mMaxSize = maxSize;
    }

    abstract protected void onComplete(List<String> newPaths);

    /**
     * Returns this so it can be chained before execute. Any value other than "high" produces JPEG.
     */
    public ImageCompress setQuality(String quality) {
        this.mQuality = quality;
        return(this);
    }

    @Override
    protected void onPreExecute() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在压缩图片");
        mDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... args) {
        // Shows the file name sent by publishProgress in compressedAndSaveBitmap.
        mDialog.setMessage(mContext.getString(R.string.so_time_out) + args[0]);
    }

    @Override
    protected List<String> doInBackground(Void... param) {
        List<String> paths = new ArrayList<String>();
        // A null list still yields an empty result, which reaches onComplete.
        if (mOrigPaths == null) {
            return paths;
        }
        for (String path : mOrigPaths) {
            String newPath = compressedAndSaveBitmap(path);
            if (newPath != null) {
                paths.add(newPath);
            } else {
                paths.add(path);
            }
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        mDialog.dismiss();
        onComplete(paths);
    }

    /**
     *
     * @param path  file path
     * @return path of the compressed copy, the original path if it is already small enough, or null on failure
     */
    public String compressedAndSaveBitmap(String path) {
        // Example: with mMaxSize 200, a 150 KB file is returned as is. A missing file measures -1,
        // so it is returned unchanged too.
        if ((mMaxSize > 0) && (getFileSizeInKB(path) <= mMaxSize)) {
            return path;
        }

        publishProgress(getFileName(path));

        Bitmap bitmap = FileUtils.getResizeBitmap(path);
        File newImage = null;
        boolean isSuccess = false;
        try {
            // createTempFile gives each output a unique name in the cache folder, so a batch never
            // overwrites earlier results.
            newImage = File.createTempFile("C_IMG", mQuality.equals(QUALITY_HIGH) ? ".png" : ".jpg",
                    FileUtils.makeDirs(CommonConstant.IMAGE_CACHE_PATH));
            FileOutputStream fos = new FileOutputStream(newImage);
            try {
                // The quality of 80 affects only JPEG. PNG is lossless and ignores it.
                isSuccess = bitmap.compress(mQuality.equals(QUALITY_HIGH) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
           Debug.Log(ex);
        }
        // A failed write leaves no partial file behind. The method returns null and doInBackground
        // keeps the original path.
        if (!isSuccess && newImage != null) {
            newImage.delete();
            newImage = null;
        }

        return newImage != null ? newImage.getAbsolutePath() : null;
    }

    private int getFileSizeInKB(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            long fileSize =file.length();
            // Integer division truncates, so a 1023-byte file measures 0 KB.
            return (int)(fileSize / 1024);
        }
        return -1;
    }

    private String getFileName(String path) {
        File file = new File(path);
        return file.getName();
    }

}
