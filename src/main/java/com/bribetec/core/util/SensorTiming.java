package com.bribetec.core.util;

import java.util.HashMap;

public abstract class SensorTiming {

    static {
        new HashMap<>();
    }

    /**
     * Milliseconds from System.currentTimeMillis. ProximitySensorListener ignores events that
     * arrive within 1500 ms after this time.
     */
    public static long lastSensorTime = 0L;
}
