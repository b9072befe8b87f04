/*
 * Measures elapsed uptime in milliseconds: tick returns the time since the previous tick or
 * construction and restarts the count, while getTick reads it without restarting.
 */
package com.fenbefen.starpool;

import android.os.SystemClock;

public class Stopwatch {
    private volatile long mLastTick;

    public Stopwatch() {
        mLastTick = SystemClock.uptimeMillis();
    }

    public long tick() {
        final long tickTime = SystemClock.uptimeMillis();
        final long result = tickTime - mLastTick;
        mLastTick = tickTime;
        return result;
    }

    public long getTick() {
        final long tickTime = SystemClock.uptimeMillis();
        return tickTime - mLastTick;
    }
}
