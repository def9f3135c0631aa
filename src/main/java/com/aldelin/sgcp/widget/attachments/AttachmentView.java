/*
 * Collects a list of attachments, shows them in a horizontal strip, and downloads the ones whose
 * file is not yet local. Entries come from several places: camera photo or video capture,
 * ImageScanActivity, the FileBrowseLauncher dialog, or callers passing AttachFile objects.
 * mAttachmentsList holds the entries and mNameListForCheck holds the local paths or remote URLs
 * already taken, so repeats are skipped. AttachmentAdapter draws every row and starts one
 * DownloadingFiles task per missing file. Each task writes into the cache folders and then
 * triggers a redraw. Capture and picker results return to the fragment or activity set on this
 * view under REQUEST_CODE_CAMERA or REQUEST_CODE_IMAGE_BROWSE, and addCameraFileToAttachments
 * reads the file that the last capture was pointed at.
 */
package com.aldelin.sgcp.widget.attachments;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.aldelin.sgcp.android.activity.ImageScanActivity;
import com.aldelin.sgcp.android.activity.PlayVideoActivity;
import com.aldelin.sgcp.android.activity.ViewImageActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileDownload;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.util.file_browse.FileBrowseLauncher;
import com.aldelin.sgcp.util.imagescan.NativeImageLoader;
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

@SuppressLint("NewApi")
public class AttachmentView extends LinearLayout implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, FileBrowseLauncher.NotifyFileDeleted{
	/** 照相选择按钮 **/
	public static final int REQUEST_CODE_CAMERA = 0x333;
	/** 图片扫描选择按钮 **/
	public static final int REQUEST_CODE_IMAGE_BROWSE = 0x444;
	/**
	 * Download and lookup folder for every file not ending in ".mp3"; file names are appended to
	 * it by plain string concatenation.
	 */
	private final String attachmentPath = CommonConstant.IMAGE_CACHE_PATH;
	/**
	 * Folder used instead of attachmentPath for names or URLs ending in ".mp3".
	 */
	private final String recordPath = CommonConstant.RECORDING_CACHE_PATH;
	private Context mContext;
	private LayoutInflater mInflater;
	private HorizontalListView mAttachmentListView;
	private ImageButton mAttachmentShowBtn;
	private ImageButton mImageAddBtn;
	private ImageButton mFileAddBtn;
	private ImageButton mVideoAddBtn;
	private View mLayout;
	private View mListLayout;
	private TextView mAttachmentNum;
	private LinearLayout mBtnList;
	private AttachmentAdapter mAttachmentAdapter;
	private FileBrowseLauncher mFileBrowser;
	private Activity mActivity;
	/**
	 * Tracks whether the show button last made mLayout visible; it is flipped only by that button.
	 */
	private boolean isShowing = false;
	/**
	 * Target of the most recent photo or video capture; each capture overwrites it, and
	 * addCameraFileToAttachments reads it.
	 */
	private File mCameraStorage;
	/**
	 * Cap checked only by the image button and passed to ImageScanActivity as "max"; it is
	 * compared with the size of the whole list, so files and videos count toward it too.
	 */
	private int maxSize = 100;
	private PostDeleteRequestListener postDeleteRequestListener;
	private PostDeleteRequestLegalListener postDeleteRequestLegalListener;
	/**
	 * Attachments in display order; the adapter indexes this list directly and DownloadingFiles
	 * uses positions into it.
	 */
	private List<AttachFile> mAttachmentsList = new ArrayList<AttachFile>();
	/**
	 * Keys used for duplicate checks: the remote URL for entries that have one, otherwise the
	 * local path; also sent to ImageScanActivity as the current selection.
	 */
	private List<String> mNameListForCheck = new ArrayList<String>();
	private Handler mHandler = new Handler();
	/**
	 * Every download task started by the adapter, kept so clear() can cancel them.
	 */
	private List<DownloadingFiles> currentDownloadList;
	/** The attachments whose download has started, so a redraw starts no second one. */
	private Set<AttachFile> downloadStarted = new HashSet<AttachFile>();
	/**
	 * URL of the last image queued by the branch for existing files; comparing against it keeps
	 * repeated getView calls for one row from queuing twice.
	 */
	private String url = "";
	private Fragment mFragment;
	/**
	 * When true, the image button refuses once one attachment is present.
	 */
	private boolean singlePick = false;// 单选

	public AttachmentView(Context context) {
		super(context);
		init(context, null);
	}

	public AttachmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Dispatches the four toolbar buttons by view id; the image and video branches start
	 * activities only through mFragment or mActivity.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.attachment_icon_image:// 图片选择按钮
				// In single mode any one existing attachment, image or not, blocks another pick.
				if (singlePick && mAttachmentsList.size() == 1) {
					Toast.makeText(getContext(), "最多选一张图片", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (mAttachmentsList.size() >= maxSize) {
					Toast.makeText(getContext(), "最多选" + maxSize + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Leaving delete mode before picking, so the row icons are hidden while the dialog
				// is open.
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
											int position, boolean res) {
										switch (position) {
										case 0:// 拍摄图片
											if (mFragment != null
													|| mActivity != null) {
												Intent cameraIntent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// The file created when missing is the one passed
												// as the capture output.
												mCameraStorage = new File(
														FileUtils
																.getRandomBitmapPath());
												try {
													if (!mCameraStorage.exists()) {
														FileUtils
																.creatNewFileInSdcard(mCameraStorage
																		.getPath());
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
												cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
														Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
																? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCameraStorage)
																: Uri.fromFile(mCameraStorage));
												// The fragment takes precedence, so the result is
												// delivered to its onActivityResult rather than the
												// activity's.
												if (mFragment != null) {
													mFragment
															.startActivityForResult(
																	cameraIntent,
																	REQUEST_CODE_CAMERA);
												} else {
													mActivity
															.startActivityForResult(
																	cameraIntent,
																	REQUEST_CODE_CAMERA);
												}
											}
											break;
										case 1://  从相册扫描
											if (mFragment != null
													|| mActivity != null) {
												Intent intent = new Intent(
														mContext,
														ImageScanActivity.class);
												// The cast holds because mNameListForCheck is
												// created as an ArrayList and is only cleared, never
												// replaced.
												intent.putStringArrayListExtra(
														"SelectedFile",
														(ArrayList<String>) mNameListForCheck);
												intent.putExtra("singleChoice",
														singlePick);
												intent.putExtra("max", maxSize);
												// "choiced" counts only entries with a local path
												// (see getAttachmentsList), so remote entries not
												// yet downloaded are left out.
												intent.putExtra("choiced",
														getAttachmentsList()
																.size());
												if (mFragment != null) {
													mFragment
															.startActivityForResult(
																	intent,
																	REQUEST_CODE_IMAGE_BROWSE);
												} else {
													mActivity
															.startActivityForResult(
																	intent,
																	REQUEST_CODE_IMAGE_BROWSE);
												}
											}
											break;
										default:
											break;
										}
										return false;
									}
								}).show();
				break;

			case R.id.attachment_icon_video:
				Intent videoIntent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				try {
					// A new time-named ".mp4" file under attachmentPath becomes the capture
					// target.
					mCameraStorage = FileUtils
							.creatNewFileInSdcard(attachmentPath
									+ FileUtils.makeFileNameByTime() + ".mp4");
				} catch (IOException e) {
					Debug.Log(e);
					return;
				}
				// If creating the file threw, no capture is started.
				videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCameraStorage)
						: Uri.fromFile(mCameraStorage));
				// Quality 0 asks the capture app for low-quality video.
				videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// Video uses REQUEST_CODE_CAMERA as well, so one result handler sees both photos
				// and videos; addCameraFileToAttachments works for either because it only reads
				// mCameraStorage.
				if (mFragment != null)
					mFragment.startActivityForResult(videoIntent,
							REQUEST_CODE_CAMERA);
				if (mActivity != null)
					mActivity.startActivityForResult(videoIntent,
							REQUEST_CODE_CAMERA);
				break;
			case R.id.attachment_icon_file:// 档选择按钮
				if (isShowDeleteBtn) {
					isShowDeleteBtn = false;
				}
				mFileBrowser.showFileBrowseDialog();
				break;
			case R.id.attachment_icon_show:// 附件列表显示隐藏按钮
				if (isShowing) {
					isShowing = false;
					mLayout.setVisibility(View.INVISIBLE);
					mAttachmentShowBtn
							.setImageResource(R.drawable.attachment_icon_normal);
				} else {
					isShowing = true;
					mLayout.setVisibility(View.VISIBLE);
					mAttachmentShowBtn
							.setImageResource(R.drawable.attachment_icon_press);
				}
				break;
			default:
				break;
			}
		}
	};

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Inflates the layout with no parent and adds it as the only child, then wires the buttons,
	 * adapter and file browser. All the views found here must exist in
	 * attachment_scrollview_layout.
	 */
	private void init(Context context, AttributeSet attrs) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		View layout = mInflater.inflate(
				R.layout.attachment_scrollview_layout, null);
		addView(layout);

		mAttachmentListView = (HorizontalListView) layout
				.findViewById(R.id.attachment_list);
		mListLayout = layout.findViewById(R.id.attachment_list_layout);
		mLayout = layout.findViewById(R.id.attachment_layout);
		mAttachmentShowBtn = (ImageButton) layout
				.findViewById(R.id.attachment_icon_show);
		mImageAddBtn = (ImageButton) layout
				.findViewById(R.id.attachment_icon_image);
		mFileAddBtn = (ImageButton) layout
				.findViewById(R.id.attachment_icon_file);
		mAttachmentNum = (TextView) layout
				.findViewById(R.id.attachment_num_text);
		mVideoAddBtn = (ImageButton) layout
				.findViewById(R.id.attachment_icon_video);
		mBtnList = (LinearLayout) layout.findViewById(R.id.ll_btn_list);
		// Files picked in the browser dialog are added unless their path is already a key; for
		// example, picking a.txt twice adds it once.
		mFileBrowser = new FileBrowseLauncher(context) {
			@Override
			public void onDismiss(ArrayList<File> selectedFiles) {
				for (File selectedFile : selectedFiles) {
					if (mNameListForCheck.contains(selectedFile.getPath())) {
						continue;
					}
					AttachFile attachFile = new AttachFile();
					attachFile.setAttachFileByFile(selectedFile);
					mNameListForCheck.add(selectedFile.getPath());
					mAttachmentsList.add(attachFile);
				}
				refreshListLayout();
				mAttachmentAdapter.notifyDataSetChanged();
			}
		};
		// Deletions made inside the browser come back through deleted(File).
		mFileBrowser.setNotifyFileDeleted(this);
		mAttachmentAdapter = new AttachmentAdapter();
		mAttachmentListView.setAdapter(mAttachmentAdapter);
		mAttachmentListView.setOnItemLongClickListener(this);
		mAttachmentListView.setOnItemClickListener(this);
		mAttachmentShowBtn.setOnClickListener(onClick);
		mImageAddBtn.setOnClickListener(onClick);
		mFileAddBtn.setOnClickListener(onClick);
		mVideoAddBtn.setOnClickListener(onClick);
		currentDownloadList = new ArrayList<AttachmentView.DownloadingFiles>();
	}

	public void singlePick(boolean single) {
		this.singlePick = single;
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 仅仅上传图片
	 */
	public void showPicOnly() {

		// Disabled as well as hidden, so the invisible buttons cannot receive clicks.
		mFileAddBtn.setEnabled(false);
		mFileAddBtn.setVisibility(View.INVISIBLE);
		mVideoAddBtn.setEnabled(false);
		mVideoAddBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏三个上传按钮
	 */
	public void hideBtn() {
		// The container is removed from layout (GONE), and each button is also disabled and made
		// invisible.
		mBtnList.setVisibility(View.GONE);
		mImageAddBtn.setEnabled(false);
		mImageAddBtn.setVisibility(View.INVISIBLE);
		mFileAddBtn.setEnabled(false);
		mFileAddBtn.setVisibility(View.INVISIBLE);
		mVideoAddBtn.setEnabled(false);
		mVideoAddBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * With three entries it shows both layouts and the label "附件(3)". When the list is empty it
	 * hides only the list layout and leaves mLayout as it is.
	 */
	private void refreshListLayout() {
		if (mAttachmentsList.size() > 0) {
			mLayout.setVisibility(View.VISIBLE);
			mListLayout.setVisibility(View.VISIBLE);
			mAttachmentNum.setText("附件(" + mAttachmentsList.size() + ")");
		} else {
			mListLayout.setVisibility(View.INVISIBLE);
			mAttachmentNum.setText("附件");
		}
	}

	/**
	 * A null list is ignored, with no redraw. Entries without a URL are keyed by local path.
	 * Entries with a URL are keyed by that URL, and those whose name ends in ".3gpp" are dropped.
	 * For example, two entries with the same URL add only the first.
	 */
	public void convertFileToAttachments(List<AttachFile> file) {
		if (file == null) {
			return;
		}
		for (AttachFile attachFile : file) {
			if (mNameListForCheck.contains(attachFile.getFilePath())) {
				continue;
			}
			if (attachFile.getFileActualUrl() == null) {
				mNameListForCheck.add(attachFile.getFilePath());
			} else {
				if (mNameListForCheck.contains(attachFile.getFileActualUrl())) {
					continue;
				}
				if (attachFile.getFileName().endsWith(".3gpp")) {
					continue;
				}
				mNameListForCheck.add(attachFile.getFileActualUrl());
			}
			mAttachmentsList.add(attachFile);
		}

		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels each running download with interruption, then empties every list, including
	 * downloadStarted, so entries added again later are downloaded again.
	 */
	public void clear() {
		for (DownloadingFiles item : currentDownloadList) {
			if (!item.isCancelled()) {
				item.cancel(true);
			}
		}
		currentDownloadList.clear();
		downloadStarted.clear();
		mNameListForCheck.clear();
		mAttachmentsList.clear();
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Skipped only when the path is non-null and already a key; the path is not added as a key
	 * here.
	 */
	public void addSingleFileToAttachments(AttachFile file) {
		if (null != file.getFilePath()
				&& mNameListForCheck.contains(file.getFilePath())) {
			return;
		}
		mAttachmentsList.add(file);
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();
	}

	/**
	 * Must follow a capture started by this view, since mCameraStorage is set only by the image
	 * and video buttons; the path is not recorded in mNameListForCheck.
	 */
	public void addCameraFileToAttachments() {
		AttachFile attachFile = new AttachFile();
		attachFile.setAttachFileByFile(mCameraStorage);
		mAttachmentsList.add(attachFile);
		refreshListLayout();
		mAttachmentAdapter.notifyDataSetChanged();

	}

	/**
	 * Returns only entries that have a local path, so remote entries are included once a download
	 * or getView has set their path.
	 */
	public List<File> getAttachmentsList() {
		List<File> files = new ArrayList<File>();
		for (AttachFile attach : mAttachmentsList) {
			if (attach.getFilePath() != null) {
				files.add(new File(attach.getFilePath()));
			}
		}
		return files;
	}

	/**
	 * Returns the entries that have no remote URL, built from their local paths.
	 */
	public List<File> getAttachmentsListForUpdate() {
		List<File> files = new ArrayList<File>();
		for (AttachFile attach : mAttachmentsList) {
			if (attach.getFileActualUrl() != null) {
				continue;
			}
			files.add(new File(attach.getFilePath()));
		}
		return files;
	}

	/**
	 * Delete mode: set by a long press, cleared by the next item tap or the image and file
	 * buttons, and read by getView to show the per-row delete icon.
	 */
	private boolean isShowDeleteBtn = false;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		isShowDeleteBtn = true;
		mAttachmentAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While in delete mode a tap only leaves the mode and opens nothing.
		if (isShowDeleteBtn) {
			isShowDeleteBtn = false;
			mAttachmentAdapter.notifyDataSetChanged();
			return;
		}
		String path = mAttachmentsList.get(position).getFilePath();
		Log.i("csc", "" + path);
		/***
		 * 按文件类型打开：图片、视频（需在本地存在）或其他文件
		 ***/

		if (FileUtils.isImage(path)) {
			// 浏览图片
			if (path.contains("(slImg)")) {
				Intent intent = new Intent(mContext, ViewImageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("cachePath", path);
				intent.putExtra(CommonConstant.VIEW_IMAGE_ACTIVITY_URL, mAttachmentsList
						.get(position).getFileActualUrl());
				intent.putExtra(CommonConstant.VIEW_IMAGE_ACTIVITY_DATA,
						attachmentPath + mAttachmentsList.get(position).getFileName());
				mAttachmentsList.get(position).setFilePath(
						attachmentPath
								+ mAttachmentsList.get(position).getFileName());

				mContext.startActivity(intent);
			} else {
				Utils.viewImage(path, mContext);
			}
		} else if (FileUtils.isVideo(path)) {
			// Videos open only when the file exists locally; otherwise a tip asks for download
			// first.
			if (new File(path).exists()) {
				try {
					Intent intent = new Intent(getContext(),
							PlayVideoActivity.class);
					intent.putExtra("path", path);
					getContext().startActivity(intent);
				} catch (Exception e) {
					Debug.Log(e);
				}
			} else {
				Utils.showTip("文件不在本地，请下载后查看", false);
			}
		} else {
			FileUtils.openCatalog(getContext(), path);
		}
	}
	
	/**
	 * Inflates a fresh row on every call with no view reuse; deleteIconImage and attachmentName
	 * therefore refer only to the row built last.
	 */
	private class AttachmentAdapter extends BaseAdapter {
		/**
		 * Decode size for thumbnails; it starts at 240x240 and takes the first measured size of a
		 * row's image view.
		 */
		Point mPoint = new Point(240, 240);
		ImageView deleteIconImage;
		TextView attachmentName;
		/**
		 * Run directly on the UI thread after a delete, to update the counter label and redraw.
		 */
		private Runnable refreshList=new Runnable(){

			@Override
			public void run() {
				refreshListLayout();
				AttachmentAdapter.this.notifyDataSetChanged();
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
			final AttachFile attach = (AttachFile) getItem(position);
			View attachmentItem = mInflater.inflate(
					R.layout.attachment_item_layout, null);
			attachmentName = (TextView) attachmentItem.
					findViewById(R.id.attachment_item_name);
			MyImageView imageView = (MyImageView) attachmentItem
					.findViewById(R.id.attachment_item);
			deleteIconImage = (ImageView) attachmentItem
					.findViewById(R.id.attachment_item_delete);
			deleteIconImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The removal runs on the UI thread and looks up the item drawn in this row,
					// not its position, so a redraw or a second tap cannot remove another entry.
					// Only the delete listeners, which may do network work, run on a new thread.
					if (!mAttachmentsList.remove(attach)) {
						return;
					}
					if (attach.getFileActualUrl() != null) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Both listeners run on a plain background thread, so their
								// implementations cannot touch views directly.
								if (postDeleteRequestListener != null) {
									postDeleteRequestListener
											.postDeleteRequest(attach.getId());
								}
								if (postDeleteRequestLegalListener != null) {
									postDeleteRequestLegalListener.postDeleteRequestLegal(
											attach.getId(), attach.getCaseId());
								}
							}
						}).start();
						// The key is removed so the same item can be added again later.
						mNameListForCheck.remove(attach.getFileActualUrl());
					} else {
						mNameListForCheck.remove(attach.getFilePath());
						// Local files are also dropped from the browser's selection, so the dialog
						// no longer shows them as chosen.
						mFileBrowser.mSelectedFiles.remove(attach.convertToFile());
					}
					refreshList.run();
				}
			});

			imageView
					.setOnMeasureListener(new MyImageView.OnMeasureListener() {
						@Override
						public void onMeasureSize(int width, int height) {
							// Replaced while either coordinate is still 240. A first measure of
							// 180x200 sets it, and later measures leave it unless one of those
							// values was 240.
							if (mPoint.x==240||mPoint.y==240) {
								mPoint.set(width, height);
							}
						}
					});
			ProgressBar prgBar = (ProgressBar) attachmentItem
					.findViewById(R.id.attachment_progressBar);
			// Every row follows the shared delete-mode flag; the animation is added each time a
			// row is built in that mode.
			if (isShowDeleteBtn) {
				deleteIconImage.setVisibility(View.VISIBLE);
				com.aldelin.sgcp.util.Utils.addAnimation(deleteIconImage);
			} else{
				deleteIconImage.setVisibility(View.INVISIBLE);
			}
			String fileName = attach.getFileName();
			String path = attach.getFilePath();
			// An entry with no local path is looked up by name. For example, "r.mp3" becomes
			// recordPath + "r.mp3" and "a.jpg" becomes attachmentPath + "a.jpg".
			if (path == null) {
				if (fileName.endsWith(".mp3")) {
					path = recordPath + fileName;
				} else {
					path = attachmentPath + fileName;

				}
			}

			File file = new File(path);
			Log.i("csc", "path7=" + path);
			// The path tag lets the loader callback find the current row with findViewWithTag
			// instead of holding this imageView, which a later redraw replaces.
			imageView.setTag(path);
			if (file != null) {
				if (file.exists()) {// 判断本地文件是否存在
					if (FileUtils.isImage(fileName)) {// 判断文件是否是图片

						// A non-null return is shown at once; otherwise the placeholder stays
						// until the callback finds a row tagged with this path.
						Bitmap bmp = NativeImageLoader.getInstance()
								.loadNativeImage(path, mPoint,
										new NativeImageLoader.NativeImageCallBack() {
											@Override
											public void onImageLoader(
													Bitmap bmp, String path) {
												ImageView mImageView = (ImageView) mAttachmentListView
														.findViewWithTag(path);
												if (bmp != null
														&& mImageView != null)
													mImageView
															.setImageBitmap(bmp);
											}
										});
						if (bmp != null) {
							imageView.setImageBitmap(bmp);
						} else {
							Log.i("csc", "下载图片");
							imageView.setImageResource(R.drawable.image_scan_null);
							// url holds only the last URL queued here, so getView called again for
							// the same image does not start a second download. Another image in
							// between resets it, but an attachment whose download has started
							// is not downloaded again.
							if (attach.getFileActualUrl() != null
									&& !url.equals(attach.getFileActualUrl())
									&& downloadStarted.add(attach)) {
								url = attach.getFileActualUrl();
								DownloadingFiles files = new DownloadingFiles(
										prgBar, position);
								files.execute(position);
								currentDownloadList.add(files);
							}
						}
						// The derived path is stored once the file is found, so later taps and
						// getAttachmentsList use it.
						if (attach.getFilePath() == null) {
							attach.setFilePath(path);
						}
						attachmentName.setText("");
					} else if (fileName.endsWith(".mp4")) {
						String bmpName = "vedio"
								+ fileName.substring(
										fileName.indexOf("."),
										fileName.length());
						attachmentName.setText(fileName);
						imageView
								.setImageResource(R.drawable.attachment_file_def_video);
						if (attach.getFilePath() == null) {
							attach.setFilePath(path);
						}
					} else {
						imageView
								.setImageResource(R.drawable.attachment_file_def_image);
						
						attachmentName.setText(fileName);
						if (attach.getFilePath() == null) {
							attach.setFilePath(path);
						}
					}
				} else { // 如果文件不存在
					// A missing file starts one download for its attachment; a redraw while it
					// runs, or after it failed, starts no other. Each task is kept in
					// currentDownloadList so clear() can cancel it.
					if (FileUtils.isImage(fileName)) {// 判断文件是否是图片
						imageView.setImageResource(R.drawable.image_scan_null);
						if (downloadStarted.add(attach)) {
							DownloadingFiles files = new DownloadingFiles(prgBar, position);
							files.execute(position);
							currentDownloadList.add(files);
						}
					} else if (fileName.endsWith(".mp4")) {
						if (downloadStarted.add(attach)) {
							DownloadingFiles files = new DownloadingFiles(prgBar, position);
							files.execute(position);
							currentDownloadList.add(files);
						}
					} else {
						imageView.setImageResource(R.drawable.file_scan_null);
						attachmentName.setText(fileName);
						if (downloadStarted.add(attach)) {
							DownloadingFiles files = new DownloadingFiles(prgBar, position);
							files.execute(position);
							currentDownloadList.add(files);
						}
					}
				}
			}
			return attachmentItem;
		}
	};

	/**
	 * Also removes the long-press listener so delete mode cannot start; item taps still open
	 * files.
	 */
	public void disableAttachmentBtns() {
		mAttachmentShowBtn.setEnabled(false);
		mImageAddBtn.setEnabled(false);
		mFileAddBtn.setEnabled(false);
		mAttachmentListView.setOnItemLongClickListener(null);
		mVideoAddBtn.setEnabled(false);
	}

	public void hideVideoAddBtn() {
		// GONE, unlike the INVISIBLE used by showPicOnly, so the button's space is freed.
		mVideoAddBtn.setVisibility(View.GONE);
	}

	/**
	 * Called with the id of a removed entry that had a remote URL, on a background thread.
	 */
	public static interface PostDeleteRequestListener {
		public void postDeleteRequest(String id);
	}
	
	/**
	 * Called after the PostDeleteRequestListener, on the same background thread, with the entry's
	 * id and case id.
	 */
	public static interface PostDeleteRequestLegalListener{
		public void postDeleteRequestLegal(String id, String caseId);
	}

	public void setPostDeleteRequestListener(
			PostDeleteRequestListener postDeleteRequestListener) {
		this.postDeleteRequestListener = postDeleteRequestListener;
	}
	
	public void setPostDeleteRequestLegalListener(PostDeleteRequestLegalListener postDeleteRequestLegalListener) {
		this.postDeleteRequestLegalListener = postDeleteRequestLegalListener;
	}

	/**
	 * Downloads the entry at a list position captured when the row was drawn. onPreExecute shows
	 * the bar for non-images, doInBackground writes the file and sets the entry's path, progress
	 * updates set the bar, and onPostExecute redraws.
	 */
	private class DownloadingFiles extends AsyncTask<Integer, Integer, File> {

		int position;
		ProgressBar progressBar;
		/**
		 * Expected size in KB, from the content length reported after the stream is opened.
		 */
		double len;

		public DownloadingFiles(ProgressBar progressBar, int position) {
			this.progressBar = progressBar;
			this.position = position;

		}

		@Override
		protected void onPreExecute() {
			/**
			 * 如果是图片便不采取显示进度条
			 */
			if(FileUtils.isImage(mAttachmentsList
					.get(position).getFileActualUrl())){
				return;
			}
	
			progressBar.setVisibility(View.VISIBLE);

		}


		@Override
		protected File doInBackground(Integer... params) {
			
			Log.i("csc", "正在下载");
			String httpUrl = mAttachmentsList.get(params[0]).getFileActualUrl();
            //判断是否有外部存储设备sdcard
			if (!FileUtils.isExternalStorageMounted()) {
				
				Utils.showTip(R.string.sdcard_unmounted, false);				
				return null;
			}
			// Both failure paths return null before any file is touched, so nothing is created.
			InputStream inputStream = FileDownload.getInputStreamFromUrl(httpUrl, "");
            if(inputStream==null){
            	Utils.showTip("文件下载失败", false);
            	return null;
            }
			FileOutputStream fos = null;
			File file = null;		
			String path = "";
			String picPath = "";
			//判断是否为下载录音
			if(httpUrl.endsWith(".mp3")){
				path=recordPath;
			}else{
				path = attachmentPath;
				
			}
			File temp = new File(path);
			if (!temp.exists()) {// 判断目录是否存在，如果存在继续执行，如果不存在则创建新的目录
				temp.mkdirs();
			}
			// The entry's file name is appended unchanged, so the name decides the final location
			// within the folder.
			picPath = path+ mAttachmentsList.get(params[0]).getFileName();
			Log.i("csc", "path1111="+picPath);
			file = new File(picPath);
			Log.i("csc", "path="+picPath);
			// A name such as "../x" resolves outside the folder, so the stream is closed and
			// nothing is written.
			if (!isInsideFolder(file, path)) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Utils.showTip("文件下载失败", false);
				return null;
			}
			// The path is set only after all bytes are written, and a failed download removes its
			// partial file, so the list never points at an incomplete file.
			boolean failed = false;
			
			byte[] buffer = new byte[1024];
	
			int len1 = 0;
			int count = 0;
			try {
				
				// Dividing by 1024.0 gives KB, matching one published step per buffer read of at
				// most 1024 bytes.
				len = FileDownload.getContentLength()/1024.0;
				if (!file.exists()) {
					file.createNewFile();
				}
				
				// FileOutputStream truncates, so an older file of the same name is overwritten,
				// not appended to.
				fos = new FileOutputStream(file);
				
				while ((len1 = inputStream.read(buffer)) != -1) {
				
					fos.write(buffer, 0, len1);					
					// The count is published before it is incremented, so the first value is 0.
					publishProgress(count);					
					count++;
						
				}	
				
				fos.flush();	
				Log.i("csc","下载完毕");
				mAttachmentsList.get(params[0]).setFilePath(picPath);
				
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i("csc", ""+e);
				failed = true;
			
			}catch (IOException e) {
				// A read or write error marks the task failed. The partial file is removed below,
				// so the redraw in onPostExecute finds it missing and shows its placeholder.
				e.printStackTrace();
				// 读写出错时标记下载失败
				failed = true;
	           
				Log.i("csc","下载报错=" + e);
			
			} finally {
				// The input stream is closed first; if closing it throws, fos is not closed here.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (null != fos){
						fos.close();
						}
				
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				// Deletion runs after the streams are closed.
				if (failed) {
					file.delete();
				}
				Log.i("csc","下载完结=");
			}
			// The file object is returned even after a failure; onPostExecute ignores it.
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		
			// Reads may return fewer than 1024 bytes, so this is an estimate. For example, a
			// 10240-byte file gives len 10.0, and a published count of 5 sets 50.
			progressBar.setProgress((int) (((values[0]) / len) * 100));

		}

		@Override
		protected void onPostExecute(File result) {
			progressBar.setVisibility(View.INVISIBLE);

			// The redraw finds the new file and shows it, or after a failure finds it missing and,
			// since downloadStarted already holds the entry, leaves the placeholder.
			mAttachmentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list; changes made through it skip the key list and do not redraw.
	 */
	public List<AttachFile> getAttachFiles() {
		return mAttachmentsList;
	}

	/**
	 * Both sides are made canonical, so ".." and symbolic links are resolved. The trailing
	 * separator keeps "/a/b" from matching "/a/bc/x", and any IOException counts as outside.
	 */
	private boolean isInsideFolder(File file, String folder) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void deleted(File file) {
		// Removes only the first entry whose local path equals the deleted file's path, then
		// redraws; with no match nothing changes.
		for (int i = 0; i < mAttachmentsList.size(); i++) {
			if (file.getPath().equals(mAttachmentsList.get(i).getFilePath())) {
				mAttachmentsList.remove(i);
				mNameListForCheck.remove(file.getPath());
				refreshListLayout();
				mAttachmentAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
