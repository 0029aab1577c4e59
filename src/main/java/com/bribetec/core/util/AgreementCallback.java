/*
 * Callback pair reporting whether the user accepted or declined an agreement.
 */
package com.bribetec.core.util;

public interface AgreementCallback {
    void onAgreed();

    void onDisagreed();
}
