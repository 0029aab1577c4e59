package com.bribetec.core.util;

import com.bribetec.data.remote.response.VersionResponse;

/** 检查应用更新结果的回调接口。 */
public interface UpdateCheckCallback {
    /** 发现新版本。 */
    void onUpdateAvailable(VersionResponse versionResponse);
    /** 当前已经是最新版本。 */
    void onLatest();
    /** 检查更新过程中发生错误。 */
    void onError(String errorMsg);
}
