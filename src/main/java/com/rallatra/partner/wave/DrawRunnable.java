/*
 * Draws a scrolling waveform onto a SurfaceView from integer samples taken off a blocking queue,
 * and is meant to run on its own thread. Each pass waits for a batch of samples, whose count and
 * horizontal spacing come from WaveParse. It then locks a narrow strip of the surface at the
 * current x, fills it with the background color and draws the batch as curved segments. The last
 * point is kept between passes, so the trace continues where it stopped and wraps to the left
 * edge.
 */
package com.rallatra.partner.wave;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DrawRunnable implements Runnable {
	private int WAVE_PADDING = 40;
	private int STROKE_WIDTH = 3;
	private LinkedBlockingQueue<Integer> mQueue;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private WaveParse mWaveParas;
	//Set color to line which draw waveform
	private Paint mPaint = new Paint();
	MqttMessage message;
	String type;
	String userId;
	String providerId;
	String  xString;
	String tempValue;
	String strDate, yString;
	int color;
	String  responseWebService;

	public DrawRunnable(LinkedBlockingQueue<Integer> queue,
						SurfaceView view,
						SurfaceHolder sh,
						WaveParse wp, String type, String userId, String providerId, int colors) {
		// The white, round-capped stroke draws the trace; the color argument is used only as the
		// background fill.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);

		this.type = type;
		this.userId = userId;
		this.providerId = providerId;
		this.tempValue = tempValue;
		this.strDate = strDate;
		mQueue = queue;
		mSurfaceHolder = sh;
		mSurfaceView = view;
		mWaveParas = wp;

		message = new MqttMessage();
		color = colors;

	}

	@Override
	public void run() {
		Point prePt = new Point(0, 0);
		Point curPt = new Point(0, 0);

		int[] xAxisValue = new int[5];
		int value = 0;

		Path path = new Path();

		while (true) {
			for (int temp = 0; temp < mWaveParas.bufferCounter; temp++) {
				try {
					// Blocks until a sample arrives. If interrupted, the thread stops drawing.
					value = mQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
				xAxisValue[temp] = value;
			}

			//Draw waveform Here
			synchronized (this) {
				int viewHeight, viewWidth;
				viewWidth = mSurfaceView.getWidth();
				viewHeight = mSurfaceView.getHeight();

				// The locked strip starts at the previous x, is 15 pixels wide (five stroke
				// widths) and stops WAVE_PADDING above the bottom, so only that strip is repainted
				// each pass.
				Canvas canvas = mSurfaceHolder.lockCanvas(
						new Rect(prePt.x, 0, prePt.x + (STROKE_WIDTH * 5), mSurfaceView.getHeight() - WAVE_PADDING));

				if (canvas != null) {
					canvas.drawColor(color);

					path.reset();

					// x advances by xStep modulo the view width, so with width 1000, x 995 and
					// xStep 10 the next x is 5. y scales the band between the paddings by
					// sample*0.004. On a 480 pixel view the band is 400, so a sample of 125 gives
					// 400 - 0.5*400 = 200, 0 gives 400 and 250 gives 0.
					for (int i = 0; i < mWaveParas.bufferCounter; i++) {
						//Set curPt.x to next Pt
						curPt.x = (prePt.x + mWaveParas.xStep) % mSurfaceView.getWidth();

						//Set coordinate of Y
						curPt.y = (mSurfaceView.getHeight() - 2 * WAVE_PADDING) - (int) (xAxisValue[i] * 0.004 * (mSurfaceView.getHeight() - 2 * WAVE_PADDING));

						Log.d("x: ", xAxisValue[i] + " y: " + curPt.y + " " + type);
						path.moveTo(prePt.x, prePt.y);
						path.quadTo((prePt.x + curPt.x) / 2, (prePt.y + curPt.y) / 2,
								curPt.x, curPt.y);
						prePt.x = curPt.x;
						prePt.y = curPt.y;

						xString = prePt.x + "";
						yString = prePt.y + "";

					}
					canvas.drawPath(path, mPaint);
					canvas.save();
					//Unlock canvas and draw it
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
