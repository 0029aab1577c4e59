/*
 * Appends timestamped lines to daily text files under a "flyRTC" folder on external storage, with
 * "log" for SaveLog and "crash" for SaveCrash. CreateFolder makes both subfolders. The write
 * methods do not create them, so CreateFolder should run before the first write.
 */
package com.valbelia.sdk.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KCFile {

    private static final String LOG_FILE = "/log";
    private static final String CRASH_FILE= "/crash";

    public static void CreateFolder(){
        File file = new File(GetSdCardPath()+LOG_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file_2 = new File(GetSdCardPath()+CRASH_FILE);
        if (!file_2.exists()) {
            file_2.mkdirs();
        }
    }

    /**
     * Uses the external storage directory plus "/flyRTC" when storage is mounted, creating the
     * folder if needed. Otherwise it scans /mnt for entries whose path contains, but does not
     * equal, the external storage path, and the last match wins. It returns an empty string when
     * nothing matches.
     */
    private static String GetSdCardPath(){
        String path = "";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/flyRTC");
            if (!file.exists()){
                file.mkdirs();
            }
            path = file.getAbsolutePath();
        }
        else{
            File[] files = new File("/mnt").listFiles();
            if (files!=null){
                for (int i=0;i<files.length;i++){
                    String name = files[i].getAbsolutePath();
                    if (!name.equals(Environment.getExternalStorageDirectory().getAbsolutePath())&&name.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                        File file = new File(name + "/flyRTC");
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        path = file.getAbsolutePath();
                    }
                }
            }
        }
        return path;
    }

    @SuppressLint("SimpleDateFormat")
    public static void SaveCrash(String p_strLog){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String CurTime = sdf.format(new Date(System.currentTimeMillis()));
            String pathName = GetSdCardPath()+CRASH_FILE;
            String fileName = "flyRTC_Crash_" + CurTime.substring(0, 10) + ".txt";
            try (Writer fw = new FileWriter(pathName + "/" + fileName, true);
                 BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(CurTime + ": " + p_strLog);
                bw.newLine();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static void SaveLog(String p_strLog){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String CurTime = sdf.format(new Date(System.currentTimeMillis()));
            String pathName = GetSdCardPath()+LOG_FILE;
            String fileName = "flyRTC_" + CurTime.substring(0, 10) + ".txt";
            try (Writer fw = new FileWriter( pathName + "/" + fileName, true);
                 BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(CurTime + ": " + p_strLog);
                bw.newLine();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
