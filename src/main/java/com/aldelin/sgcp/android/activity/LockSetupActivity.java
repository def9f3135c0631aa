/*
 * Has the user draw a gesture pattern twice and stores it in the private SharedPreferences file
 * "LoginActivity". mStep drives updateView. Step 1 waits for the first drawing, which the mini
 * view then previews; step 2 asks for the repeat. Step 3 either saves lockKey with haveLock true,
 * or shows an error dialog that restarts at step 1. onPatternDetected moves the steps forward. The
 * right button skips setup by saving haveLock false. jumpHome always finishes this screen, and
 * when it was opened from login it starts GuidanceByTabActivity first.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.widget.LockPatternView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends AppCompatActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
    /**
     * The steps run from 1 to 3; mStep stays 0 until the window first gains focus.
     */
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;

    private TextView mLockSetupLeftBtn;
    private TextView mLockSetupRightBtn;
    private TextView mLockAlarm;
    private LockPatternView mLockPatternView;
    private LockPatternView mMiniLockPatternView;
    private int mStep;
    private SharedPreferences mSharedPreferences;
    /**
     * True only when the second drawing equals the first; step 3 reads it to choose between saving
     * and the error dialog.
     */
    private boolean mConfirm = false;
    private boolean mIsFromLogin = false;
    /**
     * Null means no first drawing has been accepted yet; onPatternDetected checks this rather than
     * mStep to tell the first drawing from the second.
     */
    private List<LockPatternView.Cell> mChoosePattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_lock_setup);
        // planData only reads the extras and saved state, so it can run before the views are
        // looked up.
        planData(savedInstanceState);
        mLockSetupLeftBtn = (TextView) findViewById(R.id.left_text);
        mLockSetupRightBtn = (TextView) findViewById(R.id.right_text);
        mLockAlarm = (TextView) findViewById(R.id.lock_alarm);
        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        mMiniLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_mini);

        // The mini view is display-only: it draws no path, takes no input and gets no focus.
        mMiniLockPatternView.setmAllowDrawPath(false);
        mMiniLockPatternView.disableInput();
        mMiniLockPatternView.setFocusable(false);
        mLockPatternView.setOnPatternListener(this);
        mLockSetupRightBtn.setOnClickListener(this);
        mLockSetupLeftBtn.setOnClickListener(this);
        mSharedPreferences = getSharedPreferences("LoginActivity", Activity.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears both views but keeps mStep and mChoosePattern, so an accepted first drawing still
        // counts after resuming even though its preview is gone.
        mLockPatternView.clearPattern();
        mMiniLockPatternView.clearPattern();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Step 1 starts only on the first focus gain; afterward mStep is non-zero, so focus
        // returning from the dialog does not reset progress.
        if (hasFocus && mStep == 0) {
            mStep = STEP_1;
            updateView();
        }
    }

    /**
     * With no extras at all the flag is false even if saved state holds true; with extras but no
     * key, the saved-state value is used, which covers recreation.
     */
    private void planData(Bundle savedInstanceState) {
        if (getIntent().getExtras() == null) {
            mIsFromLogin = false;
            return;
        }
        if (getIntent().getExtras().containsKey("isFromLoginKey")) {
            mIsFromLogin = getIntent().getExtras().getBoolean("isFromLoginKey");
        } else {
            mIsFromLogin = savedInstanceState != null && savedInstanceState.getBoolean("isFromLoginKey");
        }
    }

    @SuppressLint("NewApi")
    private void updateView() {
        // The left (retry) button is visible only in the failed step-3 case.
        mLockSetupLeftBtn.setVisibility(View.INVISIBLE);
        switch (mStep) {
            case STEP_1:
                mChoosePattern = null;
                mConfirm = false;
                mLockPatternView.clearPattern();
                mMiniLockPatternView.clearPattern();
                mLockPatternView.enableInput();
                mLockAlarm.setText(getText(R.string.setting_gesture_password));
                break;
            case STEP_2:
                mLockPatternView.clearPattern();
                mLockPatternView.enableInput();
                mLockAlarm.setText(getText(R.string.setting_gesture_password_second));
                break;
            case STEP_3:
                if (mConfirm) {
                    mLockPatternView
                            .disableInput();
                    // The pattern is encoded with patternToString and stored under lockKey, and
                    // haveLock is written afterward; commit writes each change synchronously.
                    String saveStr = LockPatternView.patternToString(mChoosePattern);
                    mSharedPreferences.edit()
                            .putString("lockKey", saveStr)
                            .commit();
                    mSharedPreferences.edit().putBoolean("haveLock", true)
                            .commit();
                    jumpHome();
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    mLockPatternView.disableInput();
                    mLockSetupLeftBtn.setVisibility(View.VISIBLE);
                    mLockAlarm.setText(getText(R.string.lockpattern_error));
                    // An empty list clears the mini preview of the rejected first drawing.
                    mMiniLockPatternView.setPattern(LockPatternView.DisplayMode.Correct, new ArrayList<LockPatternView.Cell>());
                    new BaseDialog.Builder(this)
                            .setMessage(R.string.error_dual_gesture_pwd)
                            .setTitle(R.string.tip)
                            .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {

                                @Override
                                public boolean onDialogButtonClick(View v) {
                                    mStep = STEP_1;
                                    updateView();
                                    return false;
                                }
                            }).show();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFromLoginKey", mIsFromLogin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                mStep = STEP_1;
                updateView();
                break;
            case R.id.right_text:
                // Skipping sets haveLock false but leaves any earlier lockKey in place.
                mSharedPreferences.edit().putBoolean("haveLock", false)
                        .commit();
                jumpHome();
                break;
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Fewer than 4 cells is rejected without changing step; for example, a 3-cell drawing on
        // step 2 shows the too-short message and does not reach step 3.
        if (pattern.size() < 4) {
            mLockAlarm.setText(getText(R.string.lockpattern_recording_incorrect_too_short));
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        }
        if (mChoosePattern == null) {
            // A new list is made, so later changes to the list passed in do not alter the saved
            // first drawing.
            mChoosePattern = new ArrayList<>(pattern);
            Debug.Log("mChoosePattern size = "
                    + mChoosePattern.size());
            mMiniLockPatternView.setPattern(LockPatternView.DisplayMode.Correct, mChoosePattern);
            mStep = STEP_2;
            updateView();
        } else {
            Debug.Log("mChoosePattern size = "
                    + mChoosePattern.size());
            Debug.Log("pattern size = "
                    + pattern.size());
            // List.equals compares cell by cell in order, so the same cells drawn in a different
            // order count as a mismatch.
            if (mChoosePattern.equals(pattern)) {
                Debug.Log("pattern size = "
                        + pattern.size());
                mConfirm = true;
            } else {
                mConfirm = false;
            }

            // Step 3 follows either way; mConfirm decides what happens there.
            mStep = STEP_3;
            updateView();
        }
    }

    private void jumpHome() {
        // From login, the next screen opens with a slide-in animation before this one closes;
        // otherwise the screen just finishes and returns to its caller.
        if (mIsFromLogin) {
            startActivity(new Intent(this, GuidanceByTabActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        } else {
            finish();
        }
    }

}
