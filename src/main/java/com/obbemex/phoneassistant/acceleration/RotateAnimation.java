/*
 * Animation that turns a view a full circle about a vertical axis through the given center in 800
 * ms. Before building each frame's matrix, it passes the interpolated time to an optional
 * listener.
 */
package com.obbemex.phoneassistant.acceleration;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 卡片翻转动画：绕中心的Y轴转一圈，并把插值进度回调给监听者
 */
public class RotateAnimation extends Animation {
	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	private Camera mCamera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
		setDuration(800);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation relies on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// Progress 0.5 gives 180 degrees, halfway round; reverse negates the angle to turn the
		// other way.
		float degrees = 360.0f * interpolatedTime;
		if (mReverse) {
			degrees = -degrees;
		}
		final Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the center to the origin before the camera matrix and back after it makes the
		// turn happen about the center rather than the view's left edge.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	public static interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}
}
