/*
 * Hosts the main home screen: it installs a custom action bar, shows the home tab fragment, checks
 * for app updates and, for some build flavors, a year-end tip. It also tracks whether the app is
 * in the foreground with the screen on. A self-reposting handler message uses that state to re-arm
 * a repeating wake-up alarm, and the alarm is cancelled in onDestroy. If GPS is already on, a
 * request fetches the location interval and permission, and when allowed the location service is
 * started. The back key and request code 123 both close this screen together with the login
 * screen.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewHomeTabFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.service.LocationService;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.DownloadTask;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.voip.VoipClientManager;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.TipDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面容器
 */
@SuppressLint("InlinedApi")
public class GuidanceByTabActivity extends GridActivity implements View.OnClickListener {

	/**
	 * Custom action bar view returned by setActionBarLayout; setTitle and onPageChanged look up
	 * children in it, so it must be assigned before either runs.
	 */
	private View mActionView;
	private View mQrCodeItemView;
	private int intoCount = 0;
	private boolean isGpsOpen = false;
	/**
	 * Points at the live activity from onCreate until onDestroy resets it to null, so other code
	 * can reach it only while it exists.
	 */
	public static GuidanceByTabActivity instance = null;
	private BaseDialog.Builder mDialog = null;

	/**
	 * Counts milliseconds: each MSG_GPS tick adds CommonVariable.delayTime while the app is not on
	 * top or the screen is off, and any foreground tick with the screen on resets it to 0.
	 */
	private int durationTime = 0;// 是否在线状态的计时
	private boolean isSleep = false;

    public static final int MSG_GPS= 3421;
	/**
	 * Runs on the main thread and reads isScreenOn, which mScreenReceiver updates from the same
	 * thread.
	 */
	private Handler mGPSHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GPS:
				if (isTopActivity() && isScreenOn) {
					durationTime = 0;// 计时器
				} else {
					durationTime += CommonVariable.delayTime;
				}
              //睡眠判断  
				if (!isSleep && durationTime > CommonVariable.delayTime) {
					isSleep = true;
					//停止定时唤醒
					am.cancel(pi);
					//按delayTime间隔唤醒
					am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
							CommonVariable.delayTime, pi);
				} else if (isSleep) {
					isSleep = false;
					//停止定时唤醒
					am.cancel(pi);
					//按delayTime间隔唤醒
					am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
							CommonVariable.delayTime, pi);
				}
				// Each tick schedules the next one, so once started the loop runs until onDestroy
				// removes MSG_GPS.
				mGPSHandle.sendEmptyMessageDelayed(MSG_GPS, CommonVariable.delayTime);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		intoCount++;
		// setActionBarLayout returns null when there is no support action bar, and the next line
		// dereferences the result, so this screen needs an action bar.
		mActionView = setActionBarLayout(R.layout.activity_guidance_actionbar);
		mActionView.findViewById(R.id.guidance_icon).setOnClickListener(this);
		View setView = mActionView.findViewById(R.id.guidance_set);
		setView.setOnClickListener(this);
		mQrCodeItemView = mActionView.findViewById(R.id.iv_qr_code);
		mQrCodeItemView.setOnClickListener(this);
		// 襄河判断，如果是网格员级别直接屏蔽设置按钮
		if ("xianghe_mobile".equals(BuildConfig.FLAVOR)
				&& Utils.isGridLevelAccount()) {
			setView.setVisibility(View.GONE);
		}
		setTitle(getResources().getString(R.string.home));
		setHomePage();
      //检查更新
		if ((!"hebei_vpn_mobile".equals(BuildConfig.FLAVOR)
				&& !"shijiazhuang_mobile".equals(BuildConfig.FLAVOR)
				&& !"hebei_mobile".equals(BuildConfig.FLAVOR))) {
			checkForUpdate();
		}
		//升级提示
		if ("hebei_mobile".equals(BuildConfig.FLAVOR)) {
			tip();
		}
		// 注册息屏广播
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Must stay paired with unregisterReceiver in onDestroy, or the registration leaks when
		// the activity is destroyed.
		registerReceiver(mScreenReceiver, filter);
		// GPS
		if (!Utils.getGPSState()) {
			Utils.toggleGPS(this);
		} else {
			getGpsConfigration();
		}
		loginVoip();
	}

	private void loginVoip(){
		User user = CommonVariable.currentUser;
		// With no logged-in user, VoIP login is skipped; otherwise the numeric user id is sent as
		// a string.
		if (user != null) {
			VoipClientManager.logIn(this,String.valueOf(user.getId()));
		}
	}
	

	/** 配置自定义actionbar */
	private View setActionBarLayout(int layoutId) {
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the match-parent LayoutParams passed to setCustomView
			// decide its size.
			View v = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
			return v;
		}
		return null;
	}

	public void setTitle(String title) {
		((TextView) mActionView.findViewById(R.id.guidance_title))
				.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.requestMsgInfo(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the wake-up alarm armed by the MSG_GPS handler; am is null-checked because the
		// handler is what arms it.
		if(am!=null){
			am.cancel(pi);
		}
		// 清除位置信息
		SharedPreferences sharedPref = getSharedPreferences("location_info",
				Context.MODE_PRIVATE);
		// Wipes every saved location entry, so a new session starts without stale location data.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
		editor.commit();
		super.onDestroy();
		unregisterReceiver(mScreenReceiver);
		// Drops the pending tick, otherwise the handler would keep re-arming the alarm after the
		// activity is gone.
		mGPSHandle.removeMessages(MSG_GPS);
		instance = null;
		// mDialog is kept from onKeyDown so that an exit dialog still on screen is dismissed here.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		VoipClientManager.onDestroy();
	}

	/** 默认选项卡 */
	public void setHomePage() {
		NewHomeTabFragment fragment = new NewHomeTabFragment();
		FragmentManager mFragmentManager = getSupportFragmentManager();

		// replace discards whatever fragment content_frame held before, so calling this again
		// shows a fresh home tab.
		mFragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	public static final int REQUEST_CODE_CAMERA_WITH_DATA = 501;

	// 点击ACTIONBAR
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guidance_icon:
			if (mContentLayout.isDrawerOpen(GravityCompat.START)) {
				mContentLayout.closeDrawer(GravityCompat.START);
			} else {
				mContentLayout.openDrawer(GravityCompat.START);
			}
			break;
		case R.id.guidance_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.iv_qr_code:
			startActivity(new Intent(this,QRCodeActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press by returning true and shows an exit confirmation instead of
		// closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			mDialog = new BaseDialog.Builder(this);
			mDialog.setTitle(getString(R.string.system_tip))
					.setMessage(getString(R.string.exit_tip))
					.addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
						@Override
						public boolean onDialogButtonClick(View v) {
							// Confirming closes this screen and, if still alive, the login screen,
							// so the app does not fall back to login.
							finish();
							if (LoginActivity.instance != null) {
								LoginActivity.instance.finish();
							}
							return true;
						}
					})
					.addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
						@Override
						public boolean onDialogButtonClick(View v) {
							mDialog.dismiss();
							return false;
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result for request code 123 closes this screen and the login screen, as confirming the
		// exit dialog does.
		if (requestCode == 123) {
			finish();
			if (LoginActivity.instance != null) {
				LoginActivity.instance.finish();
			}
		}

	}

	// 监听息屏、唤醒事件
	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				//设置GPS传递状态为不运行。
				isScreenOn = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				//设置GPS传递状态为运行状态。
				isScreenOn = true;
			}
		}
	};


	/**
	 * The alarm and pending intent that the MSG_GPS handler cancels and re-arms with a period of
	 * CommonVariable.delayTime.
	 */
	private AlarmManager am;
	private PendingIntent pi;

	private void getGpsConfigration() {
		HttpCallback callback = new HttpCallback() {

			@Override
			public void onReceive(String result, int... ints) {
				// 根据返回的获取时间间隔和是否允许获取位置信息的配置修改配置信息
				if (TextUtils.isEmpty(result)) {
					return;
				}
				Gson gson = new GsonBuilder().create();
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				// The response is read as a flat string map, for example
				// {"timeInterval":"30000","allow":"true"}.
				Map<String, String> map = gson.fromJson(result, type);
				// 如果返回了时间间隔则更新
				if (map.get("timeInterval") != null) {
					// Changes the global interval that drives the MSG_GPS tick; a non-numeric
					// value throws NumberFormatException here.
					CommonVariable.delayTime = Integer.parseInt(map
							.get("timeInterval"));
				}

				SharedPreferences sharedPref = getSharedPreferences(
						"location_info", Context.MODE_PRIVATE);
				// parseBoolean is true only for the text true, ignoring case, so a missing allow
				// value counts as false and the service is not started.
				if (Boolean.parseBoolean(map.get("allow"))) {
					Intent intent = new Intent();
					intent.setClass(GuidanceByTabActivity.this,LocationService.class);
					intent.putExtra("userName",CommonVariable.currentUser.getUserName());
					// Passes the raw string, which is null when the response had no timeInterval.
					intent.putExtra("intervalTime", map.get("timeInterval"));
					startService(intent);
				}
			}

			@Override
			public void onFail(String error, int... ints) {
				Utils.showTip(getString(R.string.get_location_interval_fail),
						false);
			}
		};

		HttpSender sender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_is_gps_location),
				null, false, null, false, false, callback, new int[]{0});
		HttpFactory.getInstance().execRequest(sender);
	}

	private void tip() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 makes December 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if(month == 12){
			if(day >= 15 && day <= 31){
				// Requests the tip from December 15 to December 31, except after hour 18 on the
				// 31st. For example, 18:30 on the 31st has hour 18, which is not > 18, so the
				// request is still sent.
				if(day == 31 && hour > 18){
				}else {
					HttpSender caseSender = new HttpSender(
							GuidanceByTabActivity.this,
							HttpFactory.getInstance().getHttpClient(),
							getString(R.string.action_tips), null, null,
							false, true, new HttpCallback() {

								@Override
								public void onReceive(String result, int... ints) {
									// The dialog shows when the response is anything other than
									// the text true; on failure only an error log is written.
									boolean show = Boolean.parseBoolean(result);
									if (!show) {
										new TipDialog(GuidanceByTabActivity.this)
												.show();
									}
								}

								@Override
								public void onFail(String error, int... ints) {
									GlobalApplication.getInstance().writeErrorLogs("GuidanceByTabActivity:" +error);
								}
							}, new int[]{0});
					HttpFactory.getDialogInstance(GuidanceByTabActivity.this)
				    .execRequestShowProgress(caseSender);
				}
			}
		}
	}


	// 屏幕是否点亮
	private boolean isScreenOn = true;

	// 检查更新
	private void checkForUpdate() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("versionType",
				CommonVariable.versionType));
		HttpSender sender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_update_app), params, 
				null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... ints) {
						try {
							// Responses that are empty or lack the text url are dropped before
							// JSON parsing.
							if (result == null || result.equals("")
									|| result.indexOf("url") < 0) {
								return;
							}
							JSONObject jObject = new JSONObject(result);
							final String url = jObject.getString("url");
							// The download starts only if Utils.isReadyForUpdate accepts the
							// server version. Backslashes in the URL become slashes, so a\b.apk
							// turns into a/b.apk, and the file name is built from the version.
							if (Utils.isReadyForUpdate((String) jObject
									.get("version"))) {
								// 显示更新对话框
								new DownloadTask(URLManager.getRealUrl(url)
										.replaceAll("\\\\", "/"), "社管E通v"+jObject
												.getString("version") + ".apk") {
									@Override
									public void downloadFinished(final String filePath) {
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(Intent.ACTION_VIEW);
										Uri fileUri;
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
											intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									        final String authority = getPackageName() + ".fileprovider";
									        fileUri = FileProvider.getUriForFile(GuidanceByTabActivity.this, authority, new File(filePath));  
									    } else {  
									        fileUri = Uri.fromFile(  
									                new File(filePath));
									    }  
										intent.setDataAndType(fileUri,  
												"application/vnd.android.package-archive");
										startActivity(intent);
									}
								}.showDialog(GuidanceByTabActivity.this)
										.execute();
							}

						} catch (JSONException e) {
							GlobalApplication.getInstance().writeErrorLogs(
									GlobalApplication.getInstance()
											.fomatCrashInfo(e));
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error, int... ints) {
						GlobalApplication.getInstance()
								.writeErrorLogs("GuidanceByTabActivity:" + error);
					}
				}, new int[]{0});
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	//检查更新（新版本管理接口）
	private void checkForUpdateNew() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// appType stays "0" unless HttpConfing.HOST equals the host string compared below.
		String appTypeStr = "0";
		if(HttpConfing.HOST.equals("172.16.46.191")){//测试平台
			appTypeStr = "1";
		}
		params.add(new BasicNameValuePair("newMobileVersionManage.appType",appTypeStr));
		params.add(new BasicNameValuePair("newMobileVersionManage.appRegion","shijiazhuang_app"));
		HttpSender sender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_update_app_new), params, 
				null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... ints) {
						try {
							if (result == null || result.equals("")
									|| result.indexOf("url") < 0) {
								return;
							}
							
							JSONObject jObject = new JSONObject(result);
							final String url = jObject.getString("url");
							
							if (Utils.isReadyForUpdate((String) jObject
									.get("version"))) {
								// 显示更新对话框
								new DownloadTask(URLManager.getRealUrl(url)
										.replaceAll("\\\\", "/"), "社管E通v"+jObject
										.getString("version") + ".apk") {
									@Override
									public void downloadFinished(String filePath) {
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(filePath)),
												"application/vnd.android.package-archive");
										startActivity(intent);
									}
								}.showDialog(GuidanceByTabActivity.this)
										.execute();
							}
							
						} catch (JSONException e) {
							GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(String error, int... ints) {
						GlobalApplication.getInstance().writeErrorLogs("GuidanceByTabActivity:" +error);
					}
				}, new int[]{0});
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks only at the single topmost task and compares its package, so any activity of this
        // app on top counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName topActivity = tasks.get(0).topActivity;
        return TextUtils.equals(topActivity.getPackageName(), this.getPackageName());
	}

	public void onPageChanged(String pageTitle) {
		//新增二维码按钮
		if ("xianghe_mobile".equals(BuildConfig.FLAVOR)
				&& Utils.isGridLevelAccount()) {
			// Only for this flavor with a grid-level account; the QR button shows only when the
			// page title matches exactly, and other cases leave its visibility unchanged.
			mQrCodeItemView.setVisibility(pageTitle.equals("信息采集") ?View.VISIBLE : View.GONE);
		}
	}

}
