/*
 * Turns each proximity reading into a hide or show decision and applies it to every activity the
 * manager tracks.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.HashSet;

public final class ProximitySensorListener implements SensorEventListener {

    public final ProximityScreenManager manager;

    public ProximitySensorListener(ProximityScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.timestamp == 0L) {
            return;
        }
        float range = sensorEvent.sensor.getMaximumRange();
        // Events within 1500 ms of SensorTiming.lastSensorTime are ignored; this class only reads
        // that time and never updates it.
        if (System.currentTimeMillis() - SensorTiming.lastSensorTime < 1500L) {
            return;
        }

        final ProximityScreenManager manager = this.manager;

        boolean hidden;
        float distance = sensorEvent.values[0];
        hidden = false;
        // The threshold depends on the sensor's maximum range: at 1023 or more it hides below
        // 4.001, at 255 or more only at 0 or less, and below that under min(range, 4.001). For
        // example, range 5 with distance 3 hides, and range 1 with distance 1 shows.
        if(range >= 1023f) {
            hidden = distance < 4.001f;

        }else if(range >= 255f) {
            hidden = distance <= 0.0f;

        }else {

            if (range > 4.001f) range = 4.001f;
            hidden = distance < range;
        }

        for (final Activity activity : (HashSet<Activity>)manager.activities) {
            ProximityScreenManager.setContentHidden(activity, hidden);
        }

    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }
}
