/*
 * Stand-in for appcompat's TintTypedArray helpers merged into the app (drawables, fonts), under
 * renamed entry points no served version has.
 */
package widget;

import android.graphics.Typeface;

/** Told when a font has loaded. */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
