/*
 * Dispatches Android messages to one of five behaviours, chosen by mode at construction, and each
 * behaviour casts owner to its own type. Mode 0 schedules a delayed 102 on every client's handler,
 * and mode 2 updates a DeviceInfoReporter under its lock. Mode 3 decides whether a usage session
 * is due for a report. The default mode starts the shared PushServiceManager worker (101) or
 * refreshes the configuration once a day from the network (102). The refresh writes PrefsHolder
 * thresholds that the mode 3 check reads, and Long.MAX_VALUE there means the server sent none.
 */
package app.events;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bribetec.core.util.PushUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handler whose behaviour is fixed by mode: 0 network clients, 1 log settings, 2
 * DeviceInfoReporter, 3 DeviceInfoListener, anything else ReportSink and the daily config
 * refresh. owner is cast to the type matching the mode, so an owner of another type fails with
 * ClassCastException on the first message.
 */
public final class MessageHandler extends Handler {
   /**
    * Set once in the constructor; it selects the branch in handleMessage for every message this
    * handler receives.
    */
   public final int mode;
   public final Object owner;

   /**
    * The no-argument Handler constructor attaches to the Looper of the constructing thread, and
    * this form always runs in mode 2.
    */
   public MessageHandler(DeviceInfoReporter reporter) {
      super();
      this.mode = 2;
      this.owner = reporter;
   }

   /**
    * General form: the caller chooses the Looper and must pass an owner whose type matches mode.
    */
   public MessageHandler(Object owner, Looper looper, int mode) {
      super(looper);
      this.mode = mode;
      this.owner = owner;
   }

   private void handleNetworkMessage(Message message) {
      switch(message.what) {
      case 200:
         // The client list stays locked while the loop posts, so no client can be added or removed
         // mid-loop; each client's handler receives message 102 after 10 000 ms.
         synchronized(((ClientList)this.owner).clients) {
            for (ClientEntry entry : ((ClientList)this.owner).clients) {
               entry.owner.handler.sendEmptyMessageDelayed(102, 10000L);
            }
         }
         break;
      case 201:
         synchronized(((ClientList)this.owner).clients) {
            for (ClientEntry entry : ((ClientList)this.owner).clients) {
            }
         }
         break;
      default:
      }
   }

   private void handleReporterMessage(Message message) {
      // All three reporter cases run while holding the reporter's lock, so they never interleave
      // with code synchronised on the same lock.
      synchronized(((DeviceInfoReporter)this.owner).lock) {
         switch(message.what) {
         case 0:
            // For what 0, obj must be a HashMap; it is passed together with the reporter to
            // fillNetworkInfo.
            DeviceInfoReporter.fillNetworkInfo((DeviceInfoReporter)this.owner, (HashMap)message.obj);
            return;
         case 1:
            ((DeviceInfoReporter)this.owner).state = 0;
            // What 1 resets state to 0 and cancels any running fetch, allowing interruption,
            // before reporting again.
            if (((DeviceInfoReporter)this.owner).fetchTask != null) {
               ((DeviceInfoReporter)this.owner).fetchTask.cancel(true);
            }

            ((DeviceInfoReporter)this.owner).report();
            return;
         case 3:
            // What 3 stores a String obj in deviceInfo when both exist; report still runs when obj
            // or deviceInfo is null.
            if (message.obj != null) {
               String value = (String)message.obj;
               if (((DeviceInfoReporter)this.owner).deviceInfo != null) {
                  ((DeviceInfoReporter)this.owner).deviceInfo.value = value;
               }
            }

            ((DeviceInfoReporter)this.owner).report();
            return;
         default:
         }
      }
   }

   /**
    * Reads a boolean through reflection on RomInfo.buildClass; a null class, a null field or an
    * IllegalAccessException all give false, so the matching channel test fails.
    */
   private static boolean readBuildFlag(Field field) {
      Class buildClass = RomInfo.buildClass;
      if (buildClass != null && field != null) {
         try {
            return field.getBoolean(buildClass);
         } catch (IllegalAccessException e) {
         }
      }

      return false;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(this.mode) {
      case 0:
         this.handleNetworkMessage(message);
         return;
      // Mode 1 defers to the base Handler, whose handleMessage does nothing.
      case 1:
         super.handleMessage(message);
         return;
      case 2:
         this.handleReporterMessage(message);
         return;
      // Mode 3: what 1 refreshes the listener with false, and what 2 runs the session report
      // check.
      case 3:
         switch(message.what) {
         case 1:
            ((DeviceInfoListener)this.owner).refresh(false);
            return;
         // obj, when present, is a Boolean. forced=true skips every time and threshold test, but
         // the f_d_d preference (default true) still gates the whole report.
         case 2: {
            boolean forced;
            if (message.obj != null) {
               forced = (Boolean)message.obj;
            } else {
               forced = false;
            }

            DeviceInfoListener callback = (DeviceInfoListener)this.owner;
            if (PrefsHolder.instance.prefs.getBoolean("f_d_d", true)) {
               if (!forced) {
                  // Unforced path: the saved networkId must be non-null and equal to the current
                  // Wi-Fi field 1, and the session must have lasted at least sessionInterval.
                  // Example: with no server value the interval is 1 800 000 ms (30 minutes), so a
                  // session that started 40 minutes ago passes and one that started 20 minutes ago
                  // returns.
                  long now = System.currentTimeMillis();
                  long sessionStart = callback.usageStats.startTime;
                  long sessionInterval = PrefsHolder.instance.prefs.getLong("d_s_c_t", Long.MAX_VALUE);
                  // The config refresh stores Long.MAX_VALUE when the server omits d_s_c_t, so
                  // that value means "use the built-in default" here.
                  if (sessionInterval == Long.MAX_VALUE) {
                     sessionInterval = 1800000L;
                  }

                  String networkId = callback.usageStats.networkId;
                  if (networkId == null || !networkId.equals(DeviceUtils.getWifiInfoField(callback.context, 1)) || now - sessionStart < sessionInterval) {
                     return;
                  }

                  // The last report must be strictly more than minInterval ago, 172 800 000 ms (48
                  // hours) by default; at exactly 48 hours the check still returns.
                  long lastReport = callback.usageStats.lastReportTime;
                  long minInterval = PrefsHolder.instance.prefs.getLong("d_m_i", Long.MAX_VALUE);
                  if (minInterval == Long.MAX_VALUE) {
                     minInterval = 172800000L;
                  }

                  if (System.currentTimeMillis() - lastReport <= minInterval) {
                     return;
                  }

                  // When d_n_s is on, the elapsed session time is added to duration before it is
                  // tested, and that update stays in usageStats even when the threshold check
                  // returns. Example: a stored duration of 10 h plus a session that started 40 h
                  // ago gives 50 h, which passes the 48 h default.
                  if (PrefsHolder.instance.prefs.getBoolean("d_n_s", false)) {
                     long threshold = PrefsHolder.instance.prefs.getLong("d_s_t", Long.MAX_VALUE);
                     if (threshold == Long.MAX_VALUE) {
                        threshold = 172800000L;
                     }

                     UsageStats currentStats = callback.usageStats;
                     long previousDuration = currentStats.duration;
                     currentStats.duration = System.currentTimeMillis() - currentStats.startTime + previousDuration;
                     if (callback.usageStats.duration <= threshold) {
                        return;
                     }
                  }
               }

               // Copies start time and duration into statsRecord and sends message 1 to its
               // reporter's handler. lastReportTime is then stamped and saved, so the next check
               // measures from this send.
               StatsRecord record = callback.statsRecord;
               UsageStats stats = callback.usageStats;
               long startTime = stats.startTime;
               long duration = stats.duration;
               record.startTime = startTime;
               record.duration = duration;
               record.reporter.handler.obtainMessage(1).sendToTarget();
               stats = callback.usageStats;
               stats.lastReportTime = System.currentTimeMillis();
               callback.usageStats.save();
            }
            return;
         }
         default:
            return;
         }
      default:
         switch(message.what) {
         // Repeated 101 messages are tolerated. The singleton is created lazily, and its context
         // and PrefsHolder are refreshed each time. The started flag ensures the worker thread,
         // its handler and the preferences listener are created only once.
         case 101: {
            ReportSink sink = (ReportSink)this.owner;
            if (!sink.initialized) {
               sink.initialized = true;
            }

            if (PushServiceManager.instance == null) {
               PushServiceManager.instance = new PushServiceManager();
            }

            PushServiceManager manager = PushServiceManager.instance;
            manager.context = sink;
            PrefsHolder.init(sink);
            if (manager.started) {
               return;
            }

            manager.started = true;
            // The thread must be started before getLooper; the handler built on its Looper runs
            // posted work on that thread.
            manager.handlerThread = new HandlerThread("metoknlp_cl");
            manager.handlerThread.start();
            manager.handler = new Handler(manager.handlerThread.getLooper());
            PrefsChangeListener listener = new PrefsChangeListener(manager);
            PrefsHolder prefsHolder = PrefsHolder.instance;
            synchronized(prefsHolder.listeners) {
               prefsHolder.listeners.add(listener);
            }

            // Tests the static ReportSink.instance rather than sink, and posts DeferredJob 19 to
            // the worker only if that instance is initialised and the handler exists.
            ReportSink current = ReportSink.instance;
            if (current.initialized) {
               Handler handler = manager.handler;
               if (handler != null) {
                  handler.post(new androidx.activity.DeferredJob(19, manager));
               }
            }
            return;
         }
         case 102: {
            PrefsHolder prefsHolder = PrefsHolder.instance;
            SharedPreferences prefs = prefsHolder.prefs;
            // Runs at most once per calendar day. config_update_time holds the last successful day
            // as yyyy-MM-dd, and its default "0" never matches, so the first run always proceeds.
            String lastUpdate = prefs.getString("config_update_time", "0");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (lastUpdate.equals(today)) {
               return;
            }

            String channel;
            // Picks the channel suffix for both requests. When RomInfo.isMiui() is false, the ROM
            // name is used. Otherwise a region other than CN (CN is assumed when the property is
            // missing) gives global. Failing that, the alpha, dev and stable build flags are tried
            // in that order, with alpha as the fallback.
            if (!RomInfo.isMiui()) {
               channel = "3rdROM-" + RomInfo.romName;
            } else if (!PushUtils.getSystemProperty("ro.product.locale.region", "CN").equals("CN")) {
               channel = "global";
            } else if (RomInfo.isMiui() && readBuildFlag(RomInfo.alphaField)) {
               channel = "alpha";
            } else if (RomInfo.isMiui() && readBuildFlag(RomInfo.devField)) {
               channel = "dev";
            } else if (RomInfo.isMiui() && readBuildFlag(RomInfo.stableField)) {
               channel = "stable";
            } else {
               channel = "alpha";
            }

            String timeConfig = DeviceUtils.requestConfig("t_" + channel);
            if (timeConfig == null || timeConfig.isEmpty()) {
               // retry up to five more times before giving up
               int retries = 0;
               do {
                  timeConfig = DeviceUtils.requestConfig("t_" + channel);
               } while ((timeConfig == null || timeConfig.isEmpty()) && ++retries != 5);

               // retries reaches 5 only when the final attempt also came back empty.
               // config_update_time is left unchanged, so a later 102 tries again.
               if (retries == 5) {
                  return;
               }
            }

            // The payload comes as a JSON string under data, hence the second parse. s_f, f_d_d
            // and m_s_u are committed before the stamps are compared, so they are kept even if a
            // stamp fails to parse.
            try {
               JSONObject response = new JSONObject(timeConfig);
               JSONObject data = new JSONObject(response.getString("data"));
               String oldStamp = prefs.getString("s_f", "");
               String newStamp = data.optString("s_f", "");
               boolean enabled = data.optInt("f_d_d", 0) == 1;
               SharedPreferences.Editor editor = prefs.edit();
               editor.putString("s_f", newStamp);
               editor.putBoolean("f_d_d", enabled);
               editor.putString("m_s_u", data.optString("m_s_u", "https://metok.sys.miui.com"));
               editor.commit();
               // Stamps use yyyyMMddHHmm. If both are non-empty and the new one is not later than
               // the stored one, today is marked done and the flag fetch is skipped. An empty
               // stamp on either side always goes on to the flag fetch.
               DateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
               if (oldStamp != null && !oldStamp.isEmpty() && newStamp != null && !newStamp.isEmpty()) {
                  Date oldDate = format.parse(oldStamp);
                  Date newDate = format.parse(newStamp);
                  if (newDate.before(oldDate) || newDate.equals(oldDate)) {
                     SharedPreferences.Editor updateEditor = prefsHolder.prefs.edit();
                     updateEditor.putString("config_update_time", today);
                     updateEditor.commit();
                     prefsHolder.notifyChanged();
                     return;
                  }
               }
            } catch (Exception e) {
               // Any JSON or date-parse error ends the refresh without marking today, so the next
               // 102 retries.
               return;
            }

            String flagConfig = DeviceUtils.requestConfig("f_" + channel);
            if (flagConfig == null || flagConfig.isEmpty()) {
               // retry up to five more times before giving up
               int retries = 0;
               do {
                  flagConfig = DeviceUtils.requestConfig("f_" + channel);
               } while ((flagConfig == null || flagConfig.isEmpty()) && ++retries != 5);

               if (retries == 5) {
                  return;
               }
            }

            // Each threshold is stored as Long.MAX_VALUE when the server omits it, which the mode
            // 3 check reads as "use the built-in default". d_n_s is stored as a boolean taken from
            // a 0/1 int.
            try {
               JSONObject response = new JSONObject(flagConfig);
               JSONObject data = new JSONObject(response.getString("data"));
               SharedPreferences.Editor editor = prefs.edit();
               editor.putLong("d_m_i", data.optLong("d_m_i", Long.MAX_VALUE));
               editor.putBoolean("d_n_s", data.optInt("d_n_s", 0) == 1);
               editor.putLong("d_s_t", data.optLong("d_s_t", Long.MAX_VALUE));
               editor.putLong("d_s_c_t", data.optLong("d_s_c_t", Long.MAX_VALUE));
               editor.commit();
            } catch (Exception e) {
               return;
            }

            // Reached only when both responses parsed: today is recorded and notifyChanged is
            // called so listeners see the new values.
            SharedPreferences.Editor updateEditor = prefsHolder.prefs.edit();
            updateEditor.putString("config_update_time", today);
            updateEditor.commit();
            prefsHolder.notifyChanged();
            return;
         }
         default:
         }
      }
   }
}
