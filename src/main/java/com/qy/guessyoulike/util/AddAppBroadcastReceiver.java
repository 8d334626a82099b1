/*
 * Logs an "installed" analytics event labelled with the scheme-specific part of the broadcast's
 * data URI; for package:com.example.app the label is com.example.app.
 */
package com.qy.guessyoulike.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用安装完成时记录包名
 */
public class AddAppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MobclickAgent.onEvent(context, "installed", intent.getData().getSchemeSpecificPart());
    }
}
