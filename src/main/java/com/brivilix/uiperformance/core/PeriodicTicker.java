/*
 * Background thread that sleeps for the interval and then calls the listener, over and over, until
 * halt clears the running flag.
 */
package com.brivilix.uiperformance.core;

public class PeriodicTicker extends Thread {

    public interface TickListener {
        void onTick();
    }

    private volatile boolean running = true;
    private TickListener listener;
    private float intervalMs;

    public PeriodicTicker(TickListener listener, float intervalMs) {
        this.listener = listener;
        // Only an interval equal to positive zero is replaced, by 16.67 ms, which the sleep cast
        // later truncates to 16 ms.
        if (0.f == Float.compare(0.f, intervalMs)) {
            this.intervalMs = 16.67f;       //1秒/60帧 （60FPS）
        } else {
            this.intervalMs = intervalMs;
        }
    }

    public void begin() {
        start();
    }

    public void halt() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // halt is noticed only after the current sleep and tick finish; an interrupt is
                // logged and the loop continues.
                sleep((long) intervalMs);
                if (listener != null) listener.onTick();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
