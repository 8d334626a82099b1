/*
 * Lazily created singleton holding the BaseItem entries being downloaded; getDownLoad hands out
 * the live list, so additions and clears by callers change the shared state.
 */
package com.qy.guessyoulike.download;

import com.qy.guessyoulike.bean.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载的条目，界面和通知共用一份
 */
public class UpdateViewHolder {
    private static UpdateViewHolder instance;
    private List<BaseItem> downLoad = new ArrayList<BaseItem>();

    public static synchronized UpdateViewHolder getInstance() {
        if (instance == null) {
            instance = new UpdateViewHolder();
        }
        return instance;
    }

    public List<BaseItem> getDownLoad() {
        return downLoad;
    }

    /**
     * List.remove uses equals, which BaseItem inherits from Object, so only the identical instance
     * is removed, not a parcel copy.
     */
    public void removeDownLoad(BaseItem item) {
        downLoad.remove(item);
    }
}
