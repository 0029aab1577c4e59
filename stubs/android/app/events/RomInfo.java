/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import java.lang.reflect.Field;

/** What the device's system is: this app runs on plain Android. */
public final class RomInfo {
    public static final String romName = android.os.Build.MANUFACTURER;
    public static Class<?> buildClass;
    public static Field alphaField;
    public static Field devField;
    public static Field stableField;

    private RomInfo() {
    }

    public static boolean isMiui() {
        return !DeviceUtils.getProperty("ro.miui.ui.version.name").isEmpty();
    }
}
