/*
 * Loads avatar images through the Universal Image Loader singleton and lets callers force a
 * refresh. A positive cache version is appended to the URL as a v query parameter, so a new
 * version yields a new cache key. Invalidation removes both the plain URL and the versioned URL
 * from the memory and disk caches. Every method that touches the loader first makes sure it is
 * initialised. A flag in shared preferences clears the cache once, for the first avatar URL
 * displayed while the flag is unset.
 */
package com.bribetec.core.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * UIL 头像加载（含主动失效与缓存自愈）。
 */
public class AvatarLoader {

    /**
     * Once this is stored as true, migrateLegacyBlurryCache returns early and clears nothing.
     */
    private static final String PREF_AVATAR_CACHE_MIGRATED = "avatar_disk_cache_migrated_v1";

    /**
     * Built lazily by options(), without locking, and then reused by every load.
     */
    private static DisplayImageOptions avatarOptions;

    /**
     * "a.png" with version 5 gives "a.png?v=5", and "a.png?s=1" gives "a.png?s=1&v=5". A version
     * of 0 or less returns the URL unchanged, and a blank URL returns an empty string.
     */
    public static String displayUrl(String avatarUrl, long cacheVersion) {
        if (com.bribetec.core.util.PushUtils.isBlank(avatarUrl)) {
            return "";
        }
        if (cacheVersion <= 0L) {
            return avatarUrl;
        }
        return util.StringUtils.toStringBuilder(avatarUrl).append(avatarUrl.contains("?") ? "&" : "?")
                .append("v=").append(cacheVersion)
                .toString();
    }

    private static void ensureImageLoaderInitialized() {
        if (!ImageLoader.getInstance().isInited()) {
            // Initialises through the application object so the cache and display calls that
            // follow have a configured loader.
            com.bribetec.SinuToneApplication.getApplication().initImageLoader();
        }
    }

    public static void invalidateCache(String url) {
        if (com.bribetec.core.util.PushUtils.isBlank(url)) {
            return;
        }
        ensureImageLoaderInitialized();
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Clears both keys because earlier loads may have cached either the plain or the versioned
     * URL. With a version of 0 or less, both calls hit the same key.
     */
    public static void invalidateCacheForUser(String avatarUrl, long cacheVersion) {
        invalidateCache(avatarUrl);
        invalidateCache(displayUrl(avatarUrl, cacheVersion));
    }

    public static void load(ImageView view, String avatarUrl, long cacheVersion) {
        load(view, displayUrl(avatarUrl, cacheVersion));
    }

    public static void loadForCurrentUser(ImageView imageView) {
        com.bribetec.data.local.UserData user = com.bribetec.data.local.UserData.getInstance();
        load(imageView, user.avatar, user.avatarCacheVersion);
    }

    /**
     * Clears the cache only for the URL passed on the first call while the flag is unset, then
     * sets the flag, so later avatars keep their cached images.
     */
    private static void migrateLegacyBlurryCache(String displayUrl) {
        android.content.SharedPreferences prefs = com.bribetec.SinuToneApplication.getApplication()
                .getSharedPreferences("sut_preferences", android.content.Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_AVATAR_CACHE_MIGRATED, false)) {
            return;
        }
        invalidateCache(displayUrl);
        prefs.edit().putBoolean(PREF_AVATAR_CACHE_MIGRATED, true).apply();
    }

    public static void onUserSessionCleared(String avatarUrl, long cacheVersion) {
        invalidateCacheForUser(avatarUrl, cacheVersion);
    }

    private static DisplayImageOptions options() {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(2131231221)
                    .showImageForEmptyUri(2131231221)
                    .showImageOnFail(2131231221)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return avatarOptions;
    }

    public static void load(ImageView imageView, String avatarUrl) {
        if (imageView == null) {
            return;
        }
        ensureImageLoaderInitialized();
        // Cancelling first stops an earlier request on a recycled view from overwriting this one.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A blank URL shows the placeholder as the view's background with no image, without going
        // through the loader.
        if (com.bribetec.core.util.PushUtils.isBlank(avatarUrl)) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(2131231221);
            return;
        }
        // Clears the placeholder background so it does not show behind the loaded avatar.
        imageView.setBackgroundResource(0);
        migrateLegacyBlurryCache(avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, imageView, options());
    }

}
