/*
 * Plays a looping grow-and-fade animation on every child view, each child starting half a second
 * after the one before.
 */
package com.zennora.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * 搜索动画：子View一个接一个地放大并淡出，循环播放
 */
public class AnimationFrameLayout extends FrameLayout {
	public AnimationFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			// Scale grows from zero about the child's own centre while alpha falls from 1 to 0;
			// both repeat forever and share the set's 1500 ms duration.
			ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setRepeatCount(Animation.INFINITE);
			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
			alpha.setRepeatCount(Animation.INFINITE);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scale);
			set.addAnimation(alpha);
			set.setDuration(1500);
			// With three children the first cycles start at 0, 500 and 1000 ms, a third of the
			// 1500 ms cycle apart.
			set.setStartOffset(i * 500);// 一个接一个
			getChildAt(i).startAnimation(set);
		}
	}
}
