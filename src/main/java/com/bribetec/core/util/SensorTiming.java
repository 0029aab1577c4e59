/*
 * Shared wall-clock time in milliseconds that ProximitySensorListener compares against to suppress
 * events.
 */
package com.bribetec.core.util;

public abstract class SensorTiming {

    public static long lastSensorTime = 0L;
}
