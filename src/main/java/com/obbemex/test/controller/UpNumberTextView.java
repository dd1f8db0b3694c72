/*
 * Counts its text up from 0 to a target number with a ValueAnimator. The chainable setters store
 * the target and duration, and start reads them at call time to build a new animator. Each frame
 * is shown as an integer, and the end listener is called once the animation ends.
 */
package com.obbemex.test.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0涨到目标值的TextView，结束时通知EndListener
 */
public class UpNumberTextView extends TextView implements UpNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	/**
	 * Defaults to 0, in which case start animates from 0 to 0.
	 */
	private float number;
	private long duration = 1000;
	private EndListener endListener;

	public UpNumberTextView(Context context) {
		super(context);
	}

	public UpNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public UpNumberTextView withNumber(int num) {
		number = num;
		return this;
	}

	@Override
	public UpNumberTextView withNumber(float num) {
		number = num;
		return this;
	}

	@Override
	public UpNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener listener) {
		endListener = listener;
	}

	@Override
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The unboxed float is truncated toward zero, so an animated 42.7 shows "42".
				setText(String.valueOf((int) (float) (Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets the exact target at the end, so the last text always matches the target,
				// truncated the same way, whatever the final frame showed.
				setText(String.valueOf((int) number));
				// 监听可能在start()之后才设置，所以到结束时才读取
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
