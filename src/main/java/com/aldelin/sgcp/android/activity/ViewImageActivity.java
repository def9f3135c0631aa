/*
 * onCreate takes one of three routes. If the local file exists, it is shown. Otherwise the
 * cachePath thumbnail is shown, and when both a URL and a local path are given, an AsyncTask
 * downloads in the background and swaps in the image on the UI thread. download writes to a .tmp
 * sibling and renames it, so the target path only ever holds a finished file.
 */
package com.aldelin.sgcp.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.BaseActivity;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.file.FileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 查看图片: 本地原图存在时直接显示, 否则先显示缩略图, 再从服务器下载原图到本地后显示
 */
public class ViewImageActivity extends BaseActivity {

	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_image);
		mImageView = (ImageView) findViewById(R.id.view_image);
		final String data = getIntent().getStringExtra(CommonConstant.VIEW_IMAGE_ACTIVITY_DATA);
		final String url = getIntent().getStringExtra(CommonConstant.VIEW_IMAGE_ACTIVITY_URL);
		if (data != null && new File(data).exists()) {
			showImage(data);
			return;
		}
		// The thumbnail path may be null or fail to decode; showImage then leaves the view as it
		// is.
		showImage(getIntent().getStringExtra("cachePath"));
		// Without both a URL and a target path there is nothing to fetch or to keep.
		if (url == null || data == null) {
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return download(url, new File(data));
			}

			@Override
			protected void onPostExecute(Boolean done) {
				// A failed download leaves the thumbnail on screen.
				if (done) {
					showImage(data);
				}
			}
		}.execute();
	}

	private void showImage(String path) {
		// Decodes at full size; a null path or unreadable file leaves the current image.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	private boolean download(String url, File target) {
		InputStream in = FileDownload.getInputStreamFromUrl(url, "");
		// A null stream is treated as a failed download.
		if (in == null) {
			return false;
		}
		target.getParentFile().mkdirs();
		// For example, a target a.jpg is written to a.jpg.tmp first.
		File temp = new File(target.getPath() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			// Returns whether the rename worked, so true means the complete file is now at the
			// target.
			return temp.renameTo(target);
		} catch (Exception e) {
			Debug.Log(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Debug.Log(e);
			}
			try {
				in.close();
			} catch (Exception e) {
				Debug.Log(e);
			}
			// After a successful rename the temp file is gone; otherwise this removes the partial
			// download.
			temp.delete();
		}
	}
}
