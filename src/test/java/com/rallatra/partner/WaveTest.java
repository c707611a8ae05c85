/*
 * Runs a DrawRunnable on a daemon thread against a 200 × 200 bitmap standing in for the view's
 * surface, and checks that it takes the queued samples and paints the trace. Samples go into a
 * LinkedBlockingQueue. BitmapHolder records the dirty rectangle of the first two frames and
 * releases a semaphore on each post. The test waits on that semaphore, interrupts the thread, and
 * then checks the recorded strips and the bitmap's pixels.
 */
package com.rallatra.partner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallatra.partner.wave.DrawRunnable;
import com.rallatra.partner.wave.WaveParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wave trace: samples fed to the queue are taken and drawn on the view's surface.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveTest {

    @Test
    public void samplesAreTakenAndDrawnAsAScrollingTrace() throws Exception {
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        Bitmap surface = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
        WaveParse parse = new WaveParse();
        // The strip offsets asserted below rest on these two values: five samples of 4 px put the
        // second frame 5 × 4 = 20 px right of the first.
        parse.xStep = 4;
        parse.bufferCounter = 5;
        BitmapHolder holder = new BitmapHolder(surface);
        Thread thread = new Thread(new DrawRunnable(queue, view, holder, parse, "ecg", "5", "1", Color.BLACK));
        thread.setDaemon(true);
        thread.start();
        for (int i = 0; i < 10; i++) {
            // Ten samples alternating between 50 and 150, enough for the two frames awaited below.
            queue.put(i % 2 == 0 ? 50 : 150);
        }
        // Waits until two posts have released permits, or fails after ten seconds so a stalled
        // runnable cannot hang the test.
        assertTrue("two frames drawn", holder.posted.tryAcquire(2, 10, TimeUnit.SECONDS));
        // The drawing thread is stopped by interrupting it; the timed join lets isAlive show
        // whether it really ended.
        thread.interrupt();
        thread.join(2000);
        assertFalse("interrupted drawing ends", thread.isAlive());
        assertEquals(0, queue.size());
        // each frame repaints the strip where the trace goes on: five samples of 4 px further
        assertEquals(0, holder.strips[0].left);
        assertEquals(20, holder.strips[1].left);
        boolean white = false;
        // The bitmap starts fully transparent, so any white pixel in the first 40 columns, which
        // cover both 20 px strips, must have been drawn.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 160; y++) {
                white |= surface.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(white);
    }

    /** A surface holder that draws into a bitmap and counts the frames posted. */
    static class BitmapHolder implements SurfaceHolder {
        final Bitmap bitmap;
        final java.util.concurrent.Semaphore posted = new java.util.concurrent.Semaphore(0);
        /**
         * Holds the dirty rectangles of the first two frames only; frames indexes it and grows
         * only on post.
         */
        final Rect[] strips = new Rect[2];
        int frames;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            if (frames < 2) {
                // A copy keeps the recorded bounds even if the caller changes its Rect afterwards.
                strips[frames] = new Rect(dirty);
            }
            Canvas canvas = new Canvas(bitmap);
            // Clipping keeps each frame's drawing inside its locked strip, as the dirty area
            // passed in asks.
            canvas.clipRect(dirty);
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
            posted.release();
        }

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    }
}
