/*
 * Stand-in for the native UGo calling engine (a device, not rebuilt): it keeps the settings the
 * SDK gives it and relays call signalling as frames over the SDK's TCP link to the VoIP server
 * (stubs/server), turning the server's event frames into engine events. No media flows.
 */
package com.gl.softphone;

/** The video encoder's settings. */
public class VideoEncParam {
    public int[][] bitrates;
    public int usWidth;
    public int usHeight;
    public int ucUseHwEnc;
    public int ucUseHwDec;
    public int usMinBitrate;
    public int usMaxBitrate;
    public int ucmaxFramerate;
    public int usStartBitrate;
}
