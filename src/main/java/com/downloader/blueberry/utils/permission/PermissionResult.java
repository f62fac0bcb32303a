/*
 * Callback that reports a permission request's outcome through separate granted and denied
 * methods.
 */
package com.downloader.blueberry.utils.permission;

public interface PermissionResult {
    void onGranted();
    void onDenied();
}
