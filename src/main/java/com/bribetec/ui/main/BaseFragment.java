/*
 * Base for the main screen's tabs that ties bus registration to the fragment's lifetime, so each
 * tab receives Message events only between onCreate and onDestroy.
 */
package com.bribetec.ui.main;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the main screen's tabs: each tab is on the event bus while it exists and receives the
 * bus messages in onEventMainThread.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent's teardown, so no message arrives while the tab is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A bus message for this tab; subclasses handle the ones they know. */
    public void onEventMainThread(Message msg) {
    }
}
