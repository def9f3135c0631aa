/*
 * Downloads one contact's header image on a background thread, choosing the contact by its index
 * in the given list. The image is written into the image folder under the contact's image name.
 * When the file exists afterwards, an empty message is sent to the handler so the caller can
 * refresh.
 */
package com.aldelin.sgcp.android.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.file.FileDownload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/*
 * 下载头像
 */
public class HeaderViewDownload extends AsyncTask<Integer, Void, File> {
	private Context mContext;
	private Handler mHandler;
	private static final String PROFILE_PATH = CommonConstant.IMAGE_PATH;
	private List<ContactMobileManage> mContactList;
	/**
	 * Code of the empty message sent to the handler after a successful download.
	 */
	private static final int LOAD_CONTACTDATAS_REFRESH_MESSAGE = 2;

	public HeaderViewDownload(Context context,
							  List<ContactMobileManage> contactList,
							  Handler handler) {
		super();
		this.mContactList = contactList;
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected File doInBackground(Integer... params) {
		// 得到文件
		InputStream inputStream = null;

		if (params[0] == null || "".equals(params[0])) {
			return null;
		}
		File file = new File(PROFILE_PATH
				+ mContactList.get(params[0]).getImgName());
		// The check runs before any network access. An image name that resolves outside the
		// folder, for example one containing "../", stops the task with null.
		if (!isInsideImageFolder(file)) {
			return null;
		}
		inputStream = FileDownload.getInputStreamFromUrl(mContactList.get(
				params[0]).getHeaderUrl());
		if (inputStream == null) {
			return null;
		}
		// Copies the stream in 1024-byte chunks until read returns -1.
		byte[] buffer = new byte[1024];
		int len = 0;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			while ((len = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A copy that failed part way has been deleted, so the returned file does not exist.
		return file;
	}

	/**
	 * Finds the folder by canonicalising a dummy child "x" of PROFILE_PATH and taking its parent,
	 * then compares it with the candidate's canonical parent. Only files directly inside the
	 * folder pass, not files in subfolders. An I/O error counts as outside.
	 */
	private static boolean isInsideImageFolder(File file) {
		try {
			File folder = new File(PROFILE_PATH + "x").getCanonicalFile()
					.getParentFile();
			File parent = file.getCanonicalFile().getParentFile();
			return folder != null && folder.equals(parent);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(File result) {
		// The exists() check is needed because doInBackground returns the File object even when it
		// deleted the file after a copy error.
		if (result != null && result.exists()) {
			mHandler.sendEmptyMessage(LOAD_CONTACTDATAS_REFRESH_MESSAGE);
		}
	}
}
