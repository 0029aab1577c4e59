/*
 * Mutable holder of a short and a String; the fields stay 0 and null until assigned.
 */
package com.bribetec.core.util;

public final class ShortStringPair {
    public short kind;
    public String value;
}
