/*
 * Mutable holder of a short kind and two ints, with no behavior of its own.
 */
package com.bribetec.core.util;

public final class ShortIntIntTriple {
    public short kind;
    public int first;
    public int second;
}
