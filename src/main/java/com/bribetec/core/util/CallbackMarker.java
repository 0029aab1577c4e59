package com.bribetec.core.util;

/**
 * Declares no methods and is used only as a type.
 */
public interface CallbackMarker {
}
