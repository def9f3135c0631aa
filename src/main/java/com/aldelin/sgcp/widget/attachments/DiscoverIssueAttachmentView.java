/*
 * Manages a horizontal strip of attachments: one list of AttachFile entries, capped at
 * CommonConstant.MAX_ATTACHMENT_COUNT, filled from recordings, the file browser, the camera and
 * lists handed in by callers. mNameListForCheck holds one key per known attachment, the remote URL
 * for server files and the local path otherwise, and most add paths consult it to skip duplicates.
 * The adapter draws each entry from a local copy when one exists and otherwise starts a background
 * download that writes the copy and redraws. Add and remove paths call refreshListLayout and then
 * notifyDataSetChanged to update the count label and the list. A host must call setFragment first,
 * because the camera and image-browse options start activities through that fragment.
 */
package com.aldelin.sgcp.widget.attachments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.DiscoverImageScanActivity;
import com.aldelin.sgcp.android.activity.ViewImageActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileDownload;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.util.file_browse.FileBrowseLauncher;
import com.aldelin.sgcp.util.imagescan.NativeImageLoader;
import com.aldelin.sgcp.util.sound_recorder.DiscoverSoundRecorderLauncher;
import com.aldelin.sgcp.util.sound_recorder.Recorder;
import com.aldelin.sgcp.widget.HorizontalListView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 附件控件
 * 
 */
@SuppressLint("NewApi")
public class DiscoverIssueAttachmentView extends LinearLayout implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		FileBrowseLauncher.NotifyFileDeleted, InputViewWithMP3Recorder.PostRecorderDeleteRequestListener {
	/**
	 * Both requests are started through mFragment, so their results arrive in that fragment's
	 * onActivityResult, not in this view.
	 */
	public final static int REQUEST_CODE_CAMERA = 819;
	public final static int REQUEST_CODE_IMAGE_BROWSE = 1092;
	/**
	 * Folder that downloads are written to, and where getView looks for a cached copy when an
	 * attachment has no local path.
	 */
	private final String attachmentPath = CommonConstant.IMAGE_CACHE_PATH;
	/**
	 * Folder that covertRecordLancherFile joins with a recording's file name to rebuild its sample
	 * file.
	 */
	private final String recorderPath = CommonConstant.RECORDING_CACHE_PATH;

	public ImageButton mAttachmentShowBtn;
	public ImageButton mImageAddBtn;
	public ImageButton mFileAddBtn;
	public ImageButton mVideoAddBtn;
	public ImageButton mRecordBtn;
	private LayoutInflater mInflater;
	public View mListLayout;
	public View mLayout;
	private AttachmentAdapter mAttachmentAdapter;
	private DiscoverSoundRecorderLauncher mRecorderLauncher;
	/**
	 * Recordings the recorder dialog works on; the record button replaces this list with a new
	 * empty one on each tap.
	 */
	private List<Recorder> mRecorders = new ArrayList<Recorder>();
	/**
	 * Recordings added to the attachment list in this session; the row delete button removes the
	 * matching one by file name.
	 */
	private List<Recorder> mRecorders_temp = new ArrayList<Recorder>();
	private List<AttachFile> mAttachSoundFiles = new ArrayList<AttachFile>();
	private List<AttachFile> mAttachmentsList = new ArrayList<AttachFile>();
	/**
	 * Duplicate keys: a remote URL for server attachments, a local path otherwise. The image
	 * browser also receives this list as its preselection.
	 */
	private List<String> mNameListForCheck = new ArrayList<String>();
	public FileBrowseLauncher mFileBrowser;
	public TextView mAttachmentNum;
	private Context mContext;
    private LinearLayout   attachment_buttonLayout;
    private Fragment mFragment;
    private HorizontalListView mAttachmentListView;
    private Handler          mHandler;
    /**
     * Target file for the last camera launch; null until the camera option is chosen, and read by
     * addCameraFileToAttachments.
     */
    private File             mCameraStorage;

	/**
	 * Every constructor ends in init, so all of the view's state is built there.
	 */
	public DiscoverIssueAttachmentView(Context context) {
		super(context);
		init(context, null);
	}

	public DiscoverIssueAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DiscoverIssueAttachmentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	/**
	 * Includes server attachments once a download has set their local path; entries without a path
	 * are skipped.
	 */
	public List<File> getAttachmentsList() {
		List<File> fileList = new ArrayList<File>();
		for (AttachFile file : mAttachmentsList) {
			if(file.getFilePath()!=null){
				fileList.add(new File(file.getFilePath()));
			}
		}
		return fileList;
	}

	/**
	 * Keeps only entries without a remote URL, that is, files added locally and not yet on the
	 * server.
	 */
	public List<File> getAttachmentsListForUpdate() {
		List<File> fileList = new ArrayList<File>();
		for (AttachFile file : mAttachmentsList) {
			if (file.getFileActualUrl() != null) {
				continue;
			}
			fileList.add(new File(file.getFilePath()));
		}
		return fileList;
	}

	/**
	 * Inflates the layout, binds the buttons, builds the recorder and file-browser callbacks that
	 * mutate the shared lists, then wires the adapter. currentDownloadList is created last, and
	 * clear() iterates it.
	 */
	private void init(Context context, AttributeSet attrs) {

		mContext = context;
		mHandler = new Handler();
		mInflater = LayoutInflater.from(context);
		View rootView = mInflater.inflate(
				R.layout.discoverissue_attachment_scrollview_layout, null);
		addView(rootView);
		this.attachment_buttonLayout = (LinearLayout) rootView
				.findViewById(R.id.attachment_buttonId);
		this.mAttachmentListView = (HorizontalListView) rootView.findViewById(R.id.attachment_list);
		this.mListLayout = rootView.findViewById(R.id.attachment_list_layout);
		this.mLayout = rootView.findViewById(R.id.attachment_layout);
		mAttachmentShowBtn = (ImageButton) rootView.findViewById(R.id.attachment_icon_show);
		mImageAddBtn = (ImageButton) rootView.findViewById(R.id.attachment_icon_image);
		mFileAddBtn = (ImageButton) rootView.findViewById(R.id.attachment_icon_file);
		mRecordBtn = (ImageButton) rootView.findViewById(
				R.id.attachment_icon_record);
		mAttachmentNum = (TextView) rootView
				.findViewById(R.id.attachment_num_text);

		// A finished recording is appended only while below the cap; its recorder joins mRecorders
		// only if none there has a sample file with the same name.
		mRecorderLauncher = new DiscoverSoundRecorderLauncher(context) {
			@Override
			public void onRecordingComplete(final Recorder recorder) {
				if (recorder.sampleFile() != null) {
					AttachFile mAttach = new AttachFile();
					mAttach.setAttachFileByFile(recorder.sampleFile());
					if(mAttachmentsList.size() < CommonConstant.MAX_ATTACHMENT_COUNT) {
						mAttachmentsList.add(mAttach);
						mRecorders_temp.add(recorder);
						boolean hasRecord = false;
						for(int i=0; i<DiscoverIssueAttachmentView.this.mRecorders.size(); i++) {
							if(recorder.sampleFile().getName().equals(DiscoverIssueAttachmentView.this.mRecorders.get(i).sampleFile().getName())) {
								hasRecord = true;
							}
						}
						if(!hasRecord) {
							DiscoverIssueAttachmentView.this.mRecorders.add(recorder);
						}
					} else {
						Toast.makeText(DiscoverIssueAttachmentView.this.mContext, "附件不能超过10个", Toast.LENGTH_SHORT).show();
					}
					mNameListForCheck.add(mAttach.getFilePath());
					refreshListLayout();
					mAttachmentAdapter.notifyDataSetChanged();
					// Queues the launcher's refreshList runnable on the UI handler instead of
					// running it inside this callback.
					mHandler.post(mRecorderLauncher.refreshList);
				}
			}
			
			@Override
			public void onRecordingRemove(int position) {
				boolean hasFile = DiscoverIssueAttachmentView.this.mRecorders != null && (DiscoverIssueAttachmentView.this.mRecorders.size() > 0) & DiscoverIssueAttachmentView.this.mRecorders.get(position) != null;
				if(hasFile) {
					if(DiscoverIssueAttachmentView.this.mRecorders.get(position).sampleFile() != null) {
						AttachFile attachFile = new AttachFile();
	                    attachFile.setAttachFileByFile(DiscoverIssueAttachmentView.this.mRecorders.get(position).sampleFile());
	                    for(int i=0; i<mAttachmentsList.size(); i++) {
	                    	if(mAttachmentsList.get(i).getFilePath().equals(attachFile.getFilePath())) {
	                    		mAttachmentsList.remove(i);
	                    	}
	                    }
					}
				}
				DiscoverIssueAttachmentView.this.mRecorders.remove(position);
				refreshListLayout();
				mAttachmentAdapter.notifyDataSetChanged();
				mHandler.post(mRecorderLauncher.refreshList);
			}
		};

		mFileBrowser = new FileBrowseLauncher(context) {
			@Override
			public void onDismiss(ArrayList<File> mSelectedFiles) {
				for (File file : mSelectedFiles) {
					if (!mNameListForCheck.contains(file.getPath())) {
						AttachFile mAttach = new AttachFile();
						mAttach.setAttachFileByFile(file);
						mNameListForCheck.add(file.getPath());
						if (mAttachmentsList.size() < CommonConstant.MAX_ATTACHMENT_COUNT) {
							mAttachmentsList.add(mAttach);
						} else {
							Toast.makeText(DiscoverIssueAttachmentView.this.mContext, "附件不能超过10个",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				refreshListLayout();
				mAttachmentAdapter.notifyDataSetChanged();
			}
		};
		// Lets the browser report deletions back through deleted(File).
		mFileBrowser.setNotifyFileDeleted(this);

		mAttachmentAdapter = new AttachmentAdapter();
		mAttachmentListView.setAdapter(mAttachmentAdapter);
		mAttachmentListView.setOnItemLongClickListener(this);
		mAttachmentListView.setOnItemClickListener(this);
		
		// All three buttons share one listener that dispatches on the view id.
		mImageAddBtn.setOnClickListener(onClick);
		mFileAddBtn.setOnClickListener(onClick);
		mRecordBtn.setOnClickListener(onClick);

		
        this.currentDownloadList = new ArrayList<DiscoverIssueAttachmentView.DownloadingFiles>(); 
        
	}

	/**
	 * With 3 attachments the label reads "附件(3)". When empty, the list is made INVISIBLE, so it
	 * keeps its space, and mLayout is left as it was.
	 */
	private void refreshListLayout() {
		if (mAttachmentsList.size() > 0) {
			this.mLayout.setVisibility(View.VISIBLE);
			this.mListLayout.setVisibility(View.VISIBLE);
			mAttachmentNum.setText("附件(" + mAttachmentsList.size() + ")");
			

		} else {
			this.mListLayout.setVisibility(View.INVISIBLE);
			mAttachmentNum.setText("附件");
		}
	}

	/**
	 * Loads existing attachments. A null list is ignored. An entry with remote URL u and no local
	 * path is stored under key u; one without a URL is stored under its local path.
	 */
	public void convertFileToAttachments(List<AttachFile> files) {
		if (files == null) {
			return;
		}
		for (AttachFile file : files) {
			if (mNameListForCheck.contains(file.getFilePath())) {
				continue;
			}
			if(file.getFileActualUrl()==null){
				mNameListForCheck.add(file.getFilePath());
			}else{
				mNameListForCheck.add(file.getFileActualUrl());
			}
			if (mAttachmentsList.size() < CommonConstant.MAX_ATTACHMENT_COUNT) {
				mAttachmentsList.add(file);
			} else {
				Toast.makeText(mContext, "附件不能超过10个", Toast.LENGTH_SHORT)
						.show();
			}
		}
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}
	

	/**
	 * For names ending in .3gpp or .mp3, a Recorder pointing at recorderPath plus the name goes
	 * into mRecorders and the AttachFile into mAttachSoundFiles. For example, "a.mp3" becomes
	 * recorderPath + "a.mp3". mAttachmentsList is not touched.
	 */
	public void covertRecordLancherFile(List<AttachFile> files) {
		for (AttachFile file : files) {
			if (file.getFileName().endsWith(".3gpp")
					|| file.getFileName().endsWith(".mp3")) {
				if (mNameListForCheck.contains(file.getFileName())) {
					continue;
				}
				Recorder mRecorder = new Recorder();
				mRecorder.setSampleFile(new File(recorderPath + file.getFileName()));
				mRecorders.add(mRecorder);
				mAttachSoundFiles.add(file);
			}
		}
	}

	/**
	 * Tasks started by getView, kept so that clear() can cancel them.
	 */
	private List<DownloadingFiles> currentDownloadList;
	/** The attachments whose download has started, so a redraw starts no second one. */
	private Set<AttachFile> downloadStarted = new HashSet<AttachFile>();

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
	 * separator stops base "/x/img" from matching "/x/img2/f". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads one attachment's remote file into attachmentPath. The execute argument and the
	 * position field are indexes into mAttachmentsList; progress values count buffer reads.
	 */
	private class DownloadingFiles extends AsyncTask<Integer, Integer, File> {
		/**
		 * Content length in kilobytes, the denominator for the progress percentage.
		 */
		double len;
		ProgressBar progressBar;
		int position;

		public DownloadingFiles(ProgressBar progressBar, int position) {
			this.progressBar = progressBar;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// Shows the bar only for non-images, judged by the remote URL's extension.
			if (!FileUtils.isImage(mAttachmentsList.get(position)
					.getFileActualUrl())) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		protected File doInBackground(Integer... attachfileIndex) {
			String url = mAttachmentsList.get(attachfileIndex[0])
					.getFileActualUrl();
			// If storage is not mounted the task returns null; onPostExecute still hides the bar
			// and redraws.
			if (!FileUtils.isExternalStorageMounted()) {
				Utils.showTip(R.string.sdcard_unmounted, false);
				return null;
			}
			
			// 首先创建InputStream和OutputStream对象
			FileOutputStream out = null;
			InputStream inStream = null;
			// The extension test is case-sensitive, so a URL ending in ".JPG" takes the second
			// branch.
			if(url.endsWith(".jpg")||url.endsWith(".png")||url.endsWith(".jpeg")){
				inStream = FileDownload.getInputStreamFromUrl(url,"(slImg)");
			}else{
				inStream = FileDownload.getInputStreamFromUrl(url,"");
			}
			if (inStream == null) {
				Utils.showTip("文件下载失败", false);
				return null;
			}
			File dir = new File(attachmentPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// For an image named "p.jpg" with a URL ending ".jpg", the path becomes attachmentPath
			// + "p.jpg(slImg).jpg", the same name getView builds as the resized path.
			String path = attachmentPath + mAttachmentsList.get(attachfileIndex[0]).getFileName();
			if(FileUtils.isImage(path)){
				path = path+"(slImg)"+(url.substring(url.lastIndexOf(".")));
			}
			// 创建文件
			File fileSave = new File(path);
			// Rejects names that resolve outside the cache folder, such as one containing "../",
			// and closes the stream first.
			if (!isInsideFolder(dir, fileSave)) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Utils.showTip("文件下载失败", false);
				return null;
			}
			// The file path is set only after all bytes are written, and a failed copy removes its
			// partial file, so the redraw finds it missing and shows its placeholder.
			boolean failed = false;
			byte[] buffer = new byte[1024];
			try {
				// Dividing by 1024 makes len count 1024-byte buffers. For a 10240-byte file len is
				// 10; after five full reads the last value published is 4, which shows 40%.
				len = FileDownload.getContentLength()/ 1024.0;
				if (!fileSave.exists()) {
					fileSave.createNewFile();
				}
				// 创建FileOutputStream对象,用于将数据输出到文件
				out = new FileOutputStream(fileSave);

				// 将InputStream流中的数据全部写入FileOutputStream对象中
				int ch = 0,i=0;
				while ((ch = inStream.read(buffer)) != -1) {
					out.write(buffer, 0, ch);
					publishProgress(i++);
				}
				out.flush(); 
				mAttachmentsList.get(attachfileIndex[0]).setFilePath(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				failed = true;
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			} finally {
				// 关闭InputStream和FileOutputStream流对象
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (out != null) {
						out.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				if (failed) {
					fileSave.delete();
				}
			}
			// Returns the file even after a failed copy; onPostExecute does not use the result.
			return fileSave;
		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress((int) ((double) progress[0] / len * 100));
		}

		@Override
		protected void onPostExecute(File result) {
			// Redraws so that getView finds the new local copy and shows it instead of the
			// placeholder.
			progressBar.setVisibility(View.INVISIBLE);
			mAttachmentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 清空对象
	 */
	public void clear() {
		// Cancels with interruption every task still listed, then empties the download
		// bookkeeping, keys, recorders and attachments, and redraws.
		for (DownloadingFiles file : currentDownloadList) {
			if (!file.isCancelled())
				file.cancel(true);
		}
		currentDownloadList.clear();
		downloadStarted.clear();
		mNameListForCheck.clear();
		mRecorders.clear();
		mAttachmentsList.clear();
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}

		
	/**
	 * 添加单个附件到列表中
	 * @param aFile
	 */
	public void addSingleFileToAttachments(AttachFile aFile) {
		// A null path skips the duplicate test. Entries over the cap are rejected with a toast.
		if(aFile.getFilePath()!=null && mNameListForCheck.contains(aFile.getFilePath())){
			return;
		}
		if(mAttachmentsList.size() < CommonConstant.MAX_ATTACHMENT_COUNT) {
			mAttachmentsList.add(aFile);
		} else {
			Toast.makeText(mContext, "附件不能超过10个", Toast.LENGTH_SHORT).show();
		}
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 增加照相所拍摄照片到列表中
	 */
	public void addCameraFileToAttachments(){
		// Must follow a camera launch, since it wraps mCameraStorage; it does no duplicate check.
		AttachFile mAttach = new AttachFile();
		mAttach.setAttachFileByFile(mCameraStorage);
		if(mAttachmentsList.size() < CommonConstant.MAX_ATTACHMENT_COUNT){
			mAttachmentsList.add(mAttach);	
		}else {
			Toast.makeText(mContext, "附件不能超过10个", Toast.LENGTH_SHORT).show();
		}	
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}
	/**
	 * 适配器，显示附件内容
	 */
	private class AttachmentAdapter extends BaseAdapter {
		/**
		 * These two fields are overwritten by each getView call and only refer to the row built
		 * most recently.
		 */
		TextView attachmentName;
		ImageView deleteIconImage;
		/**
		 * Decode size for thumbnails. It starts at 240x240 and takes the first measured size in
		 * which either side is 240; a later measure of 180x180 then replaces it once and is kept.
		 */
		Point mPoint = new Point(240, 240);

		/**
		 * Shared redraw used by the row delete button.
		 */
		private Runnable refreshList = new Runnable() {
			@Override
			public void run() {
				refreshListLayout();
				notifyDataSetChanged();
			}
		};
		 
		@Override
		public int getCount() {
			return mAttachmentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAttachmentsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call, ignoring convertView, so each row has its own
			// delete listener. Then it resolves a local path, loads a thumbnail or starts a
			// download.
			final AttachFile mAttach = (AttachFile) getItem(position);
			convertView = mInflater
					.inflate(R.layout.attachment_item_layout, null);
			this.attachmentName = (TextView) convertView
					.findViewById(R.id.attachment_item_name);
			MyImageView attachmentImage = (MyImageView) convertView
					.findViewById(R.id.attachment_item);
			this.deleteIconImage = (ImageView) convertView
					.findViewById(R.id.attachment_item_delete);
			
			this.deleteIconImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion runs on the UI thread and removes the item drawn in this row, not
					// its position, so a redraw or a second tap cannot remove another entry. Only
					// the server request runs on a worker thread.
					//从附件列表移除
					if (!mAttachmentsList.remove(mAttach)) {
						return;
					}
					if (mAttach.getFileActualUrl() != null) {
						//先请求删除服务器端的这个附件
						if (postDeleteRequestListener != null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									postDeleteRequestListener.postDeleteRequest(mAttach.getId());
								}
							}).start();
						}
						// Server attachments are keyed by URL, as in convertFileToAttachments, so
						// that key is the one removed.
						mNameListForCheck.remove(mAttach.getFileActualUrl());
					} else {
						mNameListForCheck.remove(mAttach.getFilePath());
						// Also removing the file from the browser's selection lets it be picked
						// again.
						mFileBrowser.mSelectedFiles.remove(mAttach.convertToFile());
					}
					//删除临时录音列表里的这条音频记录
					for (int i = 0; i < mRecorders_temp.size(); i++) {
						if (mAttach.getFileName().equals(mRecorders_temp.get(i).sampleFile().getName())) {
							mRecorders_temp.remove(i);
						}
					}
					refreshList.run();
				}
			});
			
			attachmentImage.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				public void onMeasureSize(int width, int height) {
					if (mPoint.x == 240 || mPoint.y == 240) {
						mPoint.set(width, height);
					}
				}
			});
			ProgressBar bar = (ProgressBar) convertView
					.findViewById(R.id.attachment_progressBar);
			if (isShowDeleteBtn) {
				this.deleteIconImage.setVisibility(View.VISIBLE);
				Utils.addAnimation(deleteIconImage);
			} else {
				this.deleteIconImage.setVisibility(View.INVISIBLE);
			}

			String cachePath = mAttach.getFilePath();
			
			// With no local path, a name such as "a.pdf" is looked for at attachmentPath +
			// "a.pdf".
			if (cachePath == null) {
				cachePath = attachmentPath + mAttach.getFileName();
			}
			File mFile = new File(cachePath);
			String imageName = mAttach.getFileName();
			// For images, "/c/p.jpg" is checked as "/c/p.jpg(slImg).jpg"; the resized copy is used
			// if present, otherwise the original path.
			if (FileUtils.isImage(imageName)) {
				String resizedPath = cachePath+"(slImg)"+(cachePath.substring(cachePath.lastIndexOf(".")));
				mFile = new File(resizedPath);
				if (mFile.exists()) {
					imageName = mFile.getName();
					cachePath = resizedPath;
				}else {
					mFile = new File(cachePath);
				}
			}
			
			// The loader callback finds the row's view by this tag, so the tag must equal the path
			// passed to loadNativeImage.
			attachmentImage.setTag(cachePath);
			if (mFile != null) {
				if (mFile.exists()) {
					if (FileUtils.isImage(imageName)) {
						Bitmap bitmap = NativeImageLoader.getInstance()
								.loadNativeImage(cachePath, mPoint,
										new NativeImageLoader.NativeImageCallBack() {
											@Override
											public void onImageLoader(
													Bitmap bitmap, String path) {
												ImageView mImageView = (ImageView) mAttachmentListView
														.findViewWithTag(path);
												// A row rebuilt with another tag, or scrolled away,
												// is not found, and the bitmap is dropped.
												if (bitmap != null
														&& mImageView != null) {
													mImageView
															.setImageBitmap(bitmap);
												}
											}
										});

						if (bitmap != null) {
							attachmentImage.setImageBitmap(bitmap);
						} else {
							attachmentImage
									.setImageResource(R.drawable.image_scan_null);
						}
						// Stores the resolved path, possibly the "(slImg)" copy, which onItemClick
						// checks for to choose the image viewer.
						if (mAttach.getFilePath() == null) {
							mAttach.setFilePath(cachePath);
						}
						attachmentName.setText("");
					} else {
						attachmentImage
								.setImageResource(R.drawable.attachment_file_def_image);
						this.attachmentName.setText(imageName);
						if (mAttach.getFilePath() == null) {
							mAttach.setFilePath(cachePath);
						}
					}
				} else {
					// A missing file starts one download for its attachment, kept for cancellation
					// in clear(); a redraw while it runs, or after it failed, starts no other.
					if (FileUtils.isImage(imageName)) {
						attachmentImage
								.setImageResource(R.drawable.image_scan_null);
						if (downloadStarted.add(mAttach)) {
							// The task is tied to this row's bar and to position as it is now.
							DownloadingFiles df = new DownloadingFiles(bar,
									position);
							df.execute(position);
							currentDownloadList.add(df);
						}
					} else {
						attachmentImage
								.setImageResource(R.drawable.file_scan_null);
						this.attachmentName.setText(imageName);
						if (downloadStarted.add(mAttach)) {
							DownloadingFiles df = new DownloadingFiles(bar,
									position);
							df.execute(position);
							currentDownloadList.add(df);
						}
					}

				}
			}
			return convertView;
		}
	}

	/**
	 * 控制列表项删除键的显示与否（附件列表的那行显示删除键）
	 */
	private boolean isShowDeleteBtn = false;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Shows the delete button on every row, not only on the pressed one.
		isShowDeleteBtn = true;
		mAttachmentAdapter.notifyDataSetChanged();
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While delete buttons show, a tap only hides them and opens nothing.
		if (isShowDeleteBtn) {
			isShowDeleteBtn = false;
			mAttachmentAdapter.notifyDataSetChanged();
		} else {
			String path = mAttachmentsList.get(position).getFilePath();
			//1 点击照片事件
			boolean isImage = FileUtils.isImage(path);
			if (isImage) {
				// A "(slImg)" path opens the viewer with the cached path, the remote URL and the
				// full-size location. The stored path is then reset to attachmentPath plus the
				// file name.
				if (path.contains("(slImg)")) {
					Intent intent = new Intent(mContext, ViewImageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("cachePath", path);
					intent.putExtra(
							CommonConstant.VIEW_IMAGE_ACTIVITY_URL,
							mAttachmentsList.get(position)
									.getFileActualUrl());
					intent.putExtra(
							CommonConstant.VIEW_IMAGE_ACTIVITY_DATA,
							attachmentPath
									+ mAttachmentsList.get(position)
											.getFileName());
					mAttachmentsList.get(position).setFilePath(
							attachmentPath
									+ mAttachmentsList.get(position)
											.getFileName());
					mContext.startActivity(intent);
				} else {
					Utils.viewImage(path, mContext);
				}
				//2、点击文件
			}else if(FileUtils.isRadio(path)){
				 FileUtils.openCatalog(getContext(), path);
			}
		}
	}
	
	/**
	 * 附件按钮点击事件
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Leaves delete mode, then offers two options from R.array.population_photo: index 0
			// starts the camera, index 1 the image browser.
			case R.id.attachment_icon_image: {
				if (isShowDeleteBtn) {
					isShowDeleteBtn = false;
					mAttachmentAdapter.notifyDataSetChanged();
				}
				new BaseDialog.Builder(mContext)
						.addCloseIcon()
						.setTitle(R.string.operation)
						.setItems(
								mContext.getResources().getStringArray(
										R.array.population_photo),
								new BaseDialog.Builder.OnDialogItemClickListener() {
									@Override
									public boolean onDialogItemClick(
											AdapterView<?> parent, View view,
											int which, boolean isChecked) {
										switch (which) {
										case 0:
											if (mFragment != null) {
												Intent mIntent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// The file created when missing is the one passed
												// as EXTRA_OUTPUT.
												mCameraStorage = new File(FileUtils.getRandomBitmapPath());
												try {
													if(!mCameraStorage.exists()){
														FileUtils.creatNewFileInSdcard(mCameraStorage.getPath());
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
												mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
														? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCameraStorage)
														: Uri.fromFile(mCameraStorage));
												mFragment.startActivityForResult(mIntent, REQUEST_CODE_CAMERA);
											}
											break;
										case 1:
											if (mFragment != null) {
												Intent mIntent = new Intent(
														mContext,
														DiscoverImageScanActivity.class);
												mIntent.putStringArrayListExtra(
														"SelectedFile",
														(ArrayList<String>) mNameListForCheck);
												mFragment
														.startActivityForResult(
																mIntent,
																REQUEST_CODE_IMAGE_BROWSE);
											}
											break;
										default:
											break;
										}
										return false;
									}
								}).show();
				break;
			}
			case R.id.attachment_icon_record: {
				// Each tap hands the launcher new empty lists, and this view's callbacks then work
				// on the list objects it just handed over.
				mRecorders = new ArrayList<Recorder>();
				mAttachSoundFiles = new ArrayList<AttachFile>();
				mRecorderLauncher.setmRecorders(mRecorders);
				mRecorderLauncher.setmAttachSoundFiles(mAttachSoundFiles);
				mRecorderLauncher.setView(false);
				mRecorderLauncher.showRecordDialog();
				break;
			}
			default:
				break;
			}

		}
	};
	
	/**
	 * Read-only mode: taps still open attachments, but without the long-press listener delete mode
	 * cannot be entered.
	 */
	public void disableAttachmentBtns() {
		this.mAttachmentShowBtn.setEnabled(false);
		this.mImageAddBtn.setEnabled(false);
		this.mFileAddBtn.setEnabled(false);
		this.mAttachmentListView.setOnItemLongClickListener(null);
		this.mRecorderLauncher.setViewMode(true);
		this.mRecordBtn.setEnabled(false);
	}
	
	@Override
	public void deleted(File file) {
		for (int i = 0; i < mAttachmentsList.size(); i++) {
			if (file.getPath().equals(mAttachmentsList.get(i).getFilePath())) {
				mAttachmentsList.remove(i);
				mNameListForCheck.remove(file.getPath());
				break;
			}
		}
	}
	/**
	 * 控制附件删除的监听接口
	 */
	private PostDeleteRequestListener postDeleteRequestListener;
	
	//传递附件id
	public interface PostDeleteRequestListener{
		public void postDeleteRequest(String fileId);
	}
	public  void setPostDeleteRequestListener(PostDeleteRequestListener p){
		postDeleteRequestListener  = p;
	}

	
	public List<AttachFile> getAttachFiles() {
		// Returns the live list, so a caller's changes alter what the adapter draws.
		return mAttachmentsList;
	}

	@Override
	public void postDeleteRequest(String fileId) {
		Log.d("test", "postDeleteRecorderRequest");
		Log.d("test","deleteRecordFilePosition:"+fileId);
		Log.d("test","deleteRecordFileId:"+fileId);
		for (int i = 0; i < mAttachmentsList.size(); i++) {
			if(mAttachmentsList.get(i).getId().equals(fileId)){
				Log.d("test","deleteRecordFileName:"+mAttachmentsList.get(i).getFileName());
			
				mAttachmentsList.remove(i);
				
				
			}
		}
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
		mHandler.post(mRecorderLauncher.refreshList);
	}
	
    public void setButtonLayoutVisible(int visible){
    	// visible takes a View visibility constant such as View.GONE.
    	this.attachment_buttonLayout.setVisibility(visible);
    	this.mAttachmentShowBtn.setVisibility(visible);
    }
	
}
