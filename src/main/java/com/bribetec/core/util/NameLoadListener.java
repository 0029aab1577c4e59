/*
 * Receives either a looked-up name with its number and token, or an error for that token.
 */
package com.bribetec.core.util;

public interface NameLoadListener {
    void onNameLoad(String name, String phoneNumber, int token);
    void onError(Integer token);
}
