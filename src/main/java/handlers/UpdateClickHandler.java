/*
 * Starts the download of the APK at the version reply's download_url on any button press. The
 * which argument is ignored, and the dialog is not dismissed here.
 */
package handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.bribetec.core.util.PushUtils;
import com.bribetec.data.remote.response.VersionResponse;

/**
 * The forced-update dialog's button: downloads the new version. Kind 6 is the only kind.
 */
public final class UpdateClickHandler implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final VersionResponse response;

    public UpdateClickHandler(Activity activity, VersionResponse response, int kind) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is passed along as the context for the download.
        PushUtils.downloadApk(activity, response.getDownload_url());
    }
}
