/*
 * Sends messages to Android logcat and appends each one, timestamped, to a per-tag file in a
 * LogFolder directory under the app's external files dir, or under its internal files dir when the
 * external one is unavailable. debug, error and info all end in writeLogFile. debug and error
 * always use the sut tag, while infoWithTag lets the caller choose the file name. A null message
 * is dropped before anything is logged or written.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.util.Log;

import com.bribetec.SinuToneApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Centralized logging and debug file utilities. */
public abstract class AppLog {
    static final String TAG = "sut";

    /**
     * Within this class it is used only inside the synchronized writeLogFile, which matters
     * because SimpleDateFormat is not thread-safe.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    /**
     * 写入调试日志。
     * @param msg 日志内容
     */
    public static void debug(String msg) {
        if (msg != null) {
            Log.d(TAG, msg);
            writeLogFile(TAG, msg);
        }
    }

    /**
     * 写入错误日志。
     * @param msg 错误内容
     */
    public static void error(String msg) {
        if (msg != null) {
            Log.e(TAG, msg);
            writeLogFile(TAG, msg);
        }
    }

    /**
     * 写入信息日志。
     * @param msg 日志内容
     */
    public static void info(String msg) {
        infoWithTag(TAG, msg);
    }

    /**
     * 使用指定 tag 写入信息日志。
     * @param tag 日志 tag
     * @param msg 日志内容
     */
    public static void infoWithTag(String tag, String msg) {
        if (msg == null) {
            return;
        }
        Log.i(tag, msg);
        writeLogFile(tag, msg);
    }

    /** Write a timestamped line to a log file inside the app's files directory. */
    public static synchronized void writeLogFile(String tag, String message) {
        // The method is synchronized on the class so concurrent callers do not interleave writes
        // or rotations of the same file. With no application context or no directory, the folder
        // string stays empty and the method returns without writing.
        String logFolderString = "";
        Context context = SinuToneApplication.getApplication();
        if (context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            if (dir != null) {
                File logFolder = new File(dir, "LogFolder");
                if (logFolder.exists() || logFolder.mkdirs()) {
                    logFolderString = logFolder.getAbsolutePath();
                }
            }
        }
        if (logFolderString == null || logFolderString.isEmpty()) {
            return;
        }
        try {
            // The tag doubles as the file name, so infoWithTag with a different tag writes to a
            // separate file.
            File logFile = new File(logFolderString, tag);
            if (logFile.exists()) {
                // Rotation is a plain truncate: once the file exceeds 1,048,576 bytes it is
                // deleted and recreated empty, and older lines are discarded with no backup kept.
                if (logFile.length() > 1024 * 1024) { // 1MB
                    logFile.delete();
                    logFile.createNewFile();
                }
            } else {
                logFile.createNewFile();
            }
            StringBuffer sbBuffer = new StringBuffer()
                    .append(timestampFormat.format(new Date(System.currentTimeMillis())))
                    .append("   ").append(message).append("\r\n");
            try (RandomAccessFile randomFile = new RandomAccessFile(logFile, "rw")) {
                // Seeking to the current length makes the rw RandomAccessFile append. Without the
                // seek, the write would overwrite the file from offset zero.
                randomFile.seek(logFile.length());
                randomFile.write(sbBuffer.toString().getBytes());
            }
        } catch (IOException e) {
            // I/O failures are only reported to logcat, so a failed file write never reaches the
            // caller.
            Log.w(TAG, "write log file failed: " + e.getMessage());
        }
    }

}
