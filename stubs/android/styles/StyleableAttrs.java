/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package styles;

/** The AlertDialog styleable of appcompat. */
public final class StyleableAttrs {
    public static final int[] alertDialog = com.bribetec.R.styleable.AlertDialog;

    private StyleableAttrs() {
    }
}
