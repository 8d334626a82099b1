/*
 * Shows one downloadable item's name and star text on the screen a download notification opens,
 * and reports each resume and pause of the screen to MobclickAgent.
 */
package com.qy.guessyoulike;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.lick.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 点通知打开的界面，显示条目的名字和星级
 */
public class CaiNiXiHuanMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caini_xihuan_main);
        // The intent must carry a BaseItem under "resolve", or setting the name throws on null;
        // the star text is read from its own "xingji" extra, not from the item's Xingji field.
        BaseItem resolve = getIntent().getParcelableExtra("resolve");
        TextView name = (TextView) findViewById(R.id.tv_name);
        TextView xingji = (TextView) findViewById(R.id.tv_xingji);
        name.setText(resolve.PName);
        xingji.setText(getIntent().getStringExtra("xingji"));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
