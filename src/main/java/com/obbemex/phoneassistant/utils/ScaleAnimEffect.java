/*
 * Builds view animations: a scale animation from attributes stored by setAttributs, pivoting on
 * the view's centre and holding its final scale, and a standalone fade built from caller-given
 * values.
 */
package com.obbemex.phoneassistant.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 焦点缩放与透明度动画
 */
public class ScaleAnimEffect {
	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	/**
	 * The fields start at zero, so calling this before setAttributs yields a zero-scale,
	 * zero-duration animation.
	 */
	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * Uses only its arguments and ignores the stored attributes; without fill-after, the view
	 * returns to its own alpha when the fade ends.
	 */
	public Animation alphaAnimation(float fromAlpha, float toAlpha, long duration, long startOffset) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		anim.setStartOffset(startOffset);
		return anim;
	}
}
