/*
 * Settings screen fragment: it shows the signed-in user's name and organization and the installed
 * version name, and it has rows that open the safety, about and profile screens, check for an app
 * update, or log out. Each resume rebuilds the shared action bar and starts a background thread
 * that fetches user info. That thread stores the result in CommonVariable.currentUser and posts a
 * message to the handler, which then copies name and organization into the views on the main
 * thread. Every click goes through onClick, where the "cmcc" or "cdma" value of
 * CommonVariable.versionType picks the container and the logout path. The update check picks one
 * of two request methods by build flavor; both download the APK and open it with the installer.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.DownloadTask;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every row and for the action bar icon and title, so
 * onClick dispatches on the clicked view's id.
 */
public class SettingCommonFragment extends Fragment implements
        View.OnClickListener {
    private View mCreateView;
    /**
     * Set in onAttach by casting the host context, so the host must be an AppCompatActivity or the
     * cast throws ClassCastException; setActionBarLayout reads the support action bar from it.
     */
    private AppCompatActivity mActionBarActivity;
    private TextView mUpdate_userLoginPwdView;
    private RelativeLayout setting_basic_safeLayout;
    private RelativeLayout userInfoLayout;
    private TextView mNameView;
    private TextView mOrgView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActionBarActivity = (AppCompatActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root of fragment_setting are not
        // resolved against the container.
        mCreateView = inflater.inflate(R.layout.fragment_setting, null);
        setting_basic_safeLayout = (RelativeLayout) mCreateView
                .findViewById(R.id.setting_basic_safe);
        mUpdate_userLoginPwdView = (TextView) mCreateView
                .findViewById(R.id.update_userLoginPwdId);
        // The safety row label depends on versionType: "cmcc" and "cdma" each get their own
        // string, and any other value keeps the text from the layout.
        if ("cmcc".equals(CommonVariable.versionType))
            mUpdate_userLoginPwdView
                    .setText(R.string.setting_common_saft_summary);
        else if ("cdma".equals(CommonVariable.versionType))
            mUpdate_userLoginPwdView.setText(R.string.saft_text_password);
        setting_basic_safeLayout.setOnClickListener(this);
        mCreateView.findViewById(R.id.setting_other_about).setOnClickListener(
                this);
        mCreateView.findViewById(R.id.setting_other_checkupdate)
                .setOnClickListener(this);
        mCreateView.findViewById(R.id.setting_logout).setOnClickListener(this);
        userInfoLayout = (RelativeLayout) mCreateView
                .findViewById(R.id.userinfo_relative);
        mNameView = (TextView) mCreateView.findViewById(R.id.setting_info_name);
        mOrgView = (TextView) mCreateView.findViewById(R.id.setting_info_org);
        userInfoLayout.setOnClickListener(this);
        // The version name comes from the app's own package info; a NameNotFoundException is only
        // printed, leaving the layout's text in place.
        try {
            TextView versionNameView = (TextView) mCreateView
                    .findViewById(R.id.versionNameId);
            versionNameView.setText(GlobalApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(GlobalApplication.getInstance().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mCreateView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume because SettingSafeFragment installs its own custom view into
        // the same action bar; this restores the settings title, the back icon and the listeners,
        // and hides the add, search and spinner views.
        View actionBarContent = setActionBarLayout(R.layout.activity_moodlog_actionbar);
        TextView title = (TextView) actionBarContent.findViewById(R.id.moodlog_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.setting);
        title.setOnClickListener(this);
        ImageView add = (ImageView)actionBarContent.findViewById(R.id.moodlog_addId);
        add.setImageResource(R.drawable.cancel);
        add.setVisibility(View.GONE);
        ((ImageView) actionBarContent.findViewById(R.id.moodlog_searchId))
                .setVisibility(View.GONE);
        ((Spinner) actionBarContent.findViewById(R.id.moodlog_spinner))
                .setVisibility(View.GONE);
        ImageView back = (ImageView) actionBarContent.findViewById(R.id.moodlog_icon);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        // A new thread is started on each resume, so user info is fetched again every time this
        // screen returns to the foreground.
        new Thread(networkTask).start();
    }

    /**
     * The handler is bound to the looper of the thread that builds the fragment, so its view
     * updates run there. Apart from logging, it ignores the message payload and reads the shared
     * CommonVariable.currentUser written by networkTask. If the user or its organization is null,
     * the name and organization views keep their previous text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("mylog", "请求结果为-->" + msg.getData().getString("value"));
            User user = CommonVariable.currentUser;
            if (user != null && user.getOrganization() !=null) {
                mNameView.setText(user.getName());
                mOrgView.setText(user.getOrganization().getOrgName());
            }
        }
    };
    /**
     * Runs off the main thread because accessByGet blocks until the response arrives. If the
     * fragment has already been detached, getActivity() returns null and the run ends before any
     * request is sent or any message is posted.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            String result;
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            HttpSender httpSender = new HttpSender(activity, HttpFactory.getInstance()
                    .getHttpClient(), activity.getString(R.string.action_get_user_info),
                    null, false, null, false, true, null);
            // Blocking GET to the user-info action; the string result is parsed by Gson into a
            // User below.
            result = httpSender.accessByGet();
            try {
                Gson gson = new Gson();
                // A parseable body replaces the shared current user. On JsonSyntaxException the
                // previous user is kept, and the message below is sent in either case, so the
                // views refresh from whatever user is current.
                CommonVariable.currentUser = gson.fromJson(result,
                        new TypeToken<User>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                // keep the current user when the response is not valid JSON
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            // The bundle carries only a fixed string, which the handler logs; the data the handler
            // shows comes from CommonVariable.currentUser.
            data.putString("value", "请求结果");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Clears the default title and home icon and installs the given layout as a custom view
     * filling the bar, then returns it so the caller can find and wire its children. Returns null
     * when the activity has no support action bar.
     */
    private View setActionBarLayout(int layoutId) {
        ActionBar actionBar = mActionBarActivity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customNav = inflator.inflate(layoutId, null);
            actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            return customNav;

        }
        return  null;
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but it is committed only in the branches that
        // replace a fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        switch (v.getId()) {
            // The back icon and the title both finish the whole host activity instead of popping
            // the back stack.
            case R.id.moodlog_icon:
            case R.id.moodlog_title:
                getActivity().finish();
                break;
            case R.id.setting_basic_safe: {
                // For "cmcc" the safety fragment replaces R.id.content_frame; for "cdma" the
                // password fragment goes into android.R.id.content, the activity's root content
                // view. Both are added to the back stack so Back returns here, and any other
                // versionType does nothing.
                if ("cmcc".equals(CommonVariable.versionType)) {
                    ft.replace(R.id.content_frame, new SettingSafeFragment());
                    // 添加实现返回功能
                    ft.addToBackStack(null);
                    ft.commit();
                } else if ("cdma".equals(CommonVariable.versionType)) {
                    ft.replace(android.R.id.content, new PwdUpdateFragment());
                    // 添加实现返回功能
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
            }
            case R.id.setting_logout: {
                // Confirmation dialog before logging out; only the positive button does any work,
                // and both listeners return false.
                new BaseDialog.Builder(this.getActivity())
                        .setTitle("提示")
                        .setMessage("确定要退出吗?")
                        .addPositiveButton(
                                new BaseDialog.Builder.OnDialogButtonClickListener() {

                                    @Override
                                    public boolean onDialogButtonClick(View view) {
                                        // Caches are deleted before either logout path. For
                                        // "cmcc", LoginActivity is started with
                                        // FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above
                                        // an existing LoginActivity in the task. For "cdma", this
                                        // activity finishes, and so do any live LoginActivity or
                                        // GuidanceByTabActivity held in their static instance
                                        // fields; the null checks skip screens that were never
                                        // created.
                                        FileUtils.deletaAllCaches();
                                        if ("cmcc".equals(CommonVariable.versionType)) {
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            FragmentActivity activity = getActivity();
                                            activity.startActivity(intent);
                                        } else if ("cdma".equals(CommonVariable.versionType)) {
                                            getActivity().finish();
                                            if (LoginActivity.instance != null) {
                                                LoginActivity.instance.finish();
                                            }
                                            if (GuidanceByTabActivity.instance != null) {
                                                GuidanceByTabActivity.instance.finish();
                                            }
                                        }
                                        return false;
                                    }
                                })
                        .addNegativeButton(
                                new BaseDialog.Builder.OnDialogButtonClickListener() {

                                    @Override
                                    public boolean onDialogButtonClick(
                                            View view) {
                                        return false;
                                    }
                                }).show();
                break;
            }
            case R.id.setting_other_about:
                ft.replace(R.id.content_frame, new SettingAboutFragment());
                // 添加实现返回功能
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.setting_other_checkupdate:
                // The "shijiazhuang_mobile" flavor uses the newer endpoint with app type and
                // region parameters and reports failures only to the error log; every other flavor
                // sends versionType and shows toasts.
                if (BuildConfig.FLAVOR.equals("shijiazhuang_mobile")) {
                    checkForUpdateNew();
                } else {
                    checkForUpdate();
                }
                break;
            case R.id.userinfo_relative: {
                ft.replace(R.id.content_frame, new UpdateUserInfoFragment());
                ft.addToBackStack(null);
                ft.commit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts versionType to the update action behind a progress dialog. In the callback, a null or
     * empty body does nothing. Otherwise the "url" and "version" fields are read, and
     * Utils.isReadyForUpdate decides whether the server version warrants an update. If it does,
     * the APK is downloaded and opened for installation; if not, a toast says the app is current.
     */
    private void checkForUpdate() {
        List<BasicNameValuePair> mPairs = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair lBasicNameValuePair = new BasicNameValuePair("versionType",
                CommonVariable.versionType);
        mPairs.add(lBasicNameValuePair);
        HttpFactory
                .getDialogInstance(getActivity())
                .execRequestShowProgress(
                        new HttpSender(getActivity(), HttpFactory
                                .getInstance().getHttpClient(),
                                getString(R.string.action_update_app), mPairs, null,
                                false, true, new HttpCallback() {

                            @Override
                            public void onReceive(String paramString,
                                                  int... paramIntsqa) {
                                try {
                                    if (paramString != null
                                            && !"".equals(paramString)) {
                                        JSONObject jsonObject = new JSONObject(
                                                paramString);
                                        // getString throws JSONException when "url" is missing,
                                        // which leads to the parse-failure toast in the catch
                                        // below.
                                        String path = jsonObject.getString("url");
                                        boolean isHaveUpdate = Utils
                                                .isReadyForUpdate((String) jsonObject.get(
                                                        "version"));
                                        if (isHaveUpdate) {
                                            // The relative path is resolved to a full URL, and
                                            // every backslash becomes a forward slash before
                                            // downloading. The file name is the fixed prefix, then
                                            // "v", then the version and ".apk"; for example,
                                            // version 2.1 gives a name ending in "v2.1.apk".
                                            String realUrl = URLManager.getRealUrl(path);
                                            DownloadTask downloadTask = new DownloadTask(
                                                    realUrl.replaceAll("\\\\", "/"),
                                                    "社管E通v" + jsonObject.getString("version") + ".apk") {
                                                @Override
                                                public void downloadFinished(String path) {
                                                    Intent intent = new Intent();
                                                    // NEW_TASK is added because the install intent is
                                                    // started from a download callback rather than from
                                                    // a user action on this screen.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri data;
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        String pkg = getActivity().getPackageName();
                                                        data = FileProvider.getUriForFile(getActivity(), pkg + ".fileprovider", new File(path));
                                                    } else {
                                                        data = Uri.fromFile(new File(path));
                                                    }
                                                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                                                    startActivity(intent);
                                                }
                                            };
                                            downloadTask.showDialog(getActivity())
                                                    .execute();
                                        } else {
                                            Toast.makeText(
                                                    getActivity(),
                                                    "您的版本已经是最新版本，无需更新！",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Reached when the body is not a JSON object or lacks a
                                    // required field; the toast reports that parsing the server
                                    // reply failed.
                                    Toast.makeText(getActivity(),
                                            "版本更新失败。原因：服务器返回值解析失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFail(String paramString,
                                               int... paramInts) {
                                // The failure text from the HTTP layer is appended to the toast
                                // message.
                                Toast.makeText(getActivity(),
                                        "版本更新失败。原因：" + paramString,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 0));
    }

    /**
     * Update check for the "shijiazhuang_mobile" flavor. appType is "1" only when HttpConfing.HOST
     * equals the one address written here, otherwise "0", and the region is always
     * "shijiazhuang_app". The body must also contain the substring "url" before it is parsed, so
     * replies without it are ignored. Unlike checkForUpdate, there is no toast when the app is
     * already current.
     */
    private void checkForUpdateNew() {
        List<BasicNameValuePair> mPairs = new ArrayList<BasicNameValuePair>();
        String appType = HttpConfing.HOST.equals("172.16.46.191") ? "1" : "0";
        BasicNameValuePair lBasicNameValuePair = new BasicNameValuePair("newMobileVersionManage.appType",
                appType);
        mPairs.add(lBasicNameValuePair);
        BasicNameValuePair lBasicNameValuePair2 = new BasicNameValuePair("newMobileVersionManage.appRegion",
                "shijiazhuang_app");
        mPairs.add(lBasicNameValuePair2);
        HttpFactory
                .getDialogInstance(getActivity())
                .execRequestShowProgress(
                        new HttpSender(getActivity(), HttpFactory
                                .getInstance().getHttpClient(),
                                getString(R.string.action_update_app_new), mPairs, null,
                                false, true, new HttpCallback() {

                            @Override
                            public void onReceive(String paramString,
                                                  int... paramIntsqa) {
                                try {
                                    if (paramString != null
                                            && !paramString.equals("")
                                            && paramString.indexOf("url") >= 0) {
                                        JSONObject jsonObject = new JSONObject(
                                                paramString);
                                        String path = jsonObject.getString("url");
                                        boolean isHaveUpdate = Utils
                                                .isReadyForUpdate((String) jsonObject.get(
                                                        "version"));
                                        // When no update is needed, nothing is shown to the user.
                                        if (isHaveUpdate) {
                                            String realUrl = URLManager.getRealUrl(path);
                                            DownloadTask downloadTask = new DownloadTask(
                                                    realUrl.replaceAll("\\\\", "/"),
                                                    "社管E通v" + jsonObject.getString("version") + ".apk") {
                                                @Override
                                                public void downloadFinished(String path) {
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri data;
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        String pkg = getActivity().getPackageName();
                                                        data = FileProvider.getUriForFile(getActivity(), pkg + ".fileprovider", new File(path));
                                                    } else {
                                                        data = Uri.fromFile(new File(path));
                                                    }
                                                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                                                    startActivity(intent);
                                                }
                                            };
                                            downloadTask.showDialog(getActivity())
                                                    .execute();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parse errors go to the application's error log as formatted
                                    // crash info and to the stack trace, not to the user.
                                    GlobalApplication.getInstance().writeErrorLogs(GlobalApplication.getInstance().fomatCrashInfo(e));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String paramString,
                                               int... paramInts) {
                                // Request failures are only written to the error log, prefixed
                                // with "GuidanceByTabActivity:"; the user sees no message.
                                GlobalApplication.getInstance().writeErrorLogs("GuidanceByTabActivity:" + paramString);
                            }
                        }, 0));
    }
}
