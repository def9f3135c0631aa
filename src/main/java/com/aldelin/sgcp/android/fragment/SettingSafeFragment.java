/*
 * Safety settings screen: a check view turns the gesture lock on or off, and two rows open the
 * gesture setup activity or the password update fragment. The checked state is the "haveLock"
 * boolean in the private "LoginActivity" shared preferences. It is read when the view is created
 * and written on every toggle, and it also sets the gesture row's text to black or gray. The back
 * icon and the title pop the fragment back stack, returning to the screen that added this one.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.LockSetupActivity;
import com.aldelin.sgcp.widget.SettingCheckView;

@SuppressLint("WrongViewCast")
public class SettingSafeFragment extends Fragment implements View.OnClickListener,
        SettingCheckView.OnCheckListener {
    private SettingCheckView mGestureCheckView;
    private TextView mGestureTextView;
    private TextView mPasswordTextView;
    private View mCreateView;
    private AppCompatActivity mActionBarActivity;
    /**
     * Shared preferences opened in onCreateView and used by both the initial read and onChecked's
     * write of "haveLock".
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActionBarActivity = (AppCompatActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCreateView = inflater.inflate(R.layout.fragment_setting_safe, null);
        mGestureCheckView = (SettingCheckView) mCreateView
                .findViewById(R.id.setting_safe_gesture_check);
        mGestureTextView = (TextView) mCreateView
                .findViewById(R.id.setting_safe_gesture_password);
        mPasswordTextView = (TextView) mCreateView
                .findViewById(R.id.setting_safe_text_password);
        mGestureCheckView.setOnCheckEvent(this);
        mGestureTextView.setOnClickListener(this);
        mPasswordTextView.setOnClickListener(this);
        // "haveLock" defaults to false, so the lock shows as off until a value has been stored. At
        // creation only the gesture row's text color follows the flag; setEnabled is called only
        // in onChecked.
        mSharedPreferences = this.getActivity().getSharedPreferences(
                "LoginActivity", Context.MODE_PRIVATE);
        mGestureCheckView.setChecked(mSharedPreferences.getBoolean(
                "haveLock", false));
        setGuestureTextViewEnabledState(mSharedPreferences.getBoolean(
                "haveLock", false));
        return mCreateView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the action bar custom view installed by the settings screen, giving this screen
        // its own title and back listener, with add, search and spinner hidden.
        View actionBarContent = setActionBarLayout(R.layout.activity_moodlog_actionbar);
        TextView title = (TextView) actionBarContent.findViewById(R.id.moodlog_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.setting_common_saft);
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
    }

    /**
     * Called by SettingCheckView when it toggles. It enables or disables the gesture row, recolors
     * it, and persists the flag with commit(), which writes synchronously before returning.
     */
    @Override
    public void onChecked(View view, Boolean isChecked) {
        mGestureTextView.setEnabled(isChecked);
        setGuestureTextViewEnabledState(isChecked);
        mSharedPreferences.edit().putBoolean("haveLock",
                isChecked).commit();
    }

    /**
     * Only recolors the row: black when the lock is on, gray when it is off. The Boolean is
     * unboxed, so a null argument would throw NullPointerException.
     */
    private void setGuestureTextViewEnabledState(Boolean value) {
        if (value) {
            mGestureTextView.setTextColor(getResources().getColor(
                    R.color.Black));
        } else {
            mGestureTextView.setTextColor(getResources().getColor(
                    R.color.Gray));
        }
    }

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moodlog_icon:
            case R.id.moodlog_title:
                // Pops this fragment off the back stack rather than finishing the activity, unlike
                // the back action of the settings screen.
                mActionBarActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.setting_safe_gesture_password: {
                Intent intent = new Intent(getActivity(),
                        LockSetupActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            // The password editor is a fragment placed in R.id.content_frame and added to the back
            // stack, whereas gesture setup above runs as a separate activity.
            case R.id.setting_safe_text_password: {
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, new PwdUpdateFragment());
                // 添加实现返回功能
                ft.addToBackStack(null);
                ft.commit();
                break;
            }
            default:
                break;
        }
    }

}
