/*
 * Holds the server endpoint constants for the game list, ranking, category and content requests
 * and for the update check. It also has two helpers that read device identifiers through
 * TelephonyManager.
 */
package com.zennora.globle;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Globle_interface {
    // base URL
    public static final String JINGPING = "http://api.gamehub.example/game/list_games_recommons";
    public static final String PAIHANG_LIST = "http://api.gamehub.example/game/list_top";
    public static final String CALSS_LIST = "http://api.gamehub.example/game/list_categories";
    public static final String CALSS_FENLEI_LIST = "http://api.gamehub.example/game/list_games_by_cid";
    public static final String CALSS_INFO_LIST = "http://api.gamehub.example/game/list_contents_by_gid";

    /**
     * Unlike the other endpoints, this value has no scheme prefix.
     */
    public static final String CHECKNEW = "api.gamehub.example/package/update";

    /**
     * Returns the device id reported by TelephonyManager for this context.
     */
    public static String GetImei(Context context)
    {
        TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }
    /**
     * Returns the subscriber id from TelephonyManager.
     */
    public static String GetImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);// 手机卡信息
        return tm.getSubscriberId();
    }
}
