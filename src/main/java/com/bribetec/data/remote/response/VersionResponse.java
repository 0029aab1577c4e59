/*
 * Holds the update-check reply: version name, version code, force flag and download URL, with JSON
 * keys fixed by SerializedName. hasUpdate is the one derived value; it depends only on whether the
 * version name and the URL are both non-blank.
 */
package com.bribetec.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.bribetec.core.util.PushUtils;

/** 检查更新 */
public class VersionResponse extends BaseResponse {

    @SerializedName("latest_version")
    private String latest_version;

    /**
     * Defaults to 0 when absent; nothing in this class compares it with the installed version.
     */
    @SerializedName("latest_version_code")
    private int latest_version_code;

    @SerializedName("force_update")
    private boolean force_update;

    @SerializedName("download_url")
    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public int getLatest_version_code() {
        return latest_version_code;
    }

    /**
     * Returns true only when neither latest_version nor download_url is blank by
     * PushUtils.isBlank; for example version 2.1 with an empty URL returns false. It ignores
     * latest_version_code and force_update.
     */
    public boolean hasUpdate() {
        return !PushUtils.isBlank(latest_version) && !PushUtils.isBlank(download_url);
    }

    /**
     * Read independently of hasUpdate, so this can be true while hasUpdate is false; when the flag
     * is absent it reads as false.
     */
    public boolean isForce_update() {
        return force_update;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public void setLatest_version_code(int latest_version_code) {
        this.latest_version_code = latest_version_code;
    }
}
