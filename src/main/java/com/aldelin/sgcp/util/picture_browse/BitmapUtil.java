/*
 * Decodes an image from a file path or a byte array at reduced size. A bounds-only decode first
 * reads the original dimensions. computeSampleSize then turns those dimensions and a target width
 * and height into an inSampleSize, and a second decode loads the pixels. The sample size comes
 * from a pixel-count lower bound and a side-length upper bound; with both limits set, as
 * getBitmapByPath always does, it is the larger of the two. It is then rounded up to a power of
 * two when 8 or less, or to a multiple of 8 above that.
 */
package com.aldelin.sgcp.util.picture_browse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.aldelin.sgcp.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {
    public static final int UNCONSTRAINED = -1;

    /**
     * Only a String path or a byte[] is decoded, and only for bounds. With inJustDecodeBounds set,
     * outWidth and outHeight are filled without allocating pixels.
     */
    public static BitmapFactory.Options getOptions(Object pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (pathName instanceof String)
            BitmapFactory.decodeFile((String) pathName, options);
        if (pathName instanceof byte[])
            BitmapFactory.decodeByteArray((byte[])pathName, 0 , ((byte[])pathName).length, options);
        return options;
    }

    /**
     * 通过不同的属性返回值图片信息
     *
     * @param pathName 图片的路径或者byte[]
     * @param width    屏幕宽
     * @param height   屏幕高
     * @return 符合条件的bitmap
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapByPath(Object pathName, int width,
                                         int height) throws FileNotFoundException {
        BitmapFactory.Options opts = getOptions(pathName);
        FileInputStream in = null;
        if (pathName instanceof String) {
            File file = new File((String) pathName);// 找到文件
            if (file.exists())
                in = new FileInputStream(file);
            else
                throw new FileNotFoundException();
        }
        if (opts != null) {
            Rect region = getScreenRegion(width, height);
            int w = region.width();
            int h = region.height();
            // The larger target side becomes minSideLength and the target area becomes the pixel
            // cap.
            int desired = w > h ? w : h;
            // Example: target 1080x1920 gives minSide 1920 and cap 2073600. A 4000x3000 image has
            // lower bound ceil(sqrt(12000000/2073600)) = 3 and upper bound min(2, 1) = 1. The
            // lower bound wins at 3, which rounds to 4, so the image decodes at 1000x750.
            opts.inSampleSize = computeSampleSize(opts, desired, w * h);
            opts.inJustDecodeBounds = false;
        }
        Bitmap bitmap = null;
        try {
            // Only the file stream is decoded here. Byte arrays are decoded after the stream is
            // closed.
            if ((pathName instanceof String) && in != null) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            // Any decode exception yields null. The finally block still closes the stream.
            Debug.Log("出错了");
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (pathName instanceof byte[]) {
            byte[] st = (byte[]) pathName;
            bitmap = BitmapFactory.decodeByteArray(st, 0, st.length, opts);
        }
        return bitmap;
    }

    private static Rect getScreenRegion(int width, int height) {

        return new Rect(0, 0, width, height);
    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        // Round up to a power of 2 if the size is 8 or less, otherwise to a multiple of 8.
        int roundedSize;
        // Examples: 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // The smallest factor that keeps the decoded pixel count at or under the cap, rounded up.
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));

        // The largest factor that keeps both decoded sides at least minSideLength, or 128 if that
        // side is unconstrained.
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128
                : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        // If the pixel cap needs more shrinking than the side limit allows, the cap wins.
        if (upperBound < lowerBound) {

            return lowerBound;
        }

        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
