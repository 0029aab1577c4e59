/*
 * Stand-in for the video engine's Java side (part of the native engine, a device not rebuilt):
 * plain views and settings, no capture or rendering.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public final class ViERenderer {
    private ViERenderer() {
    }

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        // Skips WebRTC's check that the device supports OpenGL ES 2.0 before choosing the GL view.
        return useOpenGLES2 ? new ViEAndroidGLES20(context) : new SurfaceView(context);
    }
}
