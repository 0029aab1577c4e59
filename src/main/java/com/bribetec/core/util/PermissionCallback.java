/*
 * Callback reporting whether a requested permission was granted or denied.
 */
package com.bribetec.core.util;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
