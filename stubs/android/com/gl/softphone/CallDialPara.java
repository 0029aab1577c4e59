/*
 * Stand-in for the native UGo calling engine (a device, not rebuilt): it keeps the settings the
 * SDK gives it and relays call signalling as frames over the SDK's TCP link to the VoIP server
 * (stubs/server), turning the server's event frames into engine events. No media flows.
 */
package com.gl.softphone;

/** What to dial: mode 4 a phone number, 6 a user id. */
public class CallDialPara {
    public int mode;
    public int video_enable;
    public int ucalltype;
    public String phone;
    public String uid;
    public String userdata;
}
