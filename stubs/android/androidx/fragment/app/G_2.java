/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package androidx.fragment.app;

/** A fragment host's part. */
public class G_2 {
}
