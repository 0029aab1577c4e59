/*
 * Groups the three tabs' six views in final fields set once by the constructor; it holds
 * references only and has no behaviour of its own.
 */
package com.bribetec.core.util;

import android.view.View;
import android.widget.TextView;

/**
 * The icons and labels of the main screen's three tabs.
 */
public final class BottomTabHelper {
    public final View dialIcon;
    public final View contactsIcon;
    public final View meIcon;
    public final TextView dialText;
    public final TextView contactsText;
    public final TextView meText;

    /**
     * Icons come first, then labels, each in dial, contacts, me order; swapping two arguments of
     * the same type still compiles.
     */
    public BottomTabHelper(View dialIcon, View contactsIcon, View meIcon, TextView dialText, TextView contactsText, TextView meText) {
        this.dialIcon = dialIcon;
        this.contactsIcon = contactsIcon;
        this.meIcon = meIcon;
        this.dialText = dialText;
        this.contactsText = contactsText;
        this.meText = meText;
    }
}
