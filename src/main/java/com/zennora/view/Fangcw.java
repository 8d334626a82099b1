/*
 * Shows a screen whose jiance area, when clicked, finds the AnimationFrameLayout
 * search_animation_wf_main and calls its startAnimation; resume and pause are reported to Umeng
 * analytics.
 */
package com.zennora.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zennora.tool.AnimationFrameLayout;

public class Fangcw extends Activity{
	private RelativeLayout jiance;
	private AnimationFrameLayout frameLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangcw);
		jiance = (RelativeLayout) findViewById(R.id.jiance);
		jiance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initView();
			}
		});		 
		
	}
	/**
	 * The layout is looked up on every click, so frameLayout stays null until the first tap and
	 * each tap calls startAnimation again.
	 */
	public void initView() {  
	      frameLayout = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);  
	      frameLayout.startAnimation();  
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
