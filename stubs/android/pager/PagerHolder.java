/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

/** The pager an accessibility action moves. */
public class PagerHolder {
    public ViewPager2 pager;
}
