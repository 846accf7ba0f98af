/*
 * Measures frame rate from Choreographer callbacks and reports it when sampled. Each frame
 * re-registers the callback and bumps a counter. Once at least 300 ms have passed since the window
 * began, the counter becomes frames per second and a new window starts. sample posts the latest
 * value to the display on the main thread and marks it abnormal below 30.
 */
package com.brivilix.uiperformance.core.metrics;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;

import com.brivilix.uiperformance.core.view.MetricDisplay;

import java.util.concurrent.TimeUnit;

public class FpsMetric extends BaseMetric implements Choreographer.FrameCallback {

    private long lastFrameTimeMs;
    private Choreographer choreographer;
    private int frameCount;
    private int fps;
    private MetricDisplay view;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Choreographer.getInstance belongs to the calling thread, so this must run on a thread with a
     * Looper.
     */
    public FpsMetric(MetricDisplay view) {
        super(view);
        this.view = view;
        choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long timeMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        // The first frame only sets the window start; no rate exists yet.
        if (lastFrameTimeMs > 0L) {
            long diffMs = timeMs - lastFrameTimeMs;
            frameCount++;
            if (diffMs >= 300L) {
                // Example: 19 frames counted over 316 ms gives 19 * 1000 / 316 = 60, in integer
                // division.
                fps = (int) (frameCount * 1000 / diffMs);
                lastFrameTimeMs = timeMs;
                frameCount = 0;
            }
            Log.v("fps", frameCount + " " + fps);
        } else {
            lastFrameTimeMs = timeMs;
        }
        // A frame callback fires only once, so it is posted again for the next frame until stop
        // removes it.
        choreographer.postFrameCallback(this);
    }

    public void stop() {
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void sample() {
        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (fps < 30) {
                        view.show("FPS", String.valueOf(fps), false);
                    } else {
                        view.show("FPS", String.valueOf(fps), true);
                    }
                }
            });
        }
    }
}
