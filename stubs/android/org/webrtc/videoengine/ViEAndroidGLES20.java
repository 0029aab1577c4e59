/*
 * Stand-in for the video engine's Java side (part of the native engine, a device not rebuilt):
 * plain views and settings, no capture or rendering.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Extends SurfaceView rather than GLSurfaceView and sets up no GL renderer, unlike WebRTC's class.
 */
public class ViEAndroidGLES20 extends SurfaceView {
    public ViEAndroidGLES20(Context context) {
        super(context);
    }
}
