package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the result of
 * XXPermissions.request. onGranted gets the granted permissions and whether all were granted.
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    /** doNotAskAgain: at least one denied permission can no longer be asked for by the system dialog. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
