/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package text;

import android.widget.TextView;

/** The emoji helper of one TextView. */
public class TextViewHelper {
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }
}
