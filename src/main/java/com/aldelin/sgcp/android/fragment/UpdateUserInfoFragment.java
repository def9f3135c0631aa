/*
 * Shows the signed-in user's profile in six input fields and lets the user edit it and send it
 * back to the server. onCreateView inflates the form and starts a worker thread running
 * networkTask, which fetches the user over HTTP and stores it in CommonVariable.currentUser.
 * networkTask then posts a message to handler, whose handleMessage fills the fields from that
 * shared user on the thread that created the Handler. onResume installs a custom action bar and
 * makes the fields read-only; the edit icon in that bar re-enables them, and the confirm listener
 * checks the fields, posts them as form parameters and pops the back stack on success. onResume
 * dereferences the input views, so they must have been looked up in onCreateView first.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.InputView;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:用户信息修改
 */
public class UpdateUserInfoFragment extends Fragment {

    /**
     * Host activity, set in onAttach; used for the support action bar and to pop the back stack.
     */
    private AppCompatActivity mBaseContext;
    private View mContentView;
    private InputView mUserName;
    private InputView mName;
    private InputView mMobilePhone;
    private InputView mWorkPhone;
    private InputView mFamilyPhone;
    private InputView mWorkCompany;

    private Button confirm;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to anything other than an
        // AppCompatActivity.
        mBaseContext = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the host having a support action bar, since setActionBarLayout returns null
        // when there is none.
        View actionBarLayout = setActionBarLayout(R.layout.activity_moodlog_actionbar);
        TextView title = (TextView) actionBarLayout.findViewById(R.id.moodlog_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.update_userinfo);
        // The title, the back icon and the edit icon each get their own ViewMenuClickListener,
        // which picks its action from the clicked view's id.
        title.setOnClickListener(new ViewMenuClickListener());
        ImageView addId = (ImageView) actionBarLayout.findViewById(R.id.moodlog_addId);
        addId.setImageResource(R.drawable.cancel);
        addId.setVisibility(View.GONE);
        ImageView searchId = (ImageView) actionBarLayout.findViewById(R.id.moodlog_searchId);
        searchId.setImageResource(R.drawable.issue_edit);
        searchId.setOnClickListener(new ViewMenuClickListener());
        searchId.setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) actionBarLayout.findViewById(R.id.moodlog_spinner);
        spinner.setVisibility(View.GONE);
        ImageView icon = (ImageView) actionBarLayout.findViewById(R.id.moodlog_icon);
        icon.setImageResource(R.drawable.icon_back);
        icon.setOnClickListener(new ViewMenuClickListener());
        //开始初始化不能编辑
        mUserName.setEnabled(false);
        mName.setEnabled(false);
        mMobilePhone.setEnabled(false);
        mWorkPhone.setEnabled(false);
        mFamilyPhone.setEnabled(false);
        mWorkCompany.setEnabled(false);
    }

    /**
     * Replaces the action bar's title and home icon with the given layout stretched to fill the
     * bar, and returns the inflated view so the caller can find its children, or null when the
     * activity has no support action bar.
     */
    private View setActionBarLayout(int layoutId) {
        ActionBar actionBar = mBaseContext.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so its size comes only from the LayoutParams passed to
            // setCustomView below.
            View v = inflator.inflate(layoutId, null);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            return v;
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a restore the fields are not looked up again and no request is sent when this same
        // instance kept mContentView and the views; otherwise the layout is inflated again.
        if (savedInstanceState != null && mContentView != null) {
            return mContentView;
        } else {
            mContentView = inflater.inflate(R.layout.fragment_update_userinfo_layout, container, false);
            mUserName = (InputView) mContentView.findViewById(R.id.update_username);
            mName = (InputView) mContentView.findViewById(R.id.update_name);
            mMobilePhone = (InputView) mContentView.findViewById(R.id.update_mobilephone);
            mWorkPhone = (InputView) mContentView.findViewById(R.id.update_workphone);
            mFamilyPhone = (InputView) mContentView.findViewById(R.id.update_familyphone);
            mWorkCompany = (InputView) mContentView.findViewById(R.id.update_workcompany);
            confirm = (Button) mContentView.findViewById(R.id.update_confirm);
            // The listener is set through a second lookup of the same view that confirm holds.
            mContentView.findViewById(R.id.update_confirm).setOnClickListener(onClick);
            //查看个人用户信息
            //先请求一次当前用户信息
            Thread t1 = new Thread(networkTask);
            // The GET runs off the main thread; the fields are filled only later, when handler
            // receives its message.
            t1.start();
            return mContentView;
        }
    }

    /**
     * 线程处理用户信息数据
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The bundle only carries a fixed label; the data shown comes from
            // CommonVariable.currentUser, not from the message.
            Log.i("mylog", "请求结果为-->" + data.getString("value"));
            // Expects currentUser to be non-null here, set either by this request or before this
            // screen opened.
            User user = CommonVariable.currentUser;
            //填充用户数据
            mUserName.setText(user.getUserName());
            mName.setText(user.getName());
            mMobilePhone.setText(user.getMobile());
            mWorkPhone.setText(user.getWorkPhone());
            mFamilyPhone.setText(user.getHomePhone());
            mWorkCompany.setText(user.getWorkCompany());
        }
    };

    /**
     * Runs on a worker thread; does nothing if the fragment is detached before the request is
     * built.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            //在这里进行 http request.网络请求相关操作  --获得当前用户信息
            Context activity = getActivity();
            if (activity == null) {
                return;
            }
            // Builds a GET for the action named by R.string.action_get_user_info; accessByGet
            // returns the response body on this worker thread.
            HttpSender httpSender = new HttpSender(activity, HttpFactory.getInstance().getHttpClient(), activity.getString(R.string.action_get_user_info), null, false, null, false, true, null);
            String result = httpSender.accessByGet();//获得服务网data对象
            // A malformed or empty response is ignored on purpose, so the handler still fires and
            // shows whatever user was already stored.
            try {
                // Gson returns null for an empty or null body, so the null check keeps the
                // previously stored user in that case.
                User user = new Gson().fromJson(result, new TypeToken<User>() {
                }.getType());//获得当前登录用户信息
                if (user != null) {
                    CommonVariable.currentUser = user;
                }
            } catch (JsonSyntaxException e) {
            }
            // Sent whether parsing succeeded or not, so the form is always filled from whatever
            // user is stored.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 修改用户信息
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName;
            String name;
            String phone;
            String workPhone;
            String familyPhone;
            String workCompany;
            // Each of the first four checks stops at the first field that fails
            // Utils.validateString, focusing it and showing a prompt as its hint, and sends
            // nothing.
            if (!Utils.validateString(userName = mUserName.getText().toString())) {
                mUserName.requestFocus();
                mUserName.setHint("请输入用户名");
                return;
            }
            if (!Utils.validateString(name = mName.getText().toString())) {
                mName.setHint("请输入用户姓名");
                mName.requestFocus();
                return;
            }
            if (!Utils.validateString(phone = mMobilePhone.getText().toString())) {
                mMobilePhone.setHint("请输入联系电话");
                mMobilePhone.requestFocus();
                return;
            }
            if (!Utils.validateString(workPhone = mWorkPhone.getText().toString())) {
                mWorkPhone.setHint("请输入工作电话");
                mWorkPhone.requestFocus();
                return;
            }
            // Unlike the checks above, these two only set a hint and focus; the request below is
            // still sent with whatever text the two fields hold.
            if (!Utils.validateString(familyPhone = mFamilyPhone.getText().toString())) {
                mFamilyPhone.setHint("请输入家庭电话");
                mFamilyPhone.requestFocus();
            }
            if (!Utils.validateString(workCompany = mWorkCompany.getText().toString())) {
                mWorkCompany.setHint("请输入工作单位");
                mWorkCompany.requestFocus();
            }

            //给当前用户赋值
            Map<String, String> map = new HashMap<>();
            // The user id is taken from the stored user rather than the form, and each field is
            // sent under a name of the form user.<field>.
            map.put("user.id", CommonVariable.currentUser.getId());
            map.put("user.userName", userName);
            map.put("user.name", name);
            map.put("user.mobile", phone);
            map.put("user.workPhone", workPhone);
            map.put("user.homePhone", familyPhone);
            map.put("user.workCompany", workCompany);
            //在这里进行 http request.网络请求相关操作
            HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance()
                    .getHttpClient(), getActivity().getString(
                    R.string.action_update_userinfo), HttpUtils.constructParameter(map), false, null, false, true, new HttpCallback() {
                @Override
                public void onReceive(String data, int... flags) {
                    Utils.showTip("用户信息修改成功！", false);
                    // Leaves this screen on success, unless the fragment was already detached
                    // when the callback arrives.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

                @Override
                public void onFail(String error, int... errorCode) {
                    // On failure the screen stays open with the entered values kept, so the user
                    // can retry.
                    Debug.Log(error);
                    Utils.showTip("用户信息修改失败，请确认信息填写完整！", false);
                }
            }, null);
            HttpFactory.getInstance().execRequest(httpSender);
        }
    };

    /**
     * Dispatches action-bar clicks by view id: the back icon and the title both leave the screen,
     * and the edit icon unlocks the form.
     */
    private class ViewMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moodlog_icon:
                case R.id.moodlog_title:
                    mBaseContext.getSupportFragmentManager().popBackStack();
                    break;
                case R.id.moodlog_searchId:
                    //获得编辑权限
                    mName.setEnabled(true);
                    mMobilePhone.setEnabled(true);
                    mWorkPhone.setEnabled(true);
                    mFamilyPhone.setEnabled(true);
                    mWorkCompany.setEnabled(true);
                    confirm.setEnabled(true);
                    break;
            }
        }
    }
}
