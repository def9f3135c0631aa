package com.aldelin.appcloud.voip.sdk.bgstart.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.aldelin.appcloud.voip.sdk.bgstart.api.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening a screen while the app is in the background: Android 10+ allows it to apps that may
 * draw over other apps, so that is the permission checked and asked for here.
 */
public class BgStart {

  private static final BgStart INSTANCE = new BgStart();
  private static final String FRAGMENT_TAG = "BgStartPermission";
  private static final int REQUEST_CODE = 0x4253;

  public static BgStart getInstance() {
    return INSTANCE;
  }

  public boolean hasBgStartPermission(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
  }

  /**
   * Asks for the runtime permissions given, then, if needed, sends the user to the overlay
   * setting; the listener hears the outcome when the user comes back (cancel() if the user declines
   * to go there). Without an activity the request is denied at once.
   */
  public void requestStartPermission(Activity activity, final PermissionListener listener,
      String... permissions) {
    if (activity == null || activity.isFinishing()) {
      if (listener != null) {
        listener.onDenied();
      }
      return;
    }
    List<String> missing = new ArrayList<String>();
    if (permissions != null) {
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
          missing.add(permission);
        }
      }
    }
    if (!missing.isEmpty()) {
      ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }
    if (hasBgStartPermission(activity)) {
      if (listener != null) {
        listener.onGranted();
      }
      return;
    }
    final FragmentManager fragmentManager = activity.getFragmentManager();
    new AlertDialog.Builder(activity)
        .setMessage("来电需要在后台弹出通话界面，请允许本应用显示在其他应用的上层")
        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ResultFragment fragment = new ResultFragment();
            fragment.listener = listener;
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
              listener.cancel();
            }
          }
        })
        .show();
  }

  /**
   * Starts the intent from the activity, naming className as its target when it names none; does
   * nothing without an activity.
   */
  public void startActivity(Activity activity, Intent intent, String className) {
    if (activity == null || intent == null) {
      return;
    }
    if (intent.getComponent() == null && className != null) {
      intent.setClassName(activity, className);
    }
    activity.startActivity(intent);
  }

  /**
   * Headless fragment that opens the overlay setting and reports what the user chose there.
   */
  public static class ResultFragment extends Fragment {
    PermissionListener listener;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:" + getActivity().getPackageName()));
      try {
        startActivityForResult(intent, REQUEST_CODE);
      } catch (Exception e) {
        finish(false);
      }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == REQUEST_CODE) {
        finish(getInstance().hasBgStartPermission(getActivity()));
      }
    }

    private void finish(boolean granted) {
      if (listener != null) {
        if (granted) {
          listener.onGranted();
        } else {
          listener.onDenied();
        }
      }
      getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
  }
}
