/*
 * Listener that KCTcp calls with an event type, reason code and message.
 */
package com.valbelia.sdk.listen;

public interface KCEventListen {
    void CallBackFunc(int nType,int nErr,Object object,String strMsg,boolean bH264,boolean bSuperTerminal);
}
