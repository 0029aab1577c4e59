package app.events;

import logging.Logger;

/**
 * Each call goes to first, then second, and a null logger is skipped. An exception thrown by first
 * stops second from being called.
 */
public final class CompositeLogger implements Logger {
    public final Logger first;
    public final Logger second;

    public CompositeLogger(Logger primary, EventLogger secondary) {
        this.first = primary;
        this.second = secondary;
    }

    @Override
    public final void error(String str, Throwable th) {
        if (first != null) {
            first.error(str, th);
        }
        if (second != null) {
            second.error(str, th);
        }
    }

    @Override
    public final void info(String str) {
        if (first != null) {
            first.info(str);
        }
        if (second != null) {
            second.info(str);
        }
    }
}
