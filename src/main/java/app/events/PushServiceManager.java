package app.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class PushServiceManager {
   public static PushServiceManager instance;
   public Context context;
   public Handler handler;
   public HandlerThread handlerThread;
   public boolean started;

   /**
    * Tears down the reporter's device-info listener, if there is one, and always clears sampleData.
    */
   public static void shutdown(PushServiceManager manager) {
      DeviceInfoReporter reporter = DeviceInfoReporter.getInstance();
      DeviceInfoListener listener = reporter.listener;
      if (listener != null) {
         boolean keepReceiver = false;
         try {
            // A ReportSink mode other than 0 keeps the receiver and its pending messages. If the
            // sink is missing, keepReceiver stays false and the receiver is unregistered.
            keepReceiver = listener.context.mode != 0;
         } catch (Exception e) {
         }

         if (!keepReceiver) {
            if (listener.workerHandler.hasMessages(1)) {
               listener.workerHandler.removeMessages(1);
            }

            if (listener.workerHandler.hasMessages(2)) {
               listener.workerHandler.removeMessages(2);
            }

            listener.context.unregisterReceiver(listener.receiver);
         }

         listener.lastResult = null;
         listener.usageStats.reset();
         HandlerThread workerThread = listener.workerThread;
         if (workerThread != null) {
            // quitSafely lets messages already due finish and drops delayed ones; the reference is
            // cleared afterwards.
            workerThread.quitSafely();
            listener.workerThread = null;
         }

         DeviceInfoListener current = reporter.listener;
         synchronized(DeviceInfoListener.LOCK) {
            current.statsRecord = null;
         }

         reporter.listener = null;
      }

      reporter.sampleData = null;
   }
}
