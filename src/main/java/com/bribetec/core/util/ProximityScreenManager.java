/*
 * Hides or shows an activity's content on proximity events: setContentHidden toggles a window flag
 * bit and the visibility of the first child of the content frame. ProximitySensorListener applies
 * it to every activity in the activities set.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;

public final class ProximityScreenManager {
    public static ProximityScreenManager instance;

    public ProximitySensorListener listener;

    public HashSet activities;

    /**
     * When hiding with no content child, nothing changes. When showing, the flag is cleared only
     * in the local attributes, and with no child the early return skips setAttributes.
     */
    public static void setContentHidden(Activity activity, boolean hidden) {
        int hiddenMask = 1024;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View childAt = content.getChildAt(0);
        if (hidden) {
            if (childAt == null)
                return;
            attributes.flags |= hiddenMask;
            childAt.setVisibility(View.INVISIBLE);
        } else {
            attributes.flags &= ~ hiddenMask;
            if (childAt == null)
                return;
            childAt.setVisibility(View.VISIBLE);
        }
        window.setAttributes(attributes);

    }
}
