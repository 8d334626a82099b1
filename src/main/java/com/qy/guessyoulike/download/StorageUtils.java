/*
 * Holds the external-storage folder for downloaded APK files, resolved once when the class is
 * loaded.
 */
package com.qy.guessyoulike.download;

import android.os.Environment;

public class StorageUtils {
    // 下载的APK保存在外部存储的这个目录下
    public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cainixihuan/download";
}
