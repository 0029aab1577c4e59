/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package app.events;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Future;

/** Collects device information for the push SDK's reports. */
public final class DeviceInfoReporter {
    private static DeviceInfoReporter instance;
    public final Object lock = new Object();
    public int state;
    public Future<?> fetchTask;
    public DeviceInfo deviceInfo = new DeviceInfo();
    public DeviceInfoListener listener;
    public Object sampleData;
    public Handler handler;

    public static synchronized DeviceInfoReporter getInstance() {
        if (instance == null) {
            instance = new DeviceInfoReporter();
            instance.handler = new MessageHandler(instance, Looper.getMainLooper(), 2);
        }
        return instance;
    }

    public static void fillNetworkInfo(DeviceInfoReporter reporter, HashMap info) {
        reporter.sampleData = info;
    }

    public void report() {
        state = 1;
        log.Logger.info("device info " + deviceInfo.value + " " + sampleData);
    }
}
