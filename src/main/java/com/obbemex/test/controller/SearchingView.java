/*
 * Draws a radar made of three concentric rings and a sweep line from the centre. initialize must
 * run first, because onDraw draws nothing while the paints are null. startRunning posts a runnable
 * that advances the angle and reposts itself every 30 ms while running is set. destroy clears the
 * flag and removes the pending post.
 */
package com.obbemex.test.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网络检测时的雷达搜索动画：同心圆加一条旋转的扫描线
 */
public class SearchingView extends View {
	private Paint circlePaint;
	private Paint linePaint;
	private int degree = 0;
	private boolean running = false;

	private Runnable sweep = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// Six degrees per 30 ms tick, so a full turn takes 60 ticks, about 1.8 s.
				degree = (degree + 6) % 360;
				invalidate();
				postDelayed(this, 30);
			}
		}
	};

	public SearchingView(Context context) {
		super(context);
	}

	public SearchingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 准备画笔，扫描线回到起点 */
	public void initialize() {
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3);
		circlePaint.setColor(Color.argb(160, 255, 255, 255));
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(6);
		linePaint.setColor(Color.rgb(79, 195, 247));
		degree = 0;
	}

	/** 开始扫描 */
	public void startRunning() {
		// Posting again while already running would start a second chain and double the sweep
		// speed.
		if (!running) {
			running = true;
			post(sweep);
		}
	}

	/** 停止扫描；未开始或重复调用都无妨 */
	public void destroy() {
		running = false;
		removeCallbacks(sweep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (circlePaint == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Keeps the outer ring inside the view: a 200 by 100 view gives centre (100, 50) and
		// radius 46, with rings at about 15.3, 30.7 and 46.
		float r = Math.min(cx, cy) - 4;
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, circlePaint);
		}
		// Angle 0 points right, and the line turns clockwise because screen y grows downward.
		double rad = Math.toRadians(degree);
		canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(rad)),
				cy + (float) (r * Math.sin(rad)), linePaint);
	}
}
