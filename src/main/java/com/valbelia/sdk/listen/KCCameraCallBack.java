/*
 * Single-method callback that is handed a path string when onCameraCapture fires.
 */
package com.valbelia.sdk.listen;

public interface KCCameraCallBack {
    void onCameraCapture(String path);
}
