package com.aldelin.sgcp.util.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具: 存储卡文件的创建、复制、类型判断、打开与缓存清理
 */
public class FileUtils {

	private static final String[] IMAGE_SUFFIXES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] VIDEO_SUFFIXES = { "mp4", "3gp", "avi", "mkv", "mov", "wmv",
			"flv", "rmvb" };
	private static final String[] AUDIO_SUFFIXES = { "mp3", "3gpp", "amr", "wav", "aac", "m4a",
			"ogg" };

	/** Longest side of a bitmap from getResizeBitmap. */
	private static final int MAX_BITMAP_SIDE = 1280;

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Creates the file, and the folders above it, when it does not exist yet.
	 */
	public static File creatNewFileInSdcard(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Can not create the folder " + parent.getPath());
		}
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("Can not create the file " + path);
		}
		return file;
	}

	/**
	 * Creates the folder and those above it when missing.
	 */
	public static File makeDirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static void copyFile(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A file name from the current time, down to the millisecond.
	 */
	public static String makeFileNameByTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/**
	 * A new path for a camera picture in the image cache.
	 */
	public static String getRandomBitmapPath() {
		return CommonConstant.IMAGE_CACHE_PATH + "IMG_" + makeFileNameByTime() + ".jpg";
	}

	/**
	 * Decodes the image scaled down by a power of two so its longest side is at most 1280 px;
	 * null when it can not be decoded.
	 */
	public static Bitmap getResizeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_BITMAP_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isImage(String path) {
		return hasSuffix(path, IMAGE_SUFFIXES);
	}

	public static boolean isVideo(String path) {
		return hasSuffix(path, VIDEO_SUFFIXES);
	}

	/**
	 * True for audio (recording) files.
	 */
	public static boolean isRadio(String path) {
		return hasSuffix(path, AUDIO_SUFFIXES);
	}

	private static boolean hasSuffix(String path, String[] suffixes) {
		if (path == null || path.lastIndexOf('.') < 0) {
			return false;
		}
		return Utils.inArray(path.substring(path.lastIndexOf('.') + 1), suffixes);
	}

	/**
	 * Opens the file in an app that can show its type.
	 */
	public static void openCatalog(Context context, String path) {
		File file = new File(path);
		if (!file.exists()) {
			Utils.showTip("文件不在本地，请下载后查看", false);
			return;
		}
		String suffix = path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1)
				.toLowerCase(Locale.US);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		if (mimeType == null) {
			mimeType = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
					file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.showTip("没有可以打开该文件的应用", false);
		}
	}

	/**
	 * Deletes everything under the cache folder (downloaded images, files and recordings).
	 */
	public static void deletaAllCaches() {
		deleteContents(new File(CommonConstant.ROOT_STORAGE_PATH + "cache/"));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
