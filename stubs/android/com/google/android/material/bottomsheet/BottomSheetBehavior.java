/*
 * Stand-in for material's BottomSheetBehavior under the obfuscated setter name the app calls.
 */
package com.google.android.material.bottomsheet;

/** A bottom sheet's state. */
public class BottomSheetBehavior {
    public int state = 4;

    /** Sets the state. */
    public void B(int state) {
        this.state = state;
    }
}
