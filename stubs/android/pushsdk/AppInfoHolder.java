/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;
import android.text.TextUtils;

/** Holds the app's push registration and whether pushes are paused. */
public final class AppInfoHolder {
    private static AppInfoHolder instance;
    public final Object info = new AppInfo();
    public boolean paused;

    public static synchronized AppInfoHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoHolder();
        }
        return instance;
    }

    public boolean isValid() {
        AppInfo app = (AppInfo) info;
        return !TextUtils.isEmpty(app.appId) && !TextUtils.isEmpty(app.regId);
    }

    public String getAppId() {
        return ((AppInfo) info).appId;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
