/*
 * Bundles the two bottom bars and the two dial icons in final fields set once by the constructor;
 * it holds references only and acts on none of them.
 */
package com.bribetec.core.util;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The main screen's bottom bars: the tab bar and the call bar that replaces it while digits are
 * typed, with the dial icons whose picture follows the keypad.
 */
public final class DialBarHelper {
    public final LinearLayout tabLayout;
    public final LinearLayout callLayout;
    public final ImageView dialIcon;
    public final ImageView dialpadIcon;

    /**
     * The bars come before the icons; both bars are LinearLayouts, so swapping them still
     * compiles.
     */
    public DialBarHelper(LinearLayout tabLayout, LinearLayout callLayout, ImageView dialIcon, ImageView dialpadIcon) {
        this.tabLayout = tabLayout;
        this.callLayout = callLayout;
        this.dialIcon = dialIcon;
        this.dialpadIcon = dialpadIcon;
    }
}
