/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package androidx.viewpager2.adapter;

/** A fragment state adapter's part. */
public class i_2 {
}
