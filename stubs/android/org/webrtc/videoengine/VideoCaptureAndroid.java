/*
 * Stand-in for the video engine's Java side (part of the native engine, a device not rebuilt):
 * plain views and settings, no capture or rendering.
 */
package org.webrtc.videoengine;

import android.view.SurfaceHolder;

public final class VideoCaptureAndroid {
    public static SurfaceHolder localPreview;
    public static int sendRotation;
    public static int previewRotation;

    private VideoCaptureAndroid() {
    }

    public static void setLocalPreview(SurfaceHolder holder) {
        localPreview = holder;
    }

    public static void setVideoSendRotation(int rotation) {
        sendRotation = rotation;
    }

    public static void setLocalPreviewRotation(int rotation) {
        previewRotation = rotation;
    }
}
