/*
 * Mutable holder pairing a short with a String; the fields start at 0 and null.
 */
package com.bribetec.core.util;

public final class ShortStringHolder {
    public short kind;
    public String value;

}
