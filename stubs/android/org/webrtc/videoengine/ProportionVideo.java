/*
 * Stand-in for the video engine's Java side (part of the native engine, a device not rebuilt):
 * plain views and settings, no capture or rendering.
 */
package org.webrtc.videoengine;

public final class ProportionVideo {
    public static int width = 240;
    public static int height = 320;

    private ProportionVideo() {
    }
}
