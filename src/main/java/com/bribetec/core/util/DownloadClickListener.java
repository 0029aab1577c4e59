/*
 * Handles a button on an update dialog by passing the download URL from the version response,
 * together with the owning activity, to PushUtils.downloadApk. The button index is ignored.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.bribetec.data.remote.response.VersionResponse;

/** 升级弹窗中下载按钮的点击监听器。 */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final VersionResponse response;

    public DownloadClickListener(Activity activity, VersionResponse response) {
        this.activity = activity;
        this.response = response;
    }

    /**
     * 点击下载按钮时使用版本信息中的下载地址。
     * @param dialogInterface 弹窗接口
     * @param i 按钮编号
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The URL is read at click time, not at construction, so the response must be non-null
        // when the click happens.
        String downloadUrl = this.response.getDownload_url();
        PushUtils.downloadApk(this.activity, downloadUrl);
    }
}
