package com.valbelia.sdk.constants;

/**
 * 常量类
 */
public class Const {
    /**
     * 保存的文件名
     */
    public static String SAVE_SCREEN_FILE_NAME = "";
    /**
     * 文件保存路径
     */
    public static String SAVE_SCREEN_FILE_PATH = "";

}
