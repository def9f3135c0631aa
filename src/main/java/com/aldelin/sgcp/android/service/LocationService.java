/*
 * Runs a started Android service that asks for location fixes at a fixed interval and uploads each
 * fix to a server. onStartCommand reads the user name and the interval in seconds from the intent,
 * then starts the location manager with this service as its callback. Each onLocationResult stores
 * the coordinates as strings in the "location_info" preferences and starts a new GetDataTask,
 * which reads them back and posts them through the app's HttpSender. If that gives an empty result
 * or fails, the task posts the same fields again with its own OkHttp client. If that response
 * looks like a server error, the task logs in once and posts again, using the session cookie that
 * the login set.
 */
package com.aldelin.sgcp.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.AESEncryptor;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.location.LocationManager;
import com.aldelin.sgcp.util.location.LocationResultCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The service hands itself to the location manager as the callback, so fixes arrive at
 * onLocationResult and errors arrive at onLocationFailed.
 */
public class LocationService extends Service implements LocationResultCallback {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private static final String TAG = "LocationService";
    private String mUserName;
    /**
     * Holds the interval in seconds as parsed from the intent; it is turned into milliseconds only
     * when passed to startLocation.
     */
    private int mIntervalTime;
    /**
     * Created on the first start and reused by later starts, so a repeated startService call
     * restarts updates on the same manager instead of building a second one.
     */
    private LocationManager mLocationManager;
    /**
     * Handle on the "location_info" file; putLocation reassigns it, and so does each GetDataTask
     * from its background thread.
     */
    private SharedPreferences mSharePreferences;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Parameters come in longitude, latitude order, each already a string. commit writes the
     * values before it returns, so a task started right after this call reads the new fix.
     */
    public void putLocation(String longitude, String latitude, String Address) {
        mSharePreferences = getSharedPreferences("location_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharePreferences.edit();
        editor.putString("longitude", longitude);
        editor.putString("latitude", latitude);
        editor.putString("address", Address);
        editor.commit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStart");
        super.onStartCommand(intent, flags, startId);
        mUserName=intent.getStringExtra("userName");
        // Integer.parseInt throws NumberFormatException when the extra is missing or not a decimal
        // integer, so callers must send seconds as text; for example "30" becomes 30 * 1000 =
        // 30000 ms below.
        mIntervalTime=Integer.parseInt(intent.getStringExtra("intervalTime"));
        if (mLocationManager == null) {
            mLocationManager = LocationManager.newInstance();
        }
        mLocationManager.startLocation(this, mIntervalTime*1000, true, this);
        // START_NOT_STICKY means the system does not restart a killed service with a null intent,
        // which the extra reads above depend on.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // The manager is still null if onStartCommand never ran, so the check avoids stopping
        // something that was never created.
        if (mLocationManager != null) {
            mLocationManager.stopLocation();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service is driven only through start and stop.
        return null;
    }

    /**
     * One instance runs per location fix. Each instance has its own cookie store and client, so a
     * login session lasts only for that task's upload chain, and isFirst limits re-login to once
     * per task.
     */
    public class GetDataTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Keyed by host name; each response's cookies replace the list stored for that host rather
         * than being merged into it.
         */
        HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        private boolean isFirst = true;

        private SharedPreferences mSharedPreferences;
        CookieJar cookieJar = new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url.host(), cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // OkHttp expects a list here, so a host with nothing stored gets an empty list
                // instead of null.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }

        };

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();

        @Override
        protected Boolean doInBackground(Void... params) {
            List<BasicNameValuePair> nameValuePairsLocation = new ArrayList<BasicNameValuePair>();
            mSharePreferences = getApplication().getSharedPreferences("location_info", Context.MODE_PRIVATE);
            String longitude = mSharePreferences.getString("longitude", "");
            String latitude = mSharePreferences.getString("latitude", "");
            nameValuePairsLocation.add(new BasicNameValuePair("positioningTrajectory.centerLat", latitude));
            nameValuePairsLocation.add(new BasicNameValuePair("positioningTrajectory.centerLon", longitude));

            HttpSender httpSender = new HttpSender(LocationService.this, HttpFactory.getInstance().getHttpClient(),
                    getString(R.string.action_upload_gps_location), nameValuePairsLocation, null, false,
                    true, new HttpCallback() {
                @Override
                public void onReceive(String result, int... flags) {
                    // A null or empty reply is treated like a failure and triggers the OkHttp
                    // upload path.
                    if ((result == null) || (result.equals(""))) {
                        upload();
                    } else {
                        Log.v(TAG, "result:" + result);
                    }
                }

                @Override
                public void onFail(String message, int... flags) {
                    upload();
                }
            }, 0);
            HttpFactory.getInstance().execRequest(httpSender);

            return !httpSender.isErrorCaught();
        }

        /**
         * Posts the stored coordinates as a form body with the task's own client. enqueue returns
         * at once, and the response is handled later on an OkHttp callback thread.
         */
        private void upload() {
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");


            List<BasicNameValuePair> nameValuePairsLocation = new ArrayList<BasicNameValuePair>();
            mSharePreferences = getApplication().getSharedPreferences("location_info", Context.MODE_PRIVATE);
            String longitude = mSharePreferences.getString("longitude", "");
            String latitude = mSharePreferences.getString("latitude", "");

            FormBody formBody = new FormBody.Builder()
                    .add("positioningTrajectory.centerLat", latitude)
                    .add("positioningTrajectory.centerLon", longitude)
                    .build();
            nameValuePairsLocation.add(new BasicNameValuePair("positioningTrajectory.centerLat", latitude));
            nameValuePairsLocation.add(new BasicNameValuePair("positioningTrajectory.centerLon", longitude));

            Request request = new Request.Builder()
                    .url(System.getProperty("sgcp.location.server", "http://203.0.113.10:9090") + "/positioningTrajectoryMobileManage/addPositioningTrajectory.json")
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(final Call call, IOException e) {
                    // A network failure is only logged; this path never retries.
                    Log.d(TAG, "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {

                    Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        Log.d(TAG, headers.name(i) + ":" + headers.value(i));
                    }
                    // string() reads the whole body and can be called only once per response, so
                    // the text is kept in a local for the logging and the check below.
                    String body = response.body().string();
                    Log.d(TAG, "onResponse: " + body);

                    // The check uses plain substring tests, so a body such as {"errorCode":"500"}
                    // matches anywhere in the text. isFirst is cleared before logging in, so the
                    // upload that follows the login cannot log in again. The longest chain is
                    // HttpSender, upload, login, upload.
                    if (body.contains("errorCode") && body.contains("500") && isFirst) {
                        //上传出错时重新登录，登录后再上传一次
                        isFirst = false;
                        Log.d(TAG, "重新登录");
                        doLogin();
                    }
                }
            });
        }

        /**
         * Picks credentials from the "LoginActivity" preferences, posts them to the login path,
         * and calls upload() when any response arrives. The cookie jar keeps the session cookie
         * from that response for the retried upload.
         */
        private void doLogin() {
            Log.d(TAG, "进入了登录");

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Map param = new HashMap<>();
            List<BasicNameValuePair> nameValuePairsLocation = new ArrayList<BasicNameValuePair>();

            param.put("mobileClient", "true");
            mSharedPreferences = getApplication().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
            // "forOtherUserName" is preferred, with "accountsAlways" as the fallback when it is
            // empty.
            String userName = mSharedPreferences.getString("forOtherUserName", "");
            if (TextUtils.isEmpty(userName)) {
                userName = mSharedPreferences.getString("accountsAlways", "");
            }
            String password = mSharedPreferences.getString("forOtherPassword", "");
            // When no plain password is stored, the Base64 "pwd_encoded" value is decoded and
            // decrypted. If that throws, the stack trace is printed and password keeps the ""
            // default from getString.
            if (TextUtils.isEmpty(password)) {
                try {
                    String pwd_encoded = mSharedPreferences.getString("pwd_encoded", "");
                    password = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", new String(Base64.decode(pwd_encoded,
                            Base64.DEFAULT)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FormBody formBody = new FormBody.Builder()
                    .add("mobileClient", "true")
                    .add("userName", userName)
                    .add("password", password)
                    .build();

            // The "haveLock" flag picks which credentials go into the name-value list: the
            // "accountsAlways" name with a freshly decrypted password, or the "forOtherUserName"
            // name with the password resolved above.
            if (mSharedPreferences.getBoolean("haveLock", false)) {
                nameValuePairsLocation.add(new BasicNameValuePair("userName", mSharedPreferences.getString("accountsAlways", "")));
                try {
                    nameValuePairsLocation.add(new BasicNameValuePair("password",AESEncryptor.
                            decrypt("AES_KEY_PLACEHOLDER", new String(Base64.decode(mSharedPreferences.
                                    getString("pwd_encoded",""), Base64.DEFAULT)))));
                } catch (Exception e) {
                    // A decryption error is logged both through Debug and the application's error
                    // log, and no password pair is added to the list.
                    Debug.Log(e);
                    GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().
                            fomatCrashInfo(e));
                }
            } else {
                nameValuePairsLocation.add(new BasicNameValuePair("userName", mSharedPreferences.getString("forOtherUserName", "")));
                nameValuePairsLocation.add(new BasicNameValuePair("password", password));
            }

            // The logged map holds only the mobileClient entry, not the credentials.
            Log.d(TAG, "loginParams: " + param);
            Request request = new Request.Builder()
                    .url(System.getProperty("sgcp.location.server", "http://203.0.113.10:9090") + "/login.json")
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(final Call call, IOException e) {
                    // A failed login is only logged, and the upload is not attempted again.
                    Log.d(TAG, "onFailure1: " + e.getMessage());
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // The body is consumed only for logging. upload() runs whatever the login
                    // response says.
                    Log.d(TAG, "onSuccess1: " + response.body().string());
                    upload();
                }
            });
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onLocationResult(double latitude, double longitude, String address) {
        // 定位成功后保存位置并上传
        Log.e(TAG, "onLocationResult latitude=" + latitude + ", longitude=" + longitude);
        putLocation(longitude + "", latitude + "", address);

        new GetDataTask().execute();

    }

    @Override
    public void onLocationFailed(int errorCode, String errorInfo) {
        // A failed fix is only logged; location updates keep running and nothing is uploaded.
        Log.e(TAG, " onLocationFailed i = " + errorCode + ", s=" + errorInfo);
    }

}
