/*
 * Shows a signal-boost screen that counts a number up from 90 to a target, suiji, picked once per
 * activity. Releasing the blue button spins quan2 and starts a Runnable on the main-thread handler
 * that shows the next number every 800 ms. OverCs then shows suiji - 90 as a percentage, reveals
 * the five short lines and makes iszq clickable. A tap on iszq restarts the activity, which picks
 * a new target.
 */
package com.zennora.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Strong extends Activity implements OnClickListener{
	private Strong instance;
	private ImageView quan2,back,quan,bt,iszq;
	private TextView num;//数字
	private TextView zqwz;//中枪文字
	private TextView wzclose;//中枪文字2
	/**
	 * Math.random() * 5 lies in [0, 5), so the rounded sum lies in 94 to 99 and the shown gain in
	 * 4 to 9 percent.
	 */
	private int suiji = (int) Math.round(94+Math.random()*5);
	private LinearLayout ln1,ln2,ln3,ln4,ln5;
	private LinearLayout kj[];//数字下面的短线
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strong);
		instance=this;
		quan2 = (ImageView) findViewById(R.id.quan2);//蓝色转圈
		quan = (ImageView) findViewById(R.id.quan1);//背景转圈
		back = (ImageView) findViewById(R.id.backs);
		iszq = (ImageView) findViewById(R.id.iszq);
		bt = (ImageView) findViewById(R.id.anniu);//蓝色按钮
		num = (TextView) findViewById(R.id.num);//数字
		zqwz = (TextView) findViewById(R.id.wz);//中枪文字
		wzclose = (TextView) findViewById(R.id.wzclose);//开始枪文字
		ln1 = (LinearLayout) findViewById(R.id.ln1);//短线1
		ln2 = (LinearLayout) findViewById(R.id.ln2);//短线2
		ln3 = (LinearLayout) findViewById(R.id.ln3);//短线3
		ln4 = (LinearLayout) findViewById(R.id.ln4);//短线4
		ln5 = (LinearLayout) findViewById(R.id.ln5);//短线5
		back.setOnClickListener(new OnClickListener() {//后退键
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		bt.setOnTouchListener(new OnTouchListener() {//蓝色按钮
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					bt.setBackgroundResource(R.drawable.wifi_strong_btn_press);
					break;
				case MotionEvent.ACTION_UP:
					bt.setBackgroundResource(R.drawable.wifi_strong_btn);
					bt.setOnTouchListener(null);// 增强期间不再响应，避免再开一轮计数
					iszq.setClickable(false);//暂不可点击
					quan2.setVisibility(View.VISIBLE);//蓝色圈出现
					XuanZhuan(quan2,2000);//蓝色圈做旋转动画
					wzclose.setText("正在增强...");
					// kj is built before the Runnable starts, so it is already set whenever OverCs
					// loops over it.
					kj = new LinearLayout[]{ln1, ln2, ln3, ln4, ln5};
					handler.post(new Runnable() {
						// Trace for suiji = 95: runs show 90 to 94. After showing 94, k becomes
						// 95, one more run is posted and OverCs is called at once, so the result
						// appears 800 ms before 95 is shown. That last run stops because k reaches
						// 96.
						int k=90;
						@Override
						public void run() {
							num.setText(String.valueOf(k));//数字从90递增
							k++;
							if(k <= suiji){
							handler.postDelayed(this, 800);
								if(k==suiji){
									OverCs();//展示完成状态
								}
							}
						}
					});
					break;
				}
				return true;
			}
		});
	}
	/**
	 * 增强后走完成状态的函数
	 */
	private void OverCs(){
		quan2.setBackgroundResource(R.drawable.strong_wifi_over);//改变蓝色圈背景图
		XuanZhuan(quan2,4000);//做更慢的旋转动画
		zqwz.setVisibility(View.VISIBLE);//显示中枪文字
		int zq = suiji-90;//计算百分比
		zqwz.setText("信号增强："+zq+"%");//显示中枪文字
		wzclose.setVisibility(View.GONE);//移除开始枪文字
		for(int i=0;i<kj.length;i++){//循环显示短线
			kj[i].setVisibility(View.VISIBLE);
		}
		bt.setOnTouchListener(null);//去掉蓝色按钮的触摸监听
		bt.setBackgroundResource(R.drawable.wifi_strong_btn_over);//中枪变色
		// setOnClickListener also makes iszq clickable again after the setClickable(false) done on
		// touch release.
		iszq.setOnClickListener(this);//点击按钮再次重新测试
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backs:
			finish();
			break;
		case R.id.iszq:
			// Finishing and starting a new Strong gives a fresh suiji and resets every view to its
			// layout state.
			finish();
			Intent intent = new Intent(Strong.this,Strong.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Turns the view one full revolution about its centre per duration at constant speed, forever;
	 * OverCs passes 4000 to spin quan2 at half the speed of the 2000 used while counting.
	 */
	private void XuanZhuan(ImageView iv,long duration){
		RotateAnimation anim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//创建动画
  	  	anim.setInterpolator(new LinearInterpolator());//平均速度执行动画
  	  	anim.setRepeatCount(Animation.INFINITE);//无限执行
  	  	anim.setDuration(duration);//设置动画完成时间
  	  	iv.startAnimation(anim);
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
