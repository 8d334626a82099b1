/*
 * Screen for a portable Wi-Fi hotspot that shows the device model plus "AP" as the account name
 * and routes four taps through onClick. The switch image alternates between on and off looks on
 * each tap, switching Wi-Fi off on the "on" taps. Hotspot settings open in a Pop_pwd popup.
 * Another tap adds a home-screen shortcut to Splash, with a "shortcut" preference flag so the
 * shortcut is only requested once.
 */
package com.zennora.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zennora.tool.Pop_pwd;

public class SuiShenWifi extends Activity implements OnClickListener{
	private ImageView back,hui2g,jthui,wifihui,kaiguan;
	private RelativeLayout bianredian,redianshezhi,kuaijie;
	private TextView zhanghao,mima;
	private Pop_pwd popma;
	private SuiShenWifi instance;
	private WifiManager wifiManager;
	/**
	 * Counts switch taps; its parity picks the state IsRedian shows.
	 */
	private int kg=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suishenwifi);
		instance = this;
		back = (ImageView) findViewById(R.id.backss);
		hui2g = (ImageView) findViewById(R.id.hui_2g);
		jthui = (ImageView) findViewById(R.id.hui_jt);
		wifihui = (ImageView) findViewById(R.id.hui_wifi);
		kaiguan = (ImageView) findViewById(R.id.iswifi);
		zhanghao = (TextView) findViewById(R.id.zhanghao);
		mima = (TextView) findViewById(R.id.mima);
		bianredian = (RelativeLayout) findViewById(R.id.bianredian);
		redianshezhi = (RelativeLayout) findViewById(R.id.redianshezhi);
		kuaijie = (RelativeLayout) findViewById(R.id.kuaijie);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		zhanghao.setText(Build.MODEL+"AP");
		back.setOnClickListener(this);
		kaiguan.setOnClickListener(this);
		kuaijie.setOnClickListener(this);
		// Only these four views get this listener; bianredian is found but never registered.
		redianshezhi.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backss:
			finish();
			break;
		case R.id.iswifi:
			IsRedian();
			break;
		case R.id.redianshezhi:
			PopPsw();
			break;
		case R.id.kuaijie:
			Kuaijie();
			break;
		}
	}
	private void PopPsw(){
		popma = new Pop_pwd(instance);
		// Anchors the popup to the bottom centre of the mainss view, with no offset.
		popma.showAtLocation((View) SuiShenWifi.this.instance.findViewById(R.id.mainss), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * kg starts at 0, so odd taps (first, third, and so on) show wifi_open and switch Wi-Fi off
	 * if it is on. Even taps show wifi_close and turn the hotspot icons grey again.
	 */
	private void IsRedian(){
		kg++;
		if(kg%2 == 1){
			//是开启状态
			kaiguan.setBackgroundResource(R.drawable.wifi_open);
			// Only asks WifiManager to disable Wi-Fi when it reports Wi-Fi as enabled.
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
			jthui.setBackgroundResource(R.drawable.wifihot_kaiqi_yes);
			wifihui.setBackgroundResource(R.drawable.wifihot_enable);
		}else{
			kaiguan.setBackgroundResource(R.drawable.wifi_close);
			jthui.setBackgroundResource(R.color.hui);
			wifihui.setBackgroundResource(R.color.hui);
		}
	}
	private void Kuaijie(){
		// A missing flag reads as false, so the first tap creates the shortcut.
		boolean iscreated = instance.getSharedPreferences("shortcut", MODE_PRIVATE).getBoolean("iscreated", false);
		if (!iscreated) {
			createDeskShortCut();
		}
		// Shown on every tap, including taps after the flag is already set.
		Toast.makeText(instance, "快捷方式已创建", Toast.LENGTH_LONG).show();
	}
	public void createDeskShortCut(){  
        //创建快捷方式的Intent  
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
        //不允许重复创建  
        shortcutintent.putExtra("duplicate", false);  
        //需要现实的名称  
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  
        //快捷图片  
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);  
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
        //点击快捷图片，运行的程序主入口  
        Intent intent = new Intent(getApplicationContext(),Splash.class);  
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut open Splash the way the
        // launcher icon does.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);  
        //发送广播
        sendBroadcast(shortcutintent);  
        // commit writes the flag synchronously, so a quick second tap already sees true.
        instance.getSharedPreferences("shortcut", MODE_PRIVATE).edit().putBoolean("iscreated", true).commit();
    } 
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to MobclickAgent; onPause below sends the matching pause.
		MobclickAgent.onResume(this);
	} 
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
	} 
}
