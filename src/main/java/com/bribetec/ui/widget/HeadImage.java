/*
 * Holds an ordered table of nineteen drawable resource ids, nine in the 000 series and ten in the
 * 100 series, to be picked by index from 0 to 18.
 */
package com.bribetec.ui.widget;

import com.bribetec.R;

public class HeadImage {
    /**
     * Callers pick entries by position, so inserting an entry shifts every later index.
     */
    public static int[] colors = {
            R.drawable.color_000,
            R.drawable.color_001,
            R.drawable.color_002,
            R.drawable.color_003,
            R.drawable.color_004,
            R.drawable.color_005,
            R.drawable.color_006,
            R.drawable.color_007,
            R.drawable.color_008,

            R.drawable.color_100,
            R.drawable.color_101,
            R.drawable.color_102,
            R.drawable.color_103,
            R.drawable.color_104,
            R.drawable.color_105,
            R.drawable.color_106,
            R.drawable.color_107,
            R.drawable.color_108,
            R.drawable.color_109
    };
}
