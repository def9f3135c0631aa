/*
 * Compresses a list of image files one by one on a worker thread and reports progress on the main
 * thread through a Handler. The Builder collects paths and limits, build() copies them into final
 * fields, and launch() starts compressAll. compressAll calls compressOne for each path and posts
 * onStart and onSuccess for each image, then onFinish. compressOne copies small files as they are;
 * otherwise it decodes with a power-of-two sample size from computeSampleSize, rotates the image
 * with rotateByExif, and lowers the JPEG quality to reach the size limit. The first failure posts
 * onError and ends the run.
 */
package com.aldelin.lib.imgselector.compress.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片压缩：在后台线程依次压缩所给的图片，结果写入目标目录（未指定时为应用缓存目录下的 luban），
 * 回调在主线程进行。每张图先按最大宽高（均为 0 时长边不超过 1280px）缩小采样，按 EXIF 方向
 * 摆正，再以 JPEG 质量逐步降低直到不大于 maxSize KB；不大于 ignoreSize KB 的图片原样复制。
 * 某张图片失败时回调 onError 并停止，不再回调 onFinish。
 */
public class Luban {

    /**
     * Long-side limit in px that computeSampleSize uses when neither maxWidth nor maxHeight is
     * set.
     */
    private static final int DEFAULT_LONG_SIDE = 1280;
    /**
     * Lowest JPEG quality the size loop goes down to; starting at 90 in steps of 10, at most nine
     * encodings are tried.
     */
    private static final int MIN_QUALITY = 10;

    private final Context mContext;
    private final List<String> mPaths;
    private final int mIgnoreSize;
    private final String mTargetDir;
    private final int mMaxSize;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final OnCompressListener mListener;
    /**
     * Every listener call is posted to the main looper, so callbacks run on the UI thread in the
     * order they were posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.mContext = builder.context;
        this.mPaths = builder.paths;
        this.mIgnoreSize = builder.ignoreSize;
        this.mTargetDir = builder.targetDir;
        this.mMaxSize = builder.maxSize;
        this.mMaxWidth = builder.maxWidth;
        this.mMaxHeight = builder.maxHeight;
        this.mListener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Starts compressing on a background thread.
     */
    public void launch() {
        // Each launch starts a new thread named luban; calling it twice runs two separate passes
        // over the same paths.
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressAll();
            }
        }, "luban").start();
    }

    private void compressAll() {
        // files and relationMap are filled only on this worker thread; onFinish receives them
        // after the loop, when they no longer change.
        final List<File> files = new ArrayList<>();
        final Map<File, String> relationMap = new HashMap<>();
        File dir = getTargetDir();
        for (final String path : mPaths) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStart(path);
                    }
                }
            });
            try {
                // files.size() counts the images finished so far, giving each output a distinct
                // index in its name within this run.
                final File file = compressOne(path, dir, files.size());
                files.add(file);
                relationMap.put(file, path);
                // A copy is posted because relationMap keeps growing on this thread while the main
                // thread runs onSuccess.
                final Map<File, String> snapshot = new HashMap<>(relationMap);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onSuccess(file, snapshot);
                        }
                    }
                });
            } catch (final Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onError(new ErrorInfo(path, e.getMessage() == null ? e.toString() : e.getMessage()));
                        }
                    }
                });
                // Stops at the first failure: later paths are not started and onFinish is never
                // posted.
                return;
            }
        }
        // With an empty path list this is the only callback, and it carries empty collections.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFinish(files, relationMap);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private File getTargetDir() {
        // An empty or null target dir means the luban folder under the app cache directory.
        File dir = TextUtils.isEmpty(mTargetDir) ? new File(mContext.getCacheDir(), "luban") : new File(mTargetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File compressOne(String path, File dir, int index) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("file not found");
        }
        File target = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        // ignoreSize is in KB: with 100, files up to 102400 bytes are copied unchanged under a
        // .jpg name; 0 turns this off.
        if (mIgnoreSize > 0 && source.length() <= mIgnoreSize * 1024L) {
            copy(source, target);
            return target;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions; a file that is not an image yields no size
        // and fails here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image");
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("decode failed");
        }
        bitmap = rotateByExif(path, bitmap);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // maxSize is in KB, and 0 skips the loop and keeps quality 90. With 200, a result still
        // above 204800 bytes at quality 10 is written anyway.
        while (mMaxSize > 0 && stream.size() > mMaxSize * 1024 && quality > MIN_QUALITY) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        // The bitmap can be recycled here because the encoded bytes are already in the stream.
        bitmap.recycle();

        OutputStream out = new FileOutputStream(target);
        try {
            stream.writeTo(out);
        } finally {
            out.close();
        }
        return target;
    }

    private int computeSampleSize(int width, int height) {
        int maxWidth = mMaxWidth;
        int maxHeight = mMaxHeight;
        if (maxWidth <= 0 && maxHeight <= 0) {
            // Without limits, only the longer side is capped at 1280 px; for a square image, the
            // width counts as the longer side.
            maxWidth = width >= height ? DEFAULT_LONG_SIDE : Integer.MAX_VALUE;
            maxHeight = height > width ? DEFAULT_LONG_SIDE : Integer.MAX_VALUE;
        }
        if (maxWidth <= 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight <= 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        int sampleSize = 1;
        // Doubles until both sides fit: 4000x3000 with the default cap tries 1 (4000 > 1280), then
        // 2 (2000 > 1280), then 4 (1000 fits).
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // No readable EXIF data: keep the image as decoded.
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap may return the same bitmap; the source is recycled only when a new one was
        // made.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks; both streams are closed even when a read or write throws.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 压缩失败的图片及原因
     */
    public static class ErrorInfo {
        private final String originalPath;
        /**
         * Holds the exception message, or its toString when the message is null.
         */
        private final String error;

        public ErrorInfo(String originalPath, String error) {
            this.originalPath = originalPath;
            this.error = error;
        }

        public String getOriginalPath() {
            return originalPath;
        }

        public String getError() {
            return error;
        }
    }

    public static class Builder {
        private final Context context;
        private List<String> paths = new ArrayList<>();
        /**
         * Size limits default to 0, which turns off the ignore copy and the quality loop; a width
         * or height of 0 means no limit on that side.
         */
        private int ignoreSize;
        private String targetDir;
        private int maxSize;
        private int maxWidth;
        private int maxHeight;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> paths) {
            // Copies the list, so later changes to the caller's list do not affect this builder.
            this.paths = new ArrayList<>(paths);
            return this;
        }

        /**
         * @param sizeKb images of at most this size (KB) are copied without compressing
         */
        public Builder ignoreSize(int sizeKb) {
            this.ignoreSize = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /**
         * @param maxSizeKb target file size in KB
         */
        public Builder setMaxSize(int maxSizeKb) {
            this.maxSize = maxSizeKb;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Luban build() {
            return new Luban(this);
        }
    }
}
