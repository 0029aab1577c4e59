/*
 * Holds one shared two-thread pool for background work and a Handler on the main looper for
 * posting results back to the UI thread.
 */
package com.bribetec.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用级线程池和主线程 Handler。
 */
public abstract class AppExecutors {
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
