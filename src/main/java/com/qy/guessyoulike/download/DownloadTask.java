/*
 * Wraps one BaseItem by reference, so progress written to the item is visible through every task
 * that holds it.
 */
package com.qy.guessyoulike.download;

import com.qy.guessyoulike.bean.BaseItem;

/**
 * 一个条目的下载任务
 */
public class DownloadTask {
    private BaseItem baseItem;

    public DownloadTask(BaseItem baseItem) {
        this.baseItem = baseItem;
    }

    public BaseItem getBaseItem() {
        return baseItem;
    }
}
