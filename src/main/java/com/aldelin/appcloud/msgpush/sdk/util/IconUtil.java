/*
 * Fetches an image over HTTP and fits it to the platform's notification large-icon size, returning
 * null instead of throwing on any failure.
 */
package com.aldelin.appcloud.msgpush.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载通知栏大图标 (耗时, 不要在主线程调用).
 */
public class IconUtil {

    /**
     * @return 缩放到通知大图标尺寸的图片, 下载或解码失败时为null
     */
    public static Bitmap getIcon(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits apply to connecting and to each read; exceeding either throws and
            // ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as 204 or 404, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream gives null for data that is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
            // Only shrinks: an image within bounds is returned as is. Scaling goes to the exact
            // width and height, so the aspect ratio is not kept; for example, 400x200 with 128x128
            // bounds becomes 128x128.
            if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (Exception e) {
            // Catches everything, including a malformed URL or a failed cast for a non-HTTP
            // scheme.
            e.printStackTrace();
            return null;
        } finally {
            // Releases the connection whether the method returned or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
