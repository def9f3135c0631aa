package com.aldelin.sgcp.util.imagescan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files off the main thread into a memory cache, scaled down to the size
 * asked for.
 */
public class NativeImageLoader {
    private static final NativeImageLoader INSTANCE = new NativeImageLoader();

    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        // An eighth of the heap, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached bitmap of the file at once, or null; in that case the file is decoded
     * in the background (no larger than size, when size is given) and handed to the callback on
     * the main thread, null if it could not be decoded.
     */
    public Bitmap loadNativeImage(final String path, final Point size,
            final NativeImageCallBack callBack) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decodeThumbBitmap(path,
                        size == null ? 0 : size.x, size == null ? 0 : size.y);
                if (decoded != null) {
                    mMemoryCache.put(path, decoded);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(decoded, path);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least
     * width x height; 0 for either means full size.
     */
    private Bitmap decodeThumbBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
