/*
 * Mutable holder of two shorts, with no methods or checks of its own.
 */
package com.bribetec.core.util;

public final class ShortPair {
    public short first;
    public short second;
}
