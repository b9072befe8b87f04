/*
 * Runs a single PoolPhysicsTimerTask on this java.util.Timer's background thread every 16 ms, and
 * gives it that period in seconds, so each run advances simulated time by 0.016 s.
 * scheduleAtFixedRate creates and schedules a task only when none exists. stop cancels the task,
 * and the task's cancel calls back onTaskCancelled, which clears the reference and purges the
 * queue so a later start can schedule a fresh task.
 */
package com.fenbefen.starpool.physics;

import java.util.Timer;

public class PoolPhysicsTimer extends Timer {

    private static final long TIMER_DELAY = 0L;
    private static final long TIMER_PERIOD = 16L;
    /**
     * 16 ms times 0.001 gives 0.016 s per run.
     */
    private static final float TIMER_PERIOD_SEC = TIMER_PERIOD * 0.001F;

    private PoolPhysicsTimerTask mPoolPhysicsTimerTask;

    public void scheduleAtFixedRate(Collision collision,
                                    float[] ballCollisionCenter,
                                    PoolBall[] poolBalls,
                                    int[] poolBallsCount,
                                    InsideOutBox table,
                                    float[] reflectionNormal,
                                    IPhysicsEventsListener physicsEventsListener) {

        if (mPoolPhysicsTimerTask == null) {
            mPoolPhysicsTimerTask = new PoolPhysicsTimerTask(this,
                    TIMER_PERIOD_SEC,
                    collision,
                    ballCollisionCenter,
                    poolBalls,
                    poolBallsCount,
                    table,
                    reflectionNormal,
                    physicsEventsListener);
            super.scheduleAtFixedRate(mPoolPhysicsTimerTask, TIMER_DELAY, TIMER_PERIOD);
        }
    }

    public PoolPhysicsTimerTask getPoolPhysicsTimerTask() {
        return mPoolPhysicsTimerTask;
    }

    public void stop() {
        if (mPoolPhysicsTimerTask != null)
            mPoolPhysicsTimerTask.cancel();
    }

    public void onTaskCancelled() {
        mPoolPhysicsTimerTask = null;
        purge();
    }
}
