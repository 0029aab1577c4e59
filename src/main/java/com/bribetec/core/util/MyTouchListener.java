/*
 * A single callback given a MotionEvent; it returns void, so it cannot mark the event consumed.
 */
package com.bribetec.core.util;

import android.view.MotionEvent;

/**
 * A touch listener of the main screen: it sees each ACTION_DOWN before any view does.
 */
public interface MyTouchListener {
    void onTouchEvent(MotionEvent event);
}
