/*
 * Process-wide uncaught-exception handler that writes a crash's stack trace through
 * KCFile.SaveCrash and then passes the exception on to the handler that was the default before
 * Init. When there was none, it kills the process. getInstance creates the single instance lazily,
 * and Init must be called to install it.
 */
package com.valbelia.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KCCrash implements Thread.UncaughtExceptionHandler{

    private static KCCrash sHandler;

    private Thread.UncaughtExceptionHandler mDefaultHandler  = null;

    private void SaveEx(Throwable e){
        StringWriter stringWriter = new StringWriter();
        PrintWriter vPrintWriter = new PrintWriter(stringWriter, true);
        e.printStackTrace(vPrintWriter);
        KCFile.SaveCrash(stringWriter.toString());
    }

    public static KCCrash getInstance() {
        if (sHandler == null){
            sHandler = new KCCrash();
        }
        return sHandler;
    }

    public void Init(){
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SaveEx(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to pass the exception to, the process is ended directly.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
