/*
 * Puts an explanation dialog in front of each permission request made through the
 * com.hjq.permissions interceptor hook, and turns denials into a toast or a dialog.
 * launchPermissionRequest starts the system request only from the dialog's confirm button. It
 * passes itself to PermissionFragment.launch, so the library reports a refusal back to
 * deniedPermissionRequest. That method tells the callback first, then shows a toast for an
 * ordinary denial or a dialog leading to this app's settings page for a permanent one.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.List;

/**
 * 权限请求拦截器：向系统申请前先用对话框说明用途（构造时传入的说明文字），用户同意后才申请；
 * 被拒绝时提示被拒的权限名，被永久拒绝时引导到应用设置页手动开启。
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    private final String message;

    public PermissionInterceptor(String message) {
        this.message = message;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // A finishing or destroyed activity cannot host a dialog, so the request is dropped here
        // and the callback is never called.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Being non-cancelable, the dialog cannot be closed by back or by tapping outside it. Its
        // cancel button only closes it, with no request made and nothing passed to the callback.
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionFragment.launch(activity, allPermissions, this, callback);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean doNotAskAgain, OnPermissionCallback callback) {
        // The callback is told before any activity check, so it hears of the denial even when
        // activity is null and no UI can be shown.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
        if (activity == null) {
            return;
        }
        String names = PermissionNameConvert.getPermissionNames(activity, deniedPermissions);
        // An ordinary denial, or an activity that can no longer show a dialog, gets only a toast.
        // A permanent denial (doNotAskAgain) on a live activity falls through to the settings
        // dialog below.
        if (!doNotAskAgain || activity.isFinishing() || activity.isDestroyed()) {
            AppUtil.myToast("获取" + names + "权限失败，请重新授予");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("授权提醒")
                .setMessage("获取" + names + "权限失败，请在设置中手动授予")
                .setPositiveButton("前往授权", (dialog, which) -> {
                    dialog.dismiss();
                    // A package: URI built from this app's package name opens its own application
                    // details page, where the user can grant the permission by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
