/*
 * Mutable elapsed-time state shared with ConferenceTimerTask: the service that broadcasts, the
 * Timer that drives the ticks, and the counters the task advances.
 */
package servicecore;

import com.bribetec.service.CoreService;

import java.util.Timer;

/**
 * The running time of a conference, counted by ConferenceTimerTask once a second.
 */
public class ConferenceTimer {
    public final CoreService service;
    public Timer timer;
    public int seconds;
    public int minutes;
    public int hours;

    public ConferenceTimer(CoreService service) {
        this.service = service;
    }
}
