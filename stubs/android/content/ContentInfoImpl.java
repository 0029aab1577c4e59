/*
 * Stand-in for emoji2 and core internals merged into the app, under names no served version has.
 */
package content;

import android.content.ClipDescription;
import android.net.Uri;

/** Content passed in with its permissions. */
public interface ContentInfoImpl {
    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInputContentInfo();

    Uri getContentUri();
}
