package app.events;

import logging.Logger;

/**
 * Each call goes to first, then second, and a null logger is skipped. An exception thrown by first
 * stops second from being called.
 */
public final class CompositeLogger implements Logger {
    public final Object first;
    public final Object second;

    public CompositeLogger(Logger primary, EventLogger secondary) {
        this.first = primary;
        this.second = secondary;
    }

    @Override
    public final void error(String str, Throwable th) {
        Object first2 = this.first;
        if (((Logger) first2) != null) {
            ((Logger) first2).error(str, th);
        }
        Object second2 = this.second;
        if (((Logger) second2) != null) {
            ((Logger) second2).error(str, th);
        }
    }

    @Override
    public final void info(String str) {
        Object first2 = this.first;
        if (((Logger) first2) != null) {
            ((Logger) first2).info(str);
        }
        Object second2 = this.second;
        if (((Logger) second2) != null) {
            ((Logger) second2).info(str);
        }
    }
}
