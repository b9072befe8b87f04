/*
 * Advances the shared balls by one timer period per run, splitting the period at each contact.
 * Each loop pass finds the earliest wall or ball contact within the remaining time and moves every
 * ball by that time. It then drops balls that end outside the table, resolves the recorded
 * collision and subtracts the time used. After a run in which no ball had velocity, the task
 * cancels itself and reports the stop. Listener callbacks run on the timer thread.
 */
package com.fenbefen.starpool.physics;

import java.util.Arrays;
import java.util.TimerTask;

public class PoolPhysicsTimerTask extends TimerTask {

    private final PoolPhysicsTimer mPoolPhysicsTimer;

    private final float mPeriod;
    private final Collision mCollision;
    private final float[] mBallCollisionsCenter;
    private final PoolBall[] mPoolBalls;
    private final int[] mPoolBallsCount;
    private final InsideOutBox mTable;
    private final float[] mReflectionNormal;

    /**
     * volatile so that a listener swapped in from another thread is seen by the next read in run.
     */
    private volatile IPhysicsEventsListener mPhysicsEventsListener;

    public PoolPhysicsTimerTask(PoolPhysicsTimer poolPhysicsTimer,
                                float period,
                                Collision collision,
                                float[] ballCollisionCenter,
                                PoolBall[] poolBalls,
                                int[] poolBallsCount,
                                InsideOutBox table,
                                float[] reflectionNormal,
                                IPhysicsEventsListener physicsEventsListener) {
        mPoolPhysicsTimer = poolPhysicsTimer;
        mPeriod = period;
        mCollision = collision;
        mBallCollisionsCenter = ballCollisionCenter;
        mPoolBalls = poolBalls;
        mPoolBallsCount = poolBallsCount;
        mTable = table;
        mReflectionNormal = reflectionNormal;
        mPhysicsEventsListener = physicsEventsListener;
    }

    public void setPhysicsEventsListener(IPhysicsEventsListener physicsEventsListener) {
        mPhysicsEventsListener = physicsEventsListener;
    }

    @Override
    public void run() {


        float timeToCollision;
        boolean anyBallHasVelocity = false;

        Arrays.fill(mBallCollisionsCenter, 0.0F);

        float timeLeft = mPeriod;
        float min_t;

        while (timeLeft > 0.0F) {

            // Starts at the time left, so only contacts inside this slice count; each contact
            // found lowers the bound for later tests.
            min_t = timeLeft;

            mCollision.reset();

            // Only live slots are visited, and pairs are checked once each because j starts at
            // i+1.
            for (int i = 0; i < mPoolBallsCount[0]; ++i) {
                PoolBall currentBall = mPoolBalls[i];

                // Sampled on every pass, so one moving ball anywhere in the run keeps the task
                // scheduled.
                if (currentBall.hasVelocity())
                    anyBallHasVelocity = true;

                if (mTable.test(currentBall, min_t)) {
                    timeToCollision = mTable.calcCollisionTime(currentBall, mReflectionNormal);
                    if (timeToCollision < min_t) {
                        min_t = timeToCollision;
                        mCollision.set(currentBall, mReflectionNormal);
                    }
                }

                for (int j = i+1; j < mPoolBallsCount[0]; ++j) {
                    PoolBall nextBall = mPoolBalls[j];
                    if (currentBall.test(nextBall, min_t)) {
                        timeToCollision = currentBall.calcCollisionTime(nextBall);
                        if (timeToCollision < min_t) {
                            min_t = timeToCollision;
                            mCollision.set(currentBall, nextBall);
                        }
                    }
                }
            }

            // With a contact at time zero, the balls stay put and only the collision is resolved,
            // so the loop repeats with the same time left.
            if (min_t > 0.0F) {

                for (int i = 0; i < mPoolBallsCount[0]; ++i) {
                    PoolBall poolBall = mPoolBalls[i];
                    poolBall.step(min_t);
                    // Example: with a count of 5, if ball 1 leaves, slot 1 gets ball 4, slot 4
                    // becomes null and the count becomes 4.
                    if (!mTable.isInside(poolBall)) {
                        mPhysicsEventsListener.onBallOutside(poolBall);
                        --mPoolBallsCount[0];
                        mPoolBalls[i] = mPoolBalls[mPoolBallsCount[0]];
                        mPoolBalls[mPoolBallsCount[0]] = null;
                        // The last ball was moved into this slot and still has to be stepped.
                        --i;
                    }
                }
            }

            // Only the single earliest collision is resolved per pass; when none was found, min_t
            // equals timeLeft and the loop ends.
            solveCollision();

            timeLeft -= min_t;
        }

        // cancel runs before onSimulationStopped, so the timer has already cleared its task
        // reference when the listener hears of the stop.
        if (!anyBallHasVelocity) {
            cancel();
            mPhysicsEventsListener.onSimulationStopped();
        }
    }

    /**
     * Notifies the timer whatever super.cancel returns, so its task reference is cleared even on a
     * repeated cancel.
     */
    @Override
    public boolean cancel() {
        boolean result = super.cancel();
        mPoolPhysicsTimer.onTaskCancelled();
        return result;
    }

    /**
     * A collision with no B is a wall hit, using the stored normal and the table friction;
     * otherwise two balls collide. The listener is told only after the velocities change.
     */
    private void solveCollision() {

        if (mCollision.IsSet) {
            if (mCollision.B == null) {
                mCollision.A.collide(mCollision.Normal, mTable.getFriction());
                mPhysicsEventsListener.onWallCollision(mCollision);
            }
            else {
                mCollision.A.collide(mCollision.B);
                mPhysicsEventsListener.onBallCollision(mCollision);
            }
        }
    }
}
