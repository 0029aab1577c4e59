/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package compat;

import android.content.ClipData;
import android.view.ContentInfo;

/** A received content's parts. */
public interface ContentInfoHolder {
    ClipData getClip2();

    int getFlags2();

    int getSource2();

    ContentInfo getContentInfo();
}
