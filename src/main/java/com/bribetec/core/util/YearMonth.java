/*
 * Immutable year and month pair. Months are zero-based as in Calendar, so March is 2.
 */
package com.bribetec.core.util;

public final class YearMonth {
    public final int year;
    public final int month; // 0-based

    public YearMonth(int y, int m) {
        this.year = y;
        this.month = m;
    }
}
