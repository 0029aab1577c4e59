/*
 * Sends each error and info call to two Logger fields, first and then second, and skips whichever
 * one is null, so one call reaches both loggers.
 */
package app.events;

import logging.Logger;

public final class CompositeLogger implements Logger {
    public final Logger first;
    public final Logger second;

    /**
     * Either argument may be null; that logger is then skipped on every call.
     */
    public CompositeLogger(Logger primary, EventLogger secondary) {
        this.first = primary;
        this.second = secondary;
    }

    @Override
    public final void error(String message, Throwable throwable) {
        if (first != null) {
            first.error(message, throwable);
        }
        if (second != null) {
            second.error(message, throwable);
        }
    }

    @Override
    public final void info(String message) {
        if (first != null) {
            first.info(message);
        }
        if (second != null) {
            second.info(message);
        }
    }
}
