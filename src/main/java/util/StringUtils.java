/*
 * Static helpers that build strings by plain concatenation, with no null checks of their own.
 */
package util;

import android.content.Context;
import android.widget.TextView;

/**
 * String and text helpers shared by the screens, the REST client and the push code.
 */
public class StringUtils {

    /** Sets a string resource as the text of a TextView. */
    public static void setText(Context context, int resId, TextView textView) {
        textView.setText(context.getString(resId));
    }

    /** The number with a prefix, such as "0" for a two-digit clock field. */
    public static String padLeft(String prefix, long number) {
        // No padding is computed; the prefix is always added, so padLeft("0", 12) gives "012".
        // Callers choose the prefix based on the value.
        return prefix + number;
    }

    /** The two values as one string. */
    public static String concat(Object first, Object second) {
        // String.valueOf turns a null first value into "null", so concat(null, 5) gives "null5".
        return String.valueOf(first) + second;
    }

    /** A builder that starts with the value. */
    public static StringBuilder toStringBuilder(Object value) {
        return new StringBuilder().append(value);
    }

    /** A builder that starts with the two values. */
    public static StringBuilder join(Object first, Object second) {
        return toStringBuilder(first).append(second);
    }

    /** The builder's text followed by the two parts. */
    public static String appendPath(StringBuilder base, String first, String second) {
        // Appends to the builder passed in, so that builder is changed, then returns its whole
        // text.
        return base.append(first).append(second).toString();
    }
}
