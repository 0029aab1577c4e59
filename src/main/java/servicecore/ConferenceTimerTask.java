/*
 * A Timer tick that formats the current counters, broadcasts them, and only then advances the
 * clock, so each broadcast shows the time before that tick's increment.
 */
package servicecore;

import android.content.Intent;

import com.bribetec.ui.call.UIAction;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Advances the conference time by one second and broadcasts it as "hh:mm:ss" (or "mm:ss").
 */
public class ConferenceTimerTask extends TimerTask {
    private final ConferenceTimer timer;

    public ConferenceTimerTask(ConferenceTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Hours appear only once nonzero: 0h 5m 7s gives "05:07", while 1h 0m 3s gives "01:00:03".
        // Locale.US keeps the digits ASCII.
        String text = timer.hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", timer.hours, timer.minutes, timer.seconds)
                : String.format(Locale.US, "%02d:%02d", timer.minutes, timer.seconds);
        Intent intent = new Intent(UIAction.ACTION_CALL_TIME);
        intent.putExtra("call_time_str", text);
        timer.service.sendBroadcast(intent);
        timer.seconds++;
        // Seconds roll over into minutes at 60, and minutes into hours at 60; hours never wrap.
        if (timer.seconds == 60) {
            timer.seconds = 0;
            timer.minutes++;
            if (timer.minutes == 60) {
                timer.minutes = 0;
                timer.hours++;
            }
        }
    }
}
