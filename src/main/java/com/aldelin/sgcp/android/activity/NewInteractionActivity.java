/*
 * Loads the current user's info on a background thread, stores it in CommonVariable.currentUser,
 * then shows InteractionFragment. networkTask makes a blocking GET request and then posts a
 * message to handler, which runs on the main thread and swaps in the fragment. So the fragment is
 * created only after the user load has finished or failed.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.InteractionFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

public class NewInteractionActivity extends GridActivity {
    /**
     * Created while the activity is built on the main thread, so it is bound to that thread's
     * looper and can change fragments.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            @SuppressWarnings("unused")
            String value = data.getString("value");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            InteractionFragment interactionFragment = new InteractionFragment();
            fragmentTransaction.replace(R.id.content_frame, interactionFragment);
            // commitAllowingStateLoss lets the swap go through even if the message arrives after
            // the activity has saved its state, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        }
    };
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // Runs off the main thread because the GET call blocks until the response arrives.
            String responseContent = new HttpSender(NewInteractionActivity.this, HttpFactory.getInstance().getHttpClient(),
                    getString(R.string.action_get_user_info), null, false, null, false, true, null).accessByGet();
            try {
                Gson gson = new Gson();
                // Malformed JSON is ignored and leaves currentUser as it was; the message below is
                // sent either way.
                CommonVariable.currentUser = gson.fromJson(responseContent, new TypeToken<User>() {
                }.getType());
            } catch (JsonSyntaxException e) {
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // The thread starts at once, and InteractionFragment is not added until it finishes.
        new Thread(networkTask).start();
        Utils.hideUP(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
