/*
 * Looks up a contact name for a phone number through ContactsCache, records the outcome in a
 * per-resolver cache and hands it to a listener through Runnables posted on the resolver's
 * Handler. The Handler is created when the singleton is built, so it posts to the looper of the
 * thread that first calls getInstance. An IOException during the lookup posts an error runnable
 * with status 4 instead, and other exceptions reach the caller.
 */
package com.bribetec.core.util;

import dispatch.NameErrorRunnable;
import handlers.NameResultRunnable;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bribetec.SinuToneApplication;

import java.io.IOException;
import java.util.HashMap;

/**
 * 联系人识别模块，用于异步识别联系人信息
 */
public final class NameResolver {

    public static NameResolver instance;

    public final Object lock = new Object();
    public boolean active = true;
    public boolean ready = true;
    public int successCount = 0;
    public int failureCount = 0;
    public final Handler handler = new Handler();

    public final HashMap<String, String> nameCache = new HashMap<>();



    /**
     * Creates the single instance lazily, checking again inside the class lock so that two
     * concurrent first calls do not both build one.
     */
    public static NameResolver getInstance() {
        if (instance == null) {
            synchronized (NameResolver.class) {
                if (instance == null) {
                    instance = new NameResolver();
                }
            }
        }
        return instance;
    }


    public static void resolveName(NameResolver resolver, String phoneNumber, Integer token, NameLoadListener listener) {
        try {
            Context applicationContext = SinuToneApplication.getApplication();
            String name = ContactsCache.getName(applicationContext, phoneNumber);
            boolean hasName = !TextUtils.isEmpty(name);
            Handler handler = resolver.handler;
            final HashMap<String, String> nameCache = resolver.nameCache;
            if (hasName) {
                // An empty or null name removes any earlier entry, so a number that no longer has
                // a name loses its stale cached value.
                nameCache.put(phoneNumber, name);
            } else {
                nameCache.remove(phoneNumber);
            }
            // The result runnable is posted whether or not a name was found, carrying the name
            // exactly as returned, with status 1.
            handler.post(new NameResultRunnable(resolver, listener, name, phoneNumber, token, 1));
        } catch (Exception e) {
            // Only I/O failures are handled here; anything else propagates.
            if (!(e instanceof IOException)) {
                throw e;
            }
            resolver.handler.post(new NameErrorRunnable(resolver, listener, token, 4));
            e.printStackTrace();
        }

    }
}
