/*
 * Stand-in for appcompat's TintTypedArray helpers merged into the app (drawables, fonts), under
 * renamed entry points no served version has.
 */
package app.ui;

/** Whether it is night where the device is, and until when. */
public class TwilightState {
    public boolean isNight;
    public long nextUpdate;
}
