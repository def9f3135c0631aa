package com.aldelin.sgcp.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.android.activity.ViewImageActivity;
import com.aldelin.sgcp.bean.GetMsgNum;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具类: 提示、对话框、屏幕信息、资源查找、校验、GPS、权限与消息数
 * <p>
 * The validators (public static boolean xxx(String)) are also called by name from the
 * validate-method attribute of res/raw/view_config (ViewBehavioralController), so they must stay
 * declared in this class.
 */
public final class Utils {

	/** Path of the message/need-do counts; no action resource names it. */
	private static final String ACTION_MSG_NUM = "/platformMessageMobileManage/getMessageNum.json";

	/** Broadcast sent after CommonVariable.msgNum is refreshed. */
	private static final String ACTION_GET_MSG_NUM = "com.getMsgNum";

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private static final Pattern SPECIAL_CHARACTER = Pattern
			.compile("[`~!@#$%^&*+=|{}':;\"\\\\\\[\\]<>/?！￥…&*——|{}【】‘；：”“’、？]");

	private static final int[] ID_CARD_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
			2 };

	private static final char[] ID_CARD_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3',
			'2' };

	/** [0] = width, [1] = height; null until BaseActivity records them. */
	private static final Integer[] SCREEN_INFO = new Integer[2];

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private Utils() {
	}

	/* ---------------- 提示 ---------------- */

	/**
	 * Shows a toast; may be called from any thread.
	 */
	public static void showTip(final String msg, final boolean longTip) {
		if (msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(GlobalApplication.getInstance(), msg,
					longTip ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		} else {
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GlobalApplication.getInstance(), msg,
							longTip ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showTip(int resId, boolean longTip) {
		showTip(getString(resId), longTip);
	}

	public static String getString(int resId) {
		return GlobalApplication.getInstance().getString(resId);
	}

	/* ---------------- 对话框 ---------------- */

	/**
	 * Builds and shows a progress dialog; the caller dismisses it.
	 */
	public static Dialog showProgressDialog(Context context) {
		return showProgress(context, "正在加载，请稍候...");
	}

	/**
	 * The progress dialog shown while the main screen loads its initial data.
	 */
	public static Dialog showProgressMainDialog(Context context) {
		return showProgress(context, "正在初始化数据，请稍候...");
	}

	private static Dialog showProgress(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/* ---------------- 屏幕 ---------------- */

	public static Integer[] getScreenInfo() {
		return SCREEN_INFO;
	}

	public static void setScreenInfo(int width, int height) {
		SCREEN_INFO[0] = width;
		SCREEN_INFO[1] = height;
	}

	public static int getStateBarHeight() {
		Resources res = GlobalApplication.getInstance().getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getActionBarHeight() {
		Context context = GlobalApplication.getInstance();
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources()
					.getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * Hides the soft keyboard opened for the given view.
	 */
	public static void hideSoftInput(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the "up" arrow of the action bar; the home button itself stays as the caller set it.
	 */
	public static void hideUP(Activity activity) {
		if (activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
		} else if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Gives the view a 10dp padding on its left and right, keeping top and bottom.
	 */
	public static void setBothSidePadding(View view) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, view
				.getResources().getDisplayMetrics());
		view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
	}

	/* ---------------- 资源 ---------------- */

	/**
	 * The drawable resource id for a name from the module XML files, 0 when there is none.
	 */
	public static int getDrawableId(String name) {
		if (!validateString(name)) {
			return 0;
		}
		Context context = GlobalApplication.getInstance();
		return context.getResources().getIdentifier(name.trim(), "drawable",
				context.getPackageName());
	}

	/**
	 * A red asterisk in a square of the given size, the mark of a required field.
	 */
	public static Drawable getRequiredIcon(int size) {
		return getRequiredIcon(size, true);
	}

	/**
	 * The asterisk when required, otherwise a blank square of the same size so titles stay
	 * aligned.
	 */
	public static Drawable getRequiredIcon(int size, boolean required) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		if (required) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float y = size - (size - (metrics.bottom - metrics.top)) / 2 - metrics.bottom;
			new Canvas(bitmap).drawText("*", size / 2f, y, paint);
		}
		return new BitmapDrawable(GlobalApplication.getInstance().getResources(), bitmap);
	}

	/**
	 * The items of a dictionary cached in the local database; empty when it was never fetched.
	 */
	public static List<PropertyDict> getDicts(String dictName) {
		return new DatabaseOperate(GlobalApplication.getInstance()).getDictionary(dictName);
	}

	/* ---------------- 校验 ---------------- */

	/**
	 * True when the text is neither null nor blank.
	 */
	public static boolean validateString(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * An 11 digit mainland mobile number starting with 1; shows a tip when it is not.
	 */
	public static boolean validateMobile(String value) {
		if (value != null && MOBILE.matcher(value.trim()).matches()) {
			return true;
		}
		showTip("请输入正确的手机号码", false);
		return false;
	}

	/**
	 * A resident ID number: 18 digits (the last may be X) with a valid birth date and check
	 * digit, or the old 15 digit form with a valid birth date; shows a tip when it is not.
	 */
	public static boolean iDCardValidate(String value) {
		String id = value == null ? "" : value.trim().toUpperCase(Locale.US);
		String birth = null;
		boolean valid = false;
		if (id.matches("\\d{17}[\\dX]")) {
			birth = id.substring(6, 14);
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * ID_CARD_WEIGHT[i];
			}
			valid = ID_CARD_CHECK[sum % 11] == id.charAt(17);
		} else if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
			valid = true;
		}
		if (valid) {
			valid = parseBirthday(birth) != null;
		}
		if (!valid) {
			showTip("请输入正确的身份证号码", false);
		}
		return valid;
	}

	/**
	 * True when the text holds a character not allowed in names and titles.
	 */
	public static boolean isSpecialCharacter(String value) {
		return value != null && SPECIAL_CHARACTER.matcher(value).find();
	}

	public static boolean inArray(CharSequence value, String[] array) {
		if (value == null || array == null) {
			return false;
		}
		String text = value.toString();
		for (String item : array) {
			if (text.equalsIgnoreCase(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The number in the text, or the default for null, blank or unparsable text.
	 */
	public static int convertToInt(String value, int defaultValue) {
		if (!validateString(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/* ---------------- 人员 ---------------- */

	/**
	 * Full years from the birth date to today.
	 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/**
	 * The sex from an ID number: 1 male, 2 female, 0 when the number does not tell.
	 */
	public static int isSex(String idCardNo) {
		if (idCardNo == null) {
			return 0;
		}
		String id = idCardNo.trim();
		char c;
		if (id.length() == 18) {
			c = id.charAt(16);
		} else if (id.length() == 15) {
			c = id.charAt(14);
		} else {
			return 0;
		}
		if (!Character.isDigit(c)) {
			return 0;
		}
		return (c - '0') % 2 == 1 ? 1 : 2;
	}

	private static Date parseBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return date.after(new Date()) ? null : date;
		} catch (ParseException e) {
			return null;
		}
	}

	/* ---------------- 当前用户 ---------------- */

	/**
	 * The login name of the current user, "" before login.
	 */
	public static String getCurrentLoginUsername() {
		if (CommonVariable.currentUser == null || CommonVariable.currentUser.getUserName() == null) {
			return "";
		}
		return CommonVariable.currentUser.getUserName();
	}

	/**
	 * True when the current user belongs to a grid, the lowest org level (internalId 0).
	 */
	public static boolean isGridLevelAccount() {
		if (CommonVariable.currentUser == null) {
			return false;
		}
		Organization org = CommonVariable.currentUser.getOrganization();
		return org != null && org.getOrgLevel() != null && org.getOrgLevel().getInternalId() == 0;
	}

	/**
	 * Whether the current user holds a module permission. "access" is open to everyone; other
	 * codes are looked up in the list the login stored in prefs "sgcp_sp_name" under
	 * "permission_INFO" + user name, where a list of just "all" grants every permission.
	 */
	public static boolean validePermission(Context context, String permission) {
		if ("access".equals(permission)) {
			return true;
		}
		if (CommonVariable.currentUser == null) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences("sgcp_sp_name",
				Context.MODE_PRIVATE);
		String json = prefs.getString("permission_INFO"
				+ CommonVariable.currentUser.getUserName(), "");
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		String[] permissions;
		try {
			permissions = new Gson().fromJson(json, new TypeToken<String[]>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			Debug.Log(e);
			return false;
		}
		if (permissions == null) {
			return false;
		}
		if (permissions.length == 1 && "all".equals(permissions[0])) {
			return true;
		}
		for (String item : permissions) {
			if (item.equals(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the server's version is newer than the installed versionName (dotted numbers
	 * compared part by part).
	 */
	public static boolean isReadyForUpdate(String version) {
		if (!validateString(version)) {
			return false;
		}
		String current;
		try {
			Context context = GlobalApplication.getInstance();
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Debug.Log(e);
			return false;
		}
		if (current == null) {
			return true;
		}
		String[] server = version.trim().split("\\.");
		String[] local = current.trim().split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? leadingNumber(server[i]) : 0;
			int l = i < local.length ? leadingNumber(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private static int leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}

	/* ---------------- GPS ---------------- */

	public static boolean getGPSState() {
		LocationManager manager = (LocationManager) GlobalApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * GPS cannot be switched by an app: asks the user and opens the location settings.
	 */
	public static void toggleGPS(Activity activity) {
		showTip("请打开GPS定位", false);
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/* ---------------- 消息数 ---------------- */

	/**
	 * Fetches the unread message and need-do counts into CommonVariable.msgNum and then sends the
	 * "com.getMsgNum" broadcast the main screens listen for. Runs in the background; may be
	 * called from any thread.
	 */
	public static void requestMsgInfo(Context context) {
		final Context appContext = context != null ? context.getApplicationContext()
				: GlobalApplication.getInstance();
		HttpSender sender = new HttpSender(context, HttpFactory.getInstance().getHttpClient(),
				ACTION_MSG_NUM, null, null, true, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... arrays) {
						try {
							GetMsgNum msgNum = new Gson().fromJson(result, GetMsgNum.class);
							if (msgNum == null) {
								return;
							}
							CommonVariable.msgNum = msgNum;
							appContext.sendBroadcast(new Intent(ACTION_GET_MSG_NUM));
						} catch (JsonSyntaxException e) {
							Debug.Log(e);
						}
					}

					@Override
					public void onFail(String reason, int... arrays) {
						Debug.Log(reason);
					}
				}, 0);
		HttpFactory.getInstance().execRequest(sender);
	}

	/* ---------------- 附件 ---------------- */

	/**
	 * Opens a local image in the image viewer.
	 */
	public static void viewImage(String path, Context context) {
		Intent intent = new Intent(context, ViewImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("cachePath", path);
		intent.putExtra(CommonConstant.VIEW_IMAGE_ACTIVITY_DATA, path);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Makes the view wobble (delete icons in edit mode) until its animation is cleared.
	 */
	public static void addAnimation(ImageView view) {
		RotateAnimation wobble = new RotateAnimation(-8, 8,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
		wobble.setDuration(120);
		wobble.setRepeatMode(android.view.animation.Animation.REVERSE);
		wobble.setRepeatCount(android.view.animation.Animation.INFINITE);
		view.startAnimation(wobble);
	}
}
