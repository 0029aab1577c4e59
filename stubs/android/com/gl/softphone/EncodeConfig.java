/*
 * Stand-in for the native UGo calling engine (a device, not rebuilt): it keeps the settings the
 * SDK gives it and relays call signalling as frames over the SDK's TCP link to the VoIP server
 * (stubs/server), turning the server's event frames into engine events. No media flows.
 */
package com.gl.softphone;

/** One codec: payload type, name and whether it is on. */
public class EncodeConfig {
    public int pltype;
    public String plname;
    public int enabled;
}
