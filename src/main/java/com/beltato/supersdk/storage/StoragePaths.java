/*
 * Holds process-wide static state for an APK download and install: flags, the download URL, file
 * names and directories. The directories are built once, when the class loads, from the constants
 * KP_FOLDER_PATH and KP_PUBLIC_PATH.
 */
package com.beltato.supersdk.storage;

import android.os.Environment;

import com.beltato.supersdk.api.KPSuperConstants;

import java.io.File;

/**
 * SDK存储路径
 */
public class StoragePaths {
    public static boolean installing = false;

    public static String apkPath = "";

    public static String downloadUrl = "";
    public static boolean forceUpdate = false;
    /**
     * The file name is the GAME_NAME constant followed by ".apk".
     */
    public static String apkFileName = KPSuperConstants.GAME_NAME + ".apk";
    public static String savedApkPath = "";
    public static String externalSaveDir = Environment.getExternalStorageDirectory().toString() + File.separator + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_PUBLIC_PATH;
    public static String cacheSaveDir = Environment.getDownloadCacheDirectory().toString() + File.separator + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_PUBLIC_PATH;
    /**
     * Set by the static block to the external storage form when media is mounted at class load,
     * otherwise to the download cache form; it is not checked again later.
     */
    public static String saveDir;

    static {
        //判断路径是保存到外部存储还是缓存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = Environment.getExternalStorageDirectory().toString() + File.separator + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_PUBLIC_PATH;
        } else {
            saveDir = Environment.getDownloadCacheDirectory().toString() + File.separator + KPSuperConstants.KP_FOLDER_PATH + KPSuperConstants.KP_PUBLIC_PATH;
        }
    }
}
