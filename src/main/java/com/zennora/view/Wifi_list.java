/*
 * Home screen: lists the SSIDs from the WiFi manager's latest scan results and opens one of four
 * tool screens from its buttons, reporting resume and pause to MobclickAgent.
 */
package com.zennora.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：扫描到的WiFi列表和四个工具的入口
 */
public class Wifi_list extends Activity implements OnClickListener{
	private ListView listView;
	private WifiManager wifiManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_list);
		listView = (ListView) findViewById(R.id.wifi_listview);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		List<String> ssids = new ArrayList<String>();
		// Uses the results already held by the WiFi manager without starting a scan; the list is
		// built once in onCreate and not refreshed afterwards, and each result adds one row,
		// duplicates included.
		for (ScanResult result : wifiManager.getScanResults()) {
			ssids.add(result.SSID);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ssids));
		findViewById(R.id.to_cesu).setOnClickListener(this);
		findViewById(R.id.to_fangcw).setOnClickListener(this);
		findViewById(R.id.to_strong).setOnClickListener(this);
		findViewById(R.id.to_suishenwifi).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each button id starts its matching screen on top of this one, which stays in the back
		// stack since it isn't finished; other ids do nothing.
		switch(v.getId()){
		case R.id.to_cesu:
			startActivity(new Intent(this, Cesu.class));
			break;
		case R.id.to_fangcw:
			startActivity(new Intent(this, Fangcw.class));
			break;
		case R.id.to_strong:
			startActivity(new Intent(this, Strong.class));
			break;
		case R.id.to_suishenwifi:
			startActivity(new Intent(this, SuiShenWifi.class));
			break;
		}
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
