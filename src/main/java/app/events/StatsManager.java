/*
 * Turns message outcomes into EventReport records and routes reports to the ReportManager. Each
 * log method gathers a message id and an event type, often from an Intent, adds a time and event
 * code, and calls logEvent, which drops records missing either string and passes the rest to
 * dispatch. dispatch chooses a processor by report kind, runs a ReportJob on the manager's
 * executor when uploads of that kind are enabled, and schedules a ReportUploadTask through Holder.
 * It also acts as a metadata loader whose work runs on a short-lived single-thread executor.
 */
package app.events;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import processors.EventProcessor;
import processors.StatsProcessor;
import reporting.ReportManager;
import reporting.ReportUploadTask;
import reports.EventReport;
import reports.Report;
import reports.StatsEvent;

public final class StatsManager implements S.MetadataLoader {
    public static volatile StatsManager instance;
    public Context context;

    /**
     * Double-checked locking on the volatile field builds the instance once; the context passed on
     * later calls is ignored.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    public StatsManager(Context context) {
        this.context = context;
    }

    @Override
    public final void load(j1.MetadataLoaderCallback callback) {
        S.LoaderThreadFactory threadFactory = new S.LoaderThreadFactory("EmojiCompatInitializer");
        // With no core threads, at most one thread and core timeout allowed, jobs run one at a
        // time in queue order and the thread exits after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque(),
                threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new S.MetadataLoadJob(this, callback, executor, 0));
    }

    public final void dispatch(Report event) {
        if (event instanceof StatsEvent) {
            StatsEvent telemetryEvent = (StatsEvent) event;
            ReportManager statisticManager = ReportManager.getInstance(context);
            // Stats events are queued only when stats upload is enabled in the manager's config;
            // otherwise the event is dropped without notice.
            if (statisticManager.getConfig().statsUploadEnabled == true) {
                ReportJob statisticBatchProcessor =
                        new ReportJob(statisticManager.context, telemetryEvent,
                                (StatsProcessor) statisticManager.statsProcessor);
                statisticManager.executor.execute(statisticBatchProcessor);
                ReportUploadTask uploadTask = new ReportUploadTask(statisticManager, 1);
                // ReportUploadTask gets 1 here and 0 in the EventReport branch; both are scheduled
                // with the value 30.
                Holder.getInstance(statisticManager.context).schedule(30, uploadTask);
            }
        } else if (event instanceof EventReport) {
            EventReport telemetryException = (EventReport) event;
            ReportManager statisticManager = ReportManager.getInstance(context);
            // EventReport takes the same path, gated by eventUploadEnabled; a Report of any other
            // kind is ignored.
            if (statisticManager.getConfig().eventUploadEnabled == true) {
                ReportJob crashBatchProcessor =
                        new ReportJob(statisticManager.context, telemetryException,
                                (EventProcessor) statisticManager.eventProcessor);
                statisticManager.executor.execute(crashBatchProcessor);
                ReportUploadTask uploadTask = new ReportUploadTask(statisticManager, 0);
                Holder.getInstance(statisticManager.context).schedule(30, uploadTask);
            }
        }
    }

    public final void onMessage(String packageName, Intent intent, int resultCode, String payload) {
        String messageId = intent.getStringExtra("messageId");
        // A missing eventMessageType extra becomes -1 before it is converted to text.
        String messageType =
                SystemUtils.errorCodeToString(intent.getIntExtra("eventMessageType", -1));
        logEvent(
                packageName,
                messageType,
                messageId,
                resultCode,
                System.currentTimeMillis(),
                payload);
    }

    public final void logEventError(String s, Intent intent, String s2) {
        String messgeid = intent.getStringExtra("messageId");
        String eventType =
                SystemUtils.errorCodeToString(intent.getIntExtra("eventMessageType", -1));
        // Server errors are recorded with event code 5001 and the current time.
        int statEventCodeServerError = 5001;
        logEvent(s, eventType, messgeid, statEventCodeServerError, System.currentTimeMillis(), s2);
    }

    public final void logException(String packageName, Intent intent, Throwable th) {
        // Without an intent there is no message id, so nothing is logged; th must not be null,
        // since its message becomes the event value.
        if (intent == null) {
            return;
        }
        String messgeid = intent.getStringExtra("messageId");
        String messageType =
                SystemUtils.errorCodeToString(intent.getIntExtra("eventMessageType", -1));
        int statEventCodeServerError = 5001;
        logEvent(
                packageName,
                messageType,
                messgeid,
                statEventCodeServerError,
                System.currentTimeMillis(),
                th.getMessage());
    }

    public final void logEvent(
            String packageName,
            String eventType,
            String messageId,
            int eventId,
            long eventTime,
            String eventValue) {
        // Both the type and the message id are required; null or empty in either drops the event,
        // e.g. an intent without a messageId extra logs nothing.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(messageId)) {
            return;
        }
        EventReport eventLogger = new EventReport();
        // Category 1000, report type 1001 and the sdkVersion string below are the same in every
        // record built here.
        eventLogger.category = 1000;
        eventLogger.reportType = 1001;
        eventLogger.eventType = eventType;
        eventLogger.messageId = messageId;
        eventLogger.eventCode = eventId;
        eventLogger.eventTime = eventTime;
        eventLogger.eventValue = eventValue;
        eventLogger.packageName = packageName;
        eventLogger.sdkVersion = "3_6_18";
        dispatch(eventLogger);
    }

    /**
     * Same as logEvent with the event time set to now.
     */
    public final void logEventWithCode(
            String packageName, String eventType, String messageId, int eventId, String eventValue) {
        logEvent(
                packageName,
                eventType,
                messageId,
                eventId,
                System.currentTimeMillis(),
                eventValue);
    }

    public final void logCustomEvent(
            String packageName, String eventType, String messageId, String eventValue) {
        // Custom events are recorded with code 4002 and the current time.
        int statEventCodeServerError = 4002;
        logEvent(
                packageName,
                eventType,
                messageId,
                statEventCodeServerError,
                System.currentTimeMillis(),
                eventValue);
    }

    /**
     * Leaves context unset; getInstance never uses this constructor.
     */
    public StatsManager() {}
}
