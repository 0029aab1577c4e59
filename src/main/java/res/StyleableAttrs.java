/*
 * Exposes the LineEditText styleable array from the app's generated R class so views can look up
 * their attributes.
 */
package res;

import com.bribetec.R;

/**
 * The styleable attributes of LineEditText: index 0 is the colour of its bottom line.
 */
public final class StyleableAttrs {
    public static final int[] attrs = R.styleable.LineEditText;

    private StyleableAttrs() {
    }
}
