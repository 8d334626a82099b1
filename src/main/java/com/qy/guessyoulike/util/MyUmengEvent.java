/*
 * Static helpers that log "download" when an item's download starts and "downloaded" when it ends,
 * each labelled with the item's PName.
 */
package com.qy.guessyoulike.util;

import android.content.Context;

import com.qy.guessyoulike.bean.BaseItem;
import com.umeng.analytics.MobclickAgent;

/**
 * 下载相关的统计事件
 */
public class MyUmengEvent {
    // 开始下载
    public static void download(Context context, BaseItem item) {
        MobclickAgent.onEvent(context, "download", item.PName);
    }

    // 下载完成
    public static void downloaded(Context context, BaseItem item) {
        MobclickAgent.onEvent(context, "downloaded", item.PName);
    }
}
