/*
 * Checks and requests Android runtime permissions for an Activity or a support Fragment. Both
 * request paths first ask whether any permission needs a rationale. If one does, the actual
 * request is wrapped in a Runnable and a dialog runs it only on the positive button; otherwise it
 * runs at once.
 */
package com.aldelin.appcloud.lib.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限: 检查与申请. 需要说明理由时先弹出理由, 确认后再申请; 结果回到调用者的
 * onRequestPermissionsResult(requestCode).
 */
public class PermHelper {

    /**
     * True only when every permission is granted. A null context gives false, and an empty perms
     * array gives true because the loop never runs.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只有Activity能申请权限; 其他Context无法申请, 直接返回.
     */
    public static void requestPermissions(Context context, String rationale, final int requestCode,
                                          final String... perms) {
        // Returning here sends nothing to onRequestPermissionsResult, so the caller never hears
        // back.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        boolean showRationale = false;
        for (String perm : perms) {
            // ORs the answers over all permissions, so one permission that needs a rationale puts
            // the dialog in front of the whole batch.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        };
        if (showRationale) {
            showRationale(activity, rationale, request);
        } else {
            request.run();
        }
    }

    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                fragment.requestPermissions(perms, requestCode);
            }
        };
        // Without an attached activity there is nothing to show the dialog on, so the request goes
        // out directly even when a rationale was wanted.
        if (showRationale && fragment.getActivity() != null) {
            showRationale(fragment.getActivity(), rationale, request);
        } else {
            request.run();
        }
    }

    private static void showRationale(Activity activity, String rationale, final Runnable request) {
        // Cancel has no listener: it only closes the dialog, so no request is made and no
        // permission result arrives.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
