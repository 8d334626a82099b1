/*
 * Process-wide holder of running DownloadTask objects, created lazily in a synchronized
 * getInstance that ignores its Context argument.
 */
package com.qy.guessyoulike.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局唯一的下载管理，保存正在运行的下载任务
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Callers add, iterate and clear this list directly.
     */
    public List<DownloadTask> mDownloadingTasks = new ArrayList<DownloadTask>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }
}
