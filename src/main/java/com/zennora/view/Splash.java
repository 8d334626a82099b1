/*
 * Full-screen splash screen that installs StrictMode policies and broadcasts a "finish" intent. It
 * then counts three one-second handler ticks before opening Wifi_list and closing itself.
 */
package com.zennora.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class Splash extends Activity {
	private int ticks;
	private Handler hd;
	public static Splash instance;
	public ConnectivityManager mCM;
	/**
	 * Static and public, so it outlives this activity and is visible to any class in the app.
	 */
	public static List<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
	protected boolean Off = true;
	SharedPreferences shp;
	int abc;

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Logs disk reads, disk writes and network access on this thread without stopping them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// penaltyDeath ends the process when a leaked SQLite object is detected, after logging it.
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmPolicy);
		setContentView(R.layout.splash);
		// 发送结束的广播
		Intent in = new Intent();
		in.setAction("finish");
		in.putExtra("key", "finish");
		sendBroadcast(in);
		// ticks counts the messages, and each one before the third schedules the next a second later.
		// The third tick, about three seconds after onCreate, opens Wifi_list and finishes this screen.
		hd = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ticks++;
				if (ticks < 3) {
					hd.sendEmptyMessageDelayed(1, 1000);
				}
				switch (msg.what) {
				case 1:
					if (ticks == 3) {
						Intent intent = new Intent(Splash.this, Wifi_list.class);
						Splash.this.startActivity(intent);
						Splash.this.finish();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		// This first message starts the chain; the handler schedules the second and third itself.
		hd.sendEmptyMessageDelayed(1, 1000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void finish() {

		super.finish();

	}

}
