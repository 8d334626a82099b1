/*
 * Measures download speed. Touching the start button starts two threads. One fetches the url
 * through ReadFile and fills the shared NetWorkSpeedInfo. The other polls that object once a
 * second and posts UPDATE_SPEED to the main-thread handler. The handler converts the speed to
 * kb/s, keeps a running average and swings the needle image through startAnimation and getDuShu.
 * When the finished byte count equals the total, the poller posts UPDATE_DONE, which announces the
 * end and shows the start button again.
 */
package com.zennora.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zennora.model.NetWorkSpeedInfo;
import com.zennora.tool.ReadFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Cesu extends Activity implements OnTouchListener {
	private String url = "http://download.example//apk//2//package";
	/**
	 * Set by the download thread to whatever ReadFile returns once the fetch ends.
	 */
	byte[] fileData = null;
	private NetWorkSpeedInfo netWorkSpeedInfo = null;
	private final int UPDATE_SPEED = 1;
	private final int UPDATE_DONE = 0;
	private ImageView startButton;
	private Handler handler;
	private LinearLayout now;
	private LinearLayout pj;
	private ImageView back;
	private ImageView imageView;
	private Cesu instance;
	/**
	 * Needle angle in degrees where the last rotation ended, so each new rotation starts from
	 * there; 0 before the first sample.
	 */
	private long begin = 0;
	private TextView nowSpeed;
	private TextView averageSpeed;
	long speed = 0;
	long average = 0;
	long numberTotal = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cesu);
		instance = this;
		imageView = (ImageView) findViewById(R.id.iv_needle);
		back = (ImageView) findViewById(R.id.back);
		startButton = (ImageView) findViewById(R.id.start_button);
		now = (LinearLayout) findViewById(R.id.nospeed);
		pj = (LinearLayout) findViewById(R.id.pjspeed);
		nowSpeed = (TextView) findViewById(R.id.now_speed);
		averageSpeed = (TextView) findViewById(R.id.average_speed);
		netWorkSpeedInfo = new NetWorkSpeedInfo();
		// Runs on the main thread. The worker threads only send UPDATE_SPEED and UPDATE_DONE, so
		// every view update happens here.
		handler = new Handler() {
			// These handler fields shadow the activity fields of the same names, so only these
			// copies change during a run.
			long speed = 0;
			long average = 0;
			long numberTotal = 0;
			// Holds every sample since onCreate and is never cleared, so the average covers all
			// runs made in this activity.
			List<Long> list = new ArrayList<Long>();
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_SPEED:
					speed = netWorkSpeedInfo.speed / 1024;
					list.add(speed);
					Log.i("a", "speed****" + speed);
					for (long number : list) {
						numberTotal += number;
					}
					// The list has at least one entry after the add above, so the division is
					// safe; samples 100, 200 and 300 give 600 / 3 = 200. numberTotal is reset so
					// the next sum starts from zero.
					average = numberTotal / list.size();
					numberTotal = 0;
					nowSpeed.setText(speed + "kb/s");
					averageSpeed.setText(average + "kb/s");
					startAnimation(speed);// 按当前速度转动指针
					break;
				case UPDATE_DONE:
					Toast.makeText(instance, "测速完成", Toast.LENGTH_LONG).show();
					startButton.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		startButton.setOnTouchListener(this);
		back.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true below consumes ACTION_DOWN, which is what lets the matching ACTION_UP
		// reach this listener.
		switch (v.getId()) {
		case R.id.start_button:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startButton.setBackgroundResource(R.drawable.bgcesu);
				break;
			case MotionEvent.ACTION_UP:
				startButton.setBackgroundResource(R.drawable.bgcesu);
				now.setVisibility(View.VISIBLE);
				pj.setVisibility(View.VISIBLE);
				// Stays hidden until UPDATE_DONE shows it again, so the button cannot start a
				// second run meanwhile.
				startButton.setVisibility(View.INVISIBLE);
				new Thread() {
					public void run() {
						fileData = ReadFile.getFileFromUrl(url, netWorkSpeedInfo);
					};
				}.start();
				new Thread() {
					public void run() {
						while (true) {
							// The poller reads fields that the download thread writes; it keeps
							// sampling only while fewer bytes are finished than the total.
							if (netWorkSpeedInfo.hadFinishedBytes < netWorkSpeedInfo.totalBytes) {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(UPDATE_SPEED);
							} else {
								break;
							}
						}
						if (netWorkSpeedInfo.hadFinishedBytes == netWorkSpeedInfo.totalBytes) {
							handler.sendEmptyMessage(UPDATE_DONE);
							// Resetting the count means a later run starts its loop below the
							// total again.
							netWorkSpeedInfo.hadFinishedBytes = 0;
						}
					};
				}.start();
				break;
			}
			break;
		case R.id.back:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				back.setBackgroundResource(R.drawable.bg_btn_back_pressed);
				break;
			case MotionEvent.ACTION_UP:
				back.setBackgroundResource(R.drawable.bg_btn_back_normal);
				finish();
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * 把指针从上次的角度转到当前速度对应的角度
	 * 
	 * @param speed
	 */
	protected void startAnimation(double speed) {
		AnimationSet set = new AnimationSet(true);
		int end = getDuShu(speed);
		// Pivot (1f, 1f) relative to self is the image's bottom-right corner. The 1000 ms duration
		// matches the poll interval, so each swing ends about when the next sample arrives.
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				1f);
		rotateAnimation.setDuration(1000);
		set.addAnimation(rotateAnimation);
		imageView.startAnimation(set);
		begin = end;
	}

	/**
	 * 把速度(kb/s)换算成指针的角度，最大180度
	 * 
	 * @param number
	 * @return
	 */
	public int getDuShu(double number) {
		// Speeds below 0 or above 10240 fall through and keep 180. For example, 256 gives 256 /
		// 128 * 15 = 30, 768 gives 768 / 256 * 15 + 30 = 75, and 2048 gives 2048 / 512 * 5 + 80 =
		// 100. The bands meet at 512 (60) and 1024 (90), so the needle never jumps.
		double angle = 180;
		if (number >= 0 && number <= 512) {
			angle = (number / 128) * 15;
		} else if (number > 512 && number <= 1024) {
			angle = (number / 256) * 15 + 30;
		} else if (number > 1024 && number <= 10240) {
			angle = (number / 512) * 5 + 80;
		}
		return (int) angle;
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
