/*
 * Draws the live waveform of an audio session. PlayStart first releases any earlier Visualizer,
 * then attaches a new one at the largest capture size with waveform capture only. Each capture
 * replaces the stored bytes and requests a redraw. stop releases the Visualizer, clears the bytes
 * and redraws, so onDraw shows nothing until the next capture.
 */
package com.obbemex.test.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.obbemex.phoneassistant.R;

/**
 * 声音检测时显示播放器的波形
 */
public class VisualizerView extends View {
	private Visualizer visualizer;
	private byte[] bytes;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualizerView(Context context) {
		super(context);
		init();
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStrokeWidth(3f);
		paint.setColor(getResources().getColor(R.color.visualize_fx));
	}

	/** 接到播放器的音频会话上开始取波形 */
	public void PlayStart(int audioSessionId) {
		stop();
		try {
			visualizer = new Visualizer(audioSessionId);
			// getCaptureSizeRange returns a minimum and a maximum; index 1 picks the maximum.
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
					bytes = waveform;
					// postInvalidate may be called from any thread, including the one delivering
					// captures.
					postInvalidate();
				}

				@Override
				public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
				}
			}, Visualizer.getMaxCaptureRate() / 2, true, false);
			visualizer.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
			visualizer = null;
		}
	}

	/** 停止取波形；未开始时也可调用 */
	public void stop() {
		if (visualizer != null) {
			try {
				visualizer.setEnabled(false);
				visualizer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			visualizer = null;
		}
		bytes = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bytes == null || bytes.length < 2) {
			return;
		}
		float w = getWidth();
		float h = getHeight();
		for (int i = 0; i < bytes.length - 1; i++) {
			// Samples are unsigned 8-bit values centred on 128, held as signed bytes; adding 128
			// and casting back gives a signed value around 0. A silent sample 128 (stored as -128)
			// maps to 0, the vertical middle, and sample 0 maps to -128, the top edge.
			canvas.drawLine(w * i / (bytes.length - 1),
					h / 2 + ((byte) (bytes[i] + 128)) * (h / 2) / 128,
					w * (i + 1) / (bytes.length - 1),
					h / 2 + ((byte) (bytes[i + 1] + 128)) * (h / 2) / 128, paint);
		}
	}
}
