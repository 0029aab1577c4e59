package com.bribetec.core.util;

import com.bribetec.SinuToneApplication;

/**
 * Drops what the app keeps in memory about the previous account before another one signs in.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static void reset() {
        SinuToneApplication.getApplication().setCacheClientModel(null);
        NameResolver.getInstance().nameCache.clear();
        ContactsCache.searchResults.clear();
    }
}
