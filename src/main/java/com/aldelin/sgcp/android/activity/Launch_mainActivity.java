/*
 * Forwards at once to LaunchCMSActivity and finishes, so it leaves no screen of its own on the
 * back stack.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Launch_mainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setClass(Launch_mainActivity.this, LaunchCMSActivity.class);
        startActivity(intent);
        finish();
    }

}
