/*
 * Hosts a server web page inside the GridActivity drawer screen and gives it a JavaScript bridge
 * named "aldelin" through which the page reaches native features: the org drawer, date pickers,
 * photo capture and crop, file browsing, ID card scanning, location, uploads and downloads. Most
 * results travel back the same way: native code stores a value in a field, then runs a named page
 * function such as setImgUrl, getDate or setLocation, which reads the value back through a bridge
 * getter. Bridge methods run on the WebView's bridge thread, so UI work is handed to mHandler,
 * runOnUiThread or mWebView.post. Photo requests chain through onActivityResult by request code:
 * camera or gallery, then crop, then upload.
 */
package com.aldelin.sgcp.android.framework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aldelin.appcloud.sdk.recognition.RecognitionManager;
import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;
import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.file.FileDownload;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.util.file_browse.FileBrowseLauncher;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.util.location.LocationManager;
import com.aldelin.sgcp.util.location.LocationResultCallback;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kernal.idcard.android.ResultMessage;

/**
 * Shared mutable fields carry state between bridge calls, activity results and upload or location
 * callbacks, so each feature depends on the field it writes being read back by the matching page
 * function.
 */
public class BaseWebView extends GridActivity implements
		LocationResultCallback {
	/**
	 * Request codes keep each startActivityForResult call apart in onActivityResult, so the four
	 * values must stay distinct.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private static final int REQUEST_CODE_CAMERA = 7777;
	private static final int REQUEST_CODE_GALLERY = 6767;
	private static final int REQUEST_CODE_ZOOM = 8787;
	/** 扫描身份证获取到的人员姓名 */
	private String idCardName = null;
	/** 扫描身份证获取到的身份证号码 */
	private String idCardNumber = null;
	/** 扫描身份证获取到的身份证民族 */
	private String idCardNation = null;
	/** 扫描身份证获取到的用户的地址 */
	private String idCardAddress = null;
	/** 扫描身份证获取到的用户的头像图片路径 */
	private String idCardImgFileName = null;
	/**
	 * Held from openFileChooser until onActivityResult hands the chosen Uri back, then cleared so
	 * the callback is answered only once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private Activity mActivity;
	/**
	 * Output target of the crop step, set in startPhotoZoom and read in the REQUEST_CODE_ZOOM
	 * branch.
	 */
	private Uri mUritempFile;
	private Moudle moudle;
	/**
	 * Camera output file on Android N and later, written to saved state and restored in onCreate
	 * so the crop step can still find it if the activity is recreated while the camera app is
	 * open.
	 */
	private File mCameraSavePath;
	private BaseDialogWindow mDialog;
	private FileBrowseLauncher mFileBrowser;
	/**
	 * Server response from the last photo upload; the page reads it through getPicPath after
	 * setImgUrl runs.
	 */
	private String mPhotoPath;
	/**
	 * Server response from the last file upload, read by the page through getSelectedFilePath.
	 */
	private String mFilePath;
	private LocationManager locationManager;
	private static final String TAG = BaseWebView.class.getSimpleName();
	/**
	 * Both coordinates stay 0.0 until a location result arrives, so the bridge getters return 0.0,
	 * not -1, before the first fix.
	 */
	private double mLongitude;
	private double mLatitude;
	/**
	 * Limits for the next limited date picker, set by the bridge just before the message that
	 * opens it.
	 */
	private String mMaxDate;
	private String mMinDate;
	public static final String[] PERMISSION = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE,
			Manifest.permission.INTERNET };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Intent intent = getIntent();
		String url = intent.getStringExtra("urlPath");
		if (getIntent().getSerializableExtra("selectOrg") != null) {
			setmSelectOrgList((List<Organization>) getIntent()
					.getSerializableExtra("selectOrg"));
		}
		// Drawer lock messages use arg1 (0 locks the drawer closed, 1 unlocks it) and date picker
		// messages use what. Message.obtain leaves arg1 at 0, so every date picker message also
		// locks the drawer closed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					mContentLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				} else if (msg.arg1 == 1) {
					mContentLayout.setDrawerLockMode(
							DrawerLayout.LOCK_MODE_UNLOCKED);
				}
				if (msg.what == OPEN_DATE_PICKER) {
					final String id = (String) msg.obj;
					DatePickerWidget datePickerWidget = new DatePickerWidget(
							mActivity) {
						@Override
						public void onDatePicked(String date, View v) {
							// Sent as "id,date", so for id "birth" the page's getDate reads
							// "birth," followed by the picked date through getDateString and knows
							// which input to fill.
							mDateString = id + "," + date;
							mWebView.loadUrl("javascript:getDate()");
						}
					};
					datePickerWidget.showDatePicker();
				}
				if (msg.what == OPEN_DATE_PICKER_WITH_LIMIT) {
					final String id = (String) msg.obj;
					DatePickerWidget datePickerWidget = new DatePickerWidget(
							mActivity) {
						@Override
						public void onDatePicked(String date, View v) {
							mDateString = id + "," + date;
							mWebView.loadUrl("javascript:getDate()");
						}
					};
					// Bounds come from the fields, not the message, so they reflect the latest
					// three-argument showDatePicker call.
					datePickerWidget.setMaxDate(mMaxDate).setMinDate(mMinDate)
							.showDatePicker();
				}
				super.handleMessage(msg);
			}
		};
		super.onCreate(savedInstanceState);
		// Restores the camera file path saved in onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getString("cameraSavePath") != null) {
			mCameraSavePath = new File(savedInstanceState.getString("cameraSavePath"));
		}
		if (getIntent() != null &&
				getIntent().getSerializableExtra("moudle") != null) {
			moudle = (Moudle) getIntent().getSerializableExtra("moudle");
		}
		View view = LayoutInflater.from(this).inflate(R.layout.activity_base_web, null);
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.content_frame);
		frameLayout.addView(view);
		initWebView(view);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.linear);
		// A "urlPath" extra is loaded as is; otherwise the "path" extra is first passed through
		// URLManager.getRealUrl.
		if (!TextUtils.isEmpty(url)) {
			relativeLayout.addView(getWebView(url));
		} else {
			url = getIntent().getStringExtra("path");
			url = URLManager.getRealUrl(url);
			relativeLayout.addView(getWebView(url));
		}
		mPullToRefreshListView.scrollHeaderAndRefresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraSavePath != null) {
			outState.putString("cameraSavePath", mCameraSavePath.getPath());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On drawer close the current org level decides the next step: an internal id of 10 or
		// more replaces this screen with the statistics screen for the same moudle, 0 asks the
		// page to run orgSelect, and 1 to 9 or a missing level does nothing.
		mContentLayout.setDrawerListener(new ActionBarDrawerToggle(this, mContentLayout,
				R.drawable.login_logo, R.string.pass, R.string.cancel) {
			@Override
			public void onDrawerClosed(View drawerView) {
				if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel() != null) {
					if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
							.getInternalId() >= 10) {
						Intent intent = new Intent(BaseWebView.this,
								BasicDataMoudleStatisticsActivity.class);
						intent.putExtra("moudle", moudle);
						startActivity(intent);
						BaseWebView.this.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						BaseWebView.this.finish();
					} else if (CommonVariable.CURRENTORGLIST.getCurrentOrg()
							.getOrgLevel().getInternalId() == 0) {
						// The page call is posted through mHandler rather than run inline in the
						// drawer callback.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl("javascript:orgSelect()");
							}
						});
					}
				}
			}

			public void onDrawerOpened(View drawerView) {
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(View convertView) {
		// Builds the WebView in code and places it below the progress bar; the caller adds it to
		// the layout through getWebView.
		mProgressBar = (ProgressBar) convertView.findViewById(R.id.progeressBar);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished in client turns them back on.
		mWebView.getSettings().setBlockNetworkImage(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, before going to the
		// network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置webview缓存模式
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// The same folder under the app's files directory serves as both the database and app
		// cache path.
		String cachePath = getFilesDir().getAbsolutePath() + File.separator + "appCaches";
		Log.i("test","cachePath:" + cachePath);
		mWebView.getSettings().setDatabasePath(cachePath);
		mWebView.getSettings().setAppCachePath(cachePath);
		mWebView.getSettings().setAppCacheEnabled(true);
		Log.i("test","databasepath:" + mWebView.getSettings().getDatabasePath() + File.separator + "appDataCaches");
		mWebView.requestFocus();
		android.widget.RelativeLayout.LayoutParams relParams =
				new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
		);
		relParams.addRule(RelativeLayout.BELOW, R.id.progeressBar);
		mWebView.setLayoutParams(relParams);
		// The page calls these methods as window.aldelin.name(...).
		mWebView.addJavascriptInterface(new SGCPJavaCript(), "aldelin");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Activity progress runs 0 to 10000, so a page progress of 50 becomes 5000.
				mActivity.setProgress(newProgress * 100);
				// The bar is shown on every update and hidden again only when progress reaches
				// 100.
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.bringToFront();
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			// Shows the page alert as a native dialog and confirms the JsResult at once, so the
			// page's script carries on without waiting for the dialog's button.
			@Override
			public boolean onJsAlert(WebView paramWebView, String paramString1,
					String paramString2, JsResult paramJsResult) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						paramWebView.getContext());
				localBuilder.setTitle("消息提示").setMessage(paramString2)
						.setPositiveButton("确定", null);
				localBuilder.setCancelable(false);
				localBuilder.setIcon(R.drawable.ic_launcher);
				localBuilder.create().show();
				paramJsResult.confirm();
				return true;
			};

			// Each openFileChooser overload stores the callback and starts a chooser whose result
			// returns under FILECHOOSER_RESULTCODE; this one limits the choice to images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			// This overload allows any file type and ignores acceptType.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			// Like the one-argument overload, this limits to images; acceptType and capture are
			// ignored.
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}
		});
		mWebView.setWebViewClient(client);
	}

	/**
	 * Apart from unblocking images when a page finishes, every callback keeps the default
	 * behaviour and some only log.
	 */
	WebViewClient client = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("test", "shouldOverrideUrlLoadingUrl:" + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("test", "description:" + description + "->failingUrl:"
					+ failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebView.getSettings().setBlockNetworkImage(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			Log.d("test", "onReceivedHttpAuthRequest-host:" + host
					+ "->realm" + realm);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			super.onReceivedLoginRequest(view, realm, account, args);
			Log.d("test", "onReceivedLoginRequest-realm:" + realm
					+ "->account:" + account + "->args:" + args);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			Log.d("test", "shouldInterceptRequest:" + url);
			return super.shouldInterceptRequest(view, url);
		}
	};

	/**
	 * Starts loading the URL and returns the same WebView so the caller can add it to the layout.
	 */
	public WebView getWebView(String url) {
		mWebView.loadUrl(url);
		return mWebView;
	}

	/**
	 * Values for Message.what; lock messages leave what at 0, so neither date branch fires for
	 * them.
	 */
	private static final int OPEN_DATE_PICKER = 291;
	private static final int OPEN_DATE_PICKER_WITH_LIMIT = 564;
	private String mDateString;

	public class SGCPJavaCript {
		/**
		 * 人口识别模块回调
		 */
		private RecognitionCallback mRecognitionCallback = new RecognitionCallback() {
			@Override
			public void onResult(ResultMessage result) {
				try {
					if (result == null) {
						Log.e("Recognition", "result == null return");
						return;
					}

					// Treated as a success only when the three setup codes are 0 and the
					// recognition code is positive; anything else only logs.
					if (result.ReturnAuthority == 0 &&
							result.ReturnInitIDCard == 0 &&
							result.ReturnLoadImageToMemory == 0 &&
							result.ReturnRecogIDCard > 0) {
						String[] fieldNames = result.GetFieldName;
						String[] fieldResults = result.GetRecogResult;
						// Path of the head image cut from the card, used later by uploadHeadImage.
						idCardImgFileName = result.lpFileOut;
						Log.e("Recognition", "head = " + idCardImgFileName);
						// Starts at index 1, so entry 0 of the field arrays is never read. Fields
						// match on the name, nation, citizen ID number and address labels; others
						// are only logged.
						for (int i = 1; i < fieldNames.length; i++) {
							if ("姓名".equals(fieldNames[i])) {
								Log.e("Recognition", "name=" + fieldResults[i]);
								idCardName = fieldResults[i];
							} else if ("民族".equals(fieldNames[i])) {
								Log.e("Recognition", "nation=" + fieldResults[i]);
								// The nation text gets the ethnic group suffix appended; it is
								// stored but not passed to the page.
								idCardNation = fieldResults[i] + "族";
							} else if ("公民身份号码".equals(fieldNames[i])) {
								Log.e("Recognition", "IDCardNumber=" + fieldResults[i]);
								idCardNumber = fieldResults[i];
							} else if ("住址".equals(fieldNames[i])) {
								Log.e("Recognition", "idCardAddress=" + fieldResults[i]);
								idCardAddress = fieldResults[i];
							} else {
								Log.e("Recognition", "unknown=" + fieldResults[i]);
							}
						}
						//调用人口信息录入的接口，开始录入人口信息
						if (mWebView != null) {
							// Values are wrapped in single quotes inside a javascript: URL. A
							// field missing from this scan keeps the value from an earlier scan,
							// or the text "null" if none was ever read.
							mWebView.loadUrl("javascript:setIdCardInfo('" + idCardName + "','" + idCardNumber + "','" + idCardAddress + "')");
						}
					} else {
						Log.e("Recognition", "扫描失败");
					}
				} catch (Exception e) {
					Log.e("Recognition", "onResult " + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onRecognitionStart() {
				Log.e("Recognition", "onRecognitionStart");
			}

			@Override
			public void onRecognitionError(Exception e) {
				Log.e("Recognition", "onRecognitionError " + e.toString());
				e.printStackTrace();
			}

			@Override
			public void onRecognitionFinish() {
				Log.e("Recognition", "onRecognitionFinish");
			}
		};


		@JavascriptInterface
		public String getOrg() {
			Organization org = new Organization();
			DatabaseOperate dataBase = new DatabaseOperate(mActivity);
			org = dataBase.getOrgById(CommonVariable.CURRENTORGLIST
					.getCurrentOrg().getId());
			return CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()
					+ ","
					+ CommonVariable.CURRENTORGLIST.getCurrentOrg()
							.getOrgName()
					+ ","
					+ CommonVariable.CURRENTORGLIST.getCurrentOrg()
							.getOrgLevel().getInternalId();
		}

		@JavascriptInterface
		public void showOrgSelected() {
			// Opens the drawer by posting runnable to mHandler.
			mHandler.post(runnable);
		}

		@JavascriptInterface
		public void goForward() {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					mWebView.goForward();
				}
			});
		}

		@JavascriptInterface
		public void goBack() {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					mWebView.goBack();
				}
			});
		}

		@JavascriptInterface
		public void reload() {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					mWebView.reload();
				}
			});
		}

		@JavascriptInterface
		public void lockOpen() {
			// arg1 0 makes mHandler lock the drawer closed.
			Message msg = new Message();
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void unLockOpen() {
			// arg1 1 makes mHandler unlock the drawer.
			Message msg = new Message();
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void showMsg(String msg) {
			Utils.showTip(msg, false);
		}

		@JavascriptInterface
		public void backToLogin() {
			// CLEAR_TOP returns to an existing LoginActivity in the task and finishes the screens
			// above it.
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Utils.showTip(R.string.error_duplicate_user, true);
		}

		@JavascriptInterface
		public void showPhotoPickDialog() {
			// The dialog is built once and reused; position 0 takes a photo with the camera and 1
			// picks one from the gallery, each continuing in onActivityResult.
			if (mDialog == null) {
				String[] items = mActivity.getResources().getStringArray(
						R.array.population_photo);
				mDialog = new BaseDialog.Builder(mActivity).addCloseIcon()
						.setTitle(R.string.operation).setItems(items, new BaseDialog.Builder.OnDialogItemClickListener() {
							@Override public boolean onDialogItemClick(AdapterView<?> parent, View view, int position, boolean checkedId) {
								switch (position) {
								case 0:
									mPhotoUtils.getPicFromCamera();
									break;
								case 1:
									mPhotoUtils.getPicFromGallery();
									break;
								}
								return false;
							}
						}).create();
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@JavascriptInterface
		public void showFileBrowerDialog() {
			// Built once; when the browser is dismissed the chosen files go to mFileBrowerUtils
			// for upload.
			if (mFileBrowser == null) {
				mFileBrowser = new FileBrowseLauncher(mActivity) {
					@Override
					public void onDismiss(ArrayList<File> files) {
						super.onDismiss(files);
						mFileBrowerUtils.uploadFiles(files);
					}
				};
			}
			mFileBrowser.showFileBrowseDialog();
		}

		@JavascriptInterface
		public void startLocationManager() {
			Log.e(TAG, "startLocationManager: ");
			onStartLocation();
		}

		@JavascriptInterface
		public String getPicPath() {
			return mPhotoPath;
		}

		@JavascriptInterface
		public void showDatePicker(String id) {
			Message message = Message.obtain();
			message.what = OPEN_DATE_PICKER;
			message.obj = id;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void showDatePicker(String id, String start, String end) {
			// The limits are stored before the message is sent because the handler reads them from
			// the fields.
			mMaxDate = start;
			mMinDate = end;
			Message message = Message.obtain();
			message.obj = id;
			message.what = OPEN_DATE_PICKER_WITH_LIMIT;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public String getDateString() {
			return mDateString;
		}

		@JavascriptInterface
		public void back() {
			finish();
		}

		/**
		 * 指定url地址的页面家在入页面中
		 */
		@JavascriptInterface
		public void load(String url) {
			// Null or empty URLs are ignored; others are resolved through URLManager.getRealUrl.
			if (url != null && !"".equals(url)) {
				final String realUrl = URLManager.getRealUrl(url);
				// The page calls in on the bridge's thread; the WebView takes calls only on the UI thread.
				runOnUiThread(new Runnable() {
					@Override public void run() {
						mWebView.loadUrl(realUrl);
					}
				});
			}
		}

		@JavascriptInterface
		public boolean checkNetwork() {
			// Uses the application context; true only when an active network exists and reports
			// connected.
			ConnectivityManager cm = (ConnectivityManager) GlobalApplication
					.getInstance().getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return (activeNetwork != null && activeNetwork.isConnected());
		}

		@JavascriptInterface
		public double getLongitude() {
			Log.e(TAG, "getLongitude: ");
			// Only values above -1 are returned; anything at or below -1 comes back as -1.
			if (mLongitude > -1) {
				return mLongitude;
			}
			return -1;
		}

		@JavascriptInterface
		public double getLatitude() {
			Log.e(TAG, "getLatitude: ");
			if (mLatitude > -1) {
				return mLatitude;
			}
			return -1;
		}

		@JavascriptInterface
		public String getSelectedFilePath() {
			return mFilePath;
		}

		@JavascriptInterface
		public String downloadFile(String path) {
			int start = path.lastIndexOf("&");
			String type = path.substring(start + 1, path.length());
			String suffix = type.substring(type.indexOf("=") + 1,
					type.length());
			String url = path.substring(0, start);
			FileDownloadUtils downloadUtils = new FileDownloadUtils();
			return downloadUtils.downloadFile(url, suffix);
		}

		@JavascriptInterface
		public String getDownloadFilePath() {
			return filePath;
		}
		/**
		 * 启动身份证扫描仪
		 */
		@JavascriptInterface
		public void openScanIDCardctivity() {
			// Opens the built-in camera scanner; results arrive in mRecognitionCallback.
			RecognitionManager manager = RecognitionManager.getInstance();
			//使用内置摄像头识别
			manager.getResultByCamera(mActivity, 2, true,mRecognitionCallback);
		}

		/**
		 * 上传头像图片
		 */
		@JavascriptInterface
		public void uploadHeadImage() {
			// Uploads the head image from the last successful scan; with none, uploadPhoto
			// receives null and sends nothing.
			File file = null;
			if (!TextUtils.isEmpty(idCardImgFileName)) {
				file = new File(idCardImgFileName);
			} else {
				file = null;
			}
			mPhotoUtils.uploadPhoto(file);
		}
	}


	public void idCardScanResult(Intent idCardInfo) {
	}
	/**
	 * Created with the activity and shared by every file browser upload.
	 */
	private FileBrowerUtils mFileBrowerUtils = new FileBrowerUtils();

	/**
	 * Copies chosen files into the cache folder, uploads them in one request and hands the server
	 * response to the page.
	 */
	private class FileBrowerUtils implements HttpCallback {
		private static final int HTTP_TAG_FILE_UPLOAD = 3333;

		public void uploadFiles(List<File> files) {
			// A null or empty selection sends no request.
			if (files == null || files.size() == 0) {
				return;
			}

			List<File> fileList = new ArrayList<File>();
			int i = 1;
			for (File file : files) {
				try {
					// Copies get a timestamp plus a counter, so "report.pdf" as the first file
					// becomes FILE_CACHE_PATH + timestamp + "1.pdf". A name with no dot keeps its
					// whole name as the extension, so "README" becomes timestamp + "1.README".
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String name = sdf.format(new Date());
					File tmp = FileUtils.creatNewFileInSdcard(CommonConstant.FILE_CACHE_PATH + name + i + "."
							+ file.getName().substring(file.getName().lastIndexOf(".") + 1));
					FileUtils.copyFile(file, tmp);
					fileList.add(tmp);
					// The counter advances only after a successful copy, so names within one call
					// never repeat.
					i++;
				} catch (FileNotFoundException e) {
					Debug.Log(e);
				} catch (NullPointerException e) {
					Debug.Log(e);
				} catch (IOException e) {
					Debug.Log(e);
				}
			}
			// A file that fails to copy is logged and left out; the request is still sent with the
			// rest, even if that leaves the list empty.
			HttpSender sender = new HttpSender(
					BaseWebView.this,
					HttpFactory.getInstance().getHttpClient(),
					mActivity.getString(R.string.action_upload_file),
					null, fileList,
					false, true,
					this,
					new int[] { HTTP_TAG_FILE_UPLOAD });
			HttpFactory.getInstance().execRequest(sender);
		}

		@Override
		public void onReceive(String json, int... what) {
			// The response becomes mFilePath and the page's setFileUrl then reads it through
			// getSelectedFilePath.
			if (what[0] == HTTP_TAG_FILE_UPLOAD) {
				mFilePath = json;
				mWebView.loadUrl("javascript:setFileUrl()");
			}
		}

		@Override
		public void onFail(String errorMsg, int... what) {
			Utils.showTip(errorMsg, false);
		}
	}

	/**
	 * Opens the drawer from the start edge; posted by showOrgSelected.
	 */
	Runnable runnable = new Runnable() {
		@SuppressLint("InlinedApi")
		public void run() {
			mContentLayout.openDrawer(Gravity.START);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case FILECHOOSER_RESULTCODE:
			if (null == mUploadMessage) {
				return;
			}
			// A cancelled or empty result still answers the callback with null, so the page's
			// upload request is completed either way.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				// On Android N and later the crop input is a FileProvider content URI for
				// mCameraSavePath; earlier versions reuse the file Uri passed to the camera.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mPhotoUtils.startPhotoZoom(FileProvider.getUriForFile(
							BaseWebView.this
							, BaseWebView.this.getPackageName() + ".fileprovider"
							, mCameraSavePath));
				} else {
					mPhotoUtils.startPhotoZoom(mPhotoUtils.getPhotoUri());
				}
			}
			break;
		case REQUEST_CODE_GALLERY:
			if (resultCode == RESULT_OK) {
				// The gallery result's Uri is cropped directly.
				mPhotoUtils.startPhotoZoom(intent.getData());
			}
			break;
		case REQUEST_CODE_ZOOM:
			if (resultCode == RESULT_OK) {
				// On Android N and later the crop output file is read straight from mUritempFile;
				// new File(URI) needs an absolute file URI, and a malformed one is only logged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						URI uri = new URI(mUritempFile.toString());
						File uploadFile = new File(uri);
						if (uploadFile != null && uploadFile.exists()) {
							mPhotoUtils.uploadPhoto(uploadFile);
						}
					} catch (URISyntaxException e) {
						Debug.Log(e);
					}
				} else {
					try {
						// On earlier versions the cropped image is decoded, written as JPEG at
						// quality 100 under IMAGE_PATH with a millisecond name, then uploaded; any
						// failure is printed and nothing is sent.
						Bitmap bitmap = BitmapFactory.decodeStream(
								getContentResolver().openInputStream(
										mUritempFile)
						);
						File dir = new File(CommonConstant.IMAGE_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File file = new File(CommonConstant.IMAGE_PATH
								+ System.currentTimeMillis() + ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						//，文件格式，压缩质量，outputstream
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						} finally {
							bos.close();
						}
						mPhotoUtils.uploadPhoto(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the org selection, the org views and the current org list are all reset to the
		// user's org children before anything else, even when the key only closes the drawer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSelectOrgList != null
					&& mSelectOrgList.size() > 0) {
				mSelectOrgList.clear();
			}
			UnSerialVariable.ORGLINEARLAYOUT.removeAllViews();
			CommonVariable.CURRENTORGLIST = new DatabaseOperate(this)
					.getOrgsByParentId(CommonVariable.currentUser
					.getOrganization().getId());
			if (mContentLayout.isDrawerOpen(mLeftViewLayout)) {
				mContentLayout.closeDrawer(mLeftViewLayout);
				return true;
			} else {
				if (mWebView != null) {
					// Screens opened from home finish at once.
					if (getIntent().getBooleanExtra("fromHome", false)) {
						finish();
					} else {
						// A missing URL, or one containing "view", "edit" or "add" anywhere, asks
						// the page's exitApp to decide; "review.html" also matches through "view".
						if (mWebView.getUrl() == null
								|| mWebView.getUrl().contains("view")
								|| mWebView.getUrl().contains("edit")
								|| mWebView.getUrl().contains("add")) {
							mWebView.loadUrl("javascript:exitApp()");
							return true;
						}
						finish();
					}
					// Reached after finish() when the earlier branches did not return, so a page
					// with history is still taken back one step and the key consumed.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true clears the disk cache files as well as memory.
		mWebView.clearCache(true);
	}

	@Override
	public void onLocationResult(double latitude, double longitude, String address) {
		// Stores the fix, then posts to the WebView so the tip and setLocation run on the UI
		// thread; the page reads the values through getLongitude and getLatitude.
		mLongitude = longitude;
		mLatitude = latitude;
		Log.e(TAG, "basewebview onLocationResult latitude=" + latitude + ", longitude=" + longitude);
		mWebView.post(new Runnable() {
			@Override public void run() {
				Utils.showTip("定位成功", true);
				mWebView.loadUrl("javascript:setLocation()");
			}
		});
	}

	@Override
	public void onLocationFailed(int errorCode, String errorMsg) {
		Log.e(TAG, "basewebview onLocationFailed i = " + errorCode + ", s=" + errorMsg);
		// A tip is shown only for messages naming both GPS and the poor-signal text; other
		// failures are only logged.
		if (errorMsg != null && errorMsg.contains("状态差") && errorMsg.contains("GPS")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override public void run() {
					Utils.showTip("GPS 定位失败，由于设备当前 GPS 状态差,"
							+ "建议持设备到相对开阔的露天场所再次尝试", true);
				}
			});
		}
	}


	/**
	 * Same effect as onLocationResult, but takes longitude before latitude.
	 */
	private void operateLocation(double longitude, double latitude, String addrInfo) {
		Log.e(TAG, "operateLocation: longitude = " + longitude
				+ ", latitude = " + latitude);
		mLongitude = longitude;
		mLatitude = latitude;
		mWebView.post(new Runnable() {
			@Override public void run() {
				Utils.showTip("定位成功", true);
				mWebView.loadUrl("javascript:setLocation()");
			}
		});
	}

	private void onStartLocation() {
		Log.e(TAG, "onStartLocation: ");
		// The manager is created on the first request and reused.
		if (locationManager == null) {
			locationManager = LocationManager.newInstance();
		}
		// This runs on the bridge thread, so the tip is posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				Utils.showTip("正在定位中，请稍后...", false);
			}
		});
		// Passing this makes onLocationResult and onLocationFailed receive the outcome.
		locationManager.startLocation(BaseWebView.this, false, this);
		Log.e(TAG, "onStartLocation: out");
	}

	/**
	 * Runs the camera, gallery, crop and upload steps for photos, with onActivityResult linking
	 * each step to the next.
	 */
	private class PhotoUtils implements HttpCallback {
		private static final int HTTP_TAG_UPLOAD = 3333;
		private Uri mPhotoUri;

		public void getPicFromGallery() {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}

		public void getPicFromCamera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// From Android N the camera gets a FileProvider URI for a new file in IMAGE_CACHE_PATH
			// (authority is the package name plus ".fileprovider"); earlier versions get a plain
			// file Uri under IMAGE_PATH.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File tempFolder = new File(CommonConstant.IMAGE_CACHE_PATH);
				if (!tempFolder.exists()) {
					tempFolder.mkdirs();
				}
				mCameraSavePath = new File(CommonConstant.IMAGE_CACHE_PATH + "/" + System.currentTimeMillis() + ".jpg");
				mPhotoUri = FileProvider.getUriForFile(
						BaseWebView.this
						, BaseWebView.this.getPackageName() + ".fileprovider"
						, mCameraSavePath);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				mPhotoUri = Uri.fromFile(getOutputMediaFile());
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}

		/**
		 * Returns null when the folder cannot be created. Names have one-second resolution, so two
		 * shots in the same second share a file.
		 */
		private File getOutputMediaFile() {
			// To be safe, you should check that the SDCard is mounted
			// using Environment.getExternalStorageState() before doing this.

			File mediaStorageDir = new File(CommonConstant.IMAGE_PATH);

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Debug.Log("failed to create directory");
					return null;
				}
			}

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			return mediaFile;
		}

		public void startPhotoZoom(Uri uri) {
			// Asks the crop activity for a 1:1 crop scaled to 150 by 150 and written to a fresh
			// file in IMAGE_CACHE_PATH; the result comes back under REQUEST_CODE_ZOOM.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			// Replaced on every call, so only the most recent crop's file is read back.
			mUritempFile = Uri.parse("file://" + "/" + CommonConstant.IMAGE_CACHE_PATH + "/" + System.currentTimeMillis() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			mActivity.startActivityForResult(intent, REQUEST_CODE_ZOOM);
		}

		public void uploadPhoto(File photo) {
			// Null means nothing to send.
			if (photo == null) {
				return;
			}
			List<File> photos = new ArrayList<>();
			photos.add(photo);

			String url = mActivity.getString(R.string.action_upload_img);
			HttpSender sender = new HttpSender(
					BaseWebView.this,
					HttpFactory.getInstance().getHttpClient(),
					url,
					null,
					photos,
					false,
					true,
					this,
					new int[] {HTTP_TAG_UPLOAD});
			HttpFactory.getInstance().execRequest(sender);
		}

		public Uri getPhotoUri() {
			return mPhotoUri;
		}

		@Override
		public void onReceive(String json, int... what) {
			// The response becomes mPhotoPath and the page's setImgUrl reads it through
			// getPicPath.
			if (what[0] == HTTP_TAG_UPLOAD) {
				mPhotoPath = json;
				mWebView.loadUrl("javascript:setImgUrl()");
			}
		}

		@Override
		public void onFail(String errorMsg, int... what) {
			Utils.showTip(errorMsg, false);
		}
	}
	private PhotoUtils mPhotoUtils = new PhotoUtils();
	/**
	 * Shared by FileDownloadUtils and getDownloadFilePath; holds the last accepted download path.
	 */
	private String filePath = "";

	/**
	 * Builds a timestamped local path under ROOT_STORAGE_PATH and starts the download; a new
	 * instance per call gives each download its own second-level timestamp.
	 */
	private class FileDownloadUtils {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		private String savedFilePath = sdf.format(new Date());

		public String downloadFile(String url, String suffix) {
			// With suffix ".pdf" the path is ROOT_STORAGE_PATH + timestamp + ".pdf".
			String path = CommonConstant.ROOT_STORAGE_PATH + savedFilePath + suffix;
			if (!isInStorageFolder(path)) {
				return null;
			}
			filePath = path;
			DownloadingFilesTask task = new DownloadingFilesTask(url, filePath);
			task.execute();
			return filePath;
		}

		/**
		 * Resolves the path with getCanonicalPath, so "." and ".." segments are applied, and
		 * accepts it only if it still lies in the folder that holds ROOT_STORAGE_PATH + timestamp;
		 * a suffix such as "/../../x" resolves elsewhere and returns false.
		 */
		private boolean isInStorageFolder(String path) {
			try {
				File parent = new File(CommonConstant.ROOT_STORAGE_PATH + savedFilePath)
						.getAbsoluteFile().getParentFile();
				if (parent == null) {
					return false;
				}
				String base = parent.getCanonicalPath();
				// The trailing separator keeps a sibling folder sharing the prefix, such as
				// "/data/app2" against "/data/app", from passing.
				if (!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				return new File(path).getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				Debug.Log(e);
				return false;
			}
		}
	}

	/**
	 * Downloads one URL to one file on a background thread and tells the page when it is done,
	 * trying a second time after a read or write error.
	 */
	private class DownloadingFilesTask extends AsyncTask<Integer, Integer, File> {
		String url;
		String fileName;
		boolean failed = false;
		boolean retried = false;

		public DownloadingFilesTask(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		@Override protected File doInBackground(Integer... params) {
			InputStream is = FileDownload.getInputStreamFromUrl(url);
			// A missing stream leaves failed false, so this case is not retried.
			if (is == null) {
				Utils.showTip("文件下载失败", false);
				return null;
			}
			File file = new File(fileName);
			// The storage folder may not exist yet, as on the first download after installing.
			file.getParentFile().mkdirs();
			byte[] buffer = new byte[1024];
			int len = 0;
			int i = 0;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					// Counts 1024-byte chunks; onProgressUpdate does nothing with them.
					publishProgress(i);
					i++;
				}
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				failed = true;
			} catch (IOException e) {
				// A read or write error is retried once, from onPostExecute on the UI thread.
				e.printStackTrace();
				failed = true;
			} finally {
				try {
					if (is != null) is.close();
					if (fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (failed) {
					// A failed attempt deletes the partial file before returning null.
					file.delete();
				}
			}
			return failed ? null : file;
		}

		@Override protected void onPreExecute() {
		}

		@Override protected void onProgressUpdate(Integer... values) {
		}

		@Override protected void onPostExecute(File file) {
			// The retry runs as a new task with retried set, so at most two attempts are made.
			if (failed && !retried) {
				DownloadingFilesTask task = new DownloadingFilesTask(url, fileName);
				task.retried = true;
				task.execute();
				return;
			}
			if (file == null) {
				// No stream, or the second try failed too: the page is not told it completed.
				if (failed) {
					Utils.showTip("文件下载失败", false);
				}
				return;
			}
			// The page's completDownload receives the local path in single quotes.
			mWebView.loadUrl("javascript:completDownload('" + fileName + "')");
		}
	}
}
