/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package tasks;

import android.content.Context;

import app.events.StatsUploadRequest;

/** Uploads one tiny-data item. */
public final class TinyDataTask implements Runnable {
    private final Context context;
    private final StatsUploadRequest item;

    public TinyDataTask(Context context, StatsUploadRequest item, int kind) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void run() {
        com.bribetec.core.util.PushUtils.uploadTinyData(context, item);
    }
}
