/*
 * An empty interface that declares no methods or constants.
 */
package com.bribetec.data.remote;

public interface Marker {
}
