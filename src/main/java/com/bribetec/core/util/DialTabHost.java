/*
 * Host contract that dial-tab code calls to reach shared views and the dial fragment, show or hide
 * the keyboard, switch tabs and finish the hosting activity.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bribetec.ui.main.DialFragment;

public interface DialTabHost {
    void onDialInputCleared();

    DialFragment getDialFragment();

    DialBarHelper getDialBarHelper();

    View getBottomLayout();

    ImageView getDialIV();

    ImageView getDiapadDialIV();

    ImageView getMeNewIV();

    void handleKeyboard(boolean showKeyboard);

    void setCurrentTab(int i);

    Context getContext();

    void finishActivity();
}
