/*
 * Owns the balls and table of one simulation and hands them to a PoolPhysicsTimer that steps them
 * in the background. The ball array and a one-element count array are shared by reference with the
 * timer task. That task removes balls that leave the table by moving the last live ball into the
 * freed slot and nulling the tail, so live balls sit below the count. getBall, putBall, the
 * intersection tests and calcBallPath all read these same arrays.
 */
package com.fenbefen.starpool.physics;

public class PoolPhysicsManager {

    private final Collision mCollision;
    private float[] mBallCollisionsCenter;
    private float[] mReflectionNormal1;
    private float[] mReflectionNormal2;
    private final PoolBall[] mPoolBalls;
    /**
     * A one-element array, so that the timer task's decrements are seen here without another
     * shared object.
     */
    private final int[] mPoolBallsCount;
    private final InsideOutBox mTable;

    private final PoolPhysicsTimer mPoolPhysicsTimer;

    public PoolPhysicsManager(final float ballRadius,
                              final float[] ballsLocations,
                              final InsideOutBox table) {

        mCollision = new Collision();
        mBallCollisionsCenter = new float[3];
        mReflectionNormal1 = new float[3];
        mReflectionNormal2 = new float[3];

        // Locations are packed as x, y, z triples, so ball i reads from index 3i and gets number
        // i; values beyond the last full triple are ignored.
        mPoolBalls = new PoolBall[ballsLocations.length / 3];
        for (int i = 0; i < mPoolBalls.length; ++i) {
            mPoolBalls[i] = new PoolBall(i, ballRadius);
            mPoolBalls[i].setLocation(ballsLocations, i*3);
        }
        mPoolBallsCount = new int[1];
        mPoolBallsCount[0] = mPoolBalls.length;
        mTable = table;

        mPoolPhysicsTimer = new PoolPhysicsTimer();
    }

    /**
     * Has effect only once start has created a timer task; before that, the listener can be given
     * only through start.
     */
    public void setPhysicsEventsListener(IPhysicsEventsListener physicsEventsListener) {
        PoolPhysicsTimerTask poolPhysicsTimerTask = mPoolPhysicsTimer.getPoolPhysicsTimerTask();
        if (poolPhysicsTimerTask != null)
            poolPhysicsTimerTask.setPhysicsEventsListener(physicsEventsListener);

    }

    /**
     * Copies location and orientation from the other manager's ball at the same index, so the
     * other manager must hold a ball at every index this one has.
     */
    public void synchronize(PoolPhysicsManager poolPhysicsManager) {
        for (int i = 0; i < mPoolBalls.length; ++i) {

            mPoolBalls[i].setLocation(poolPhysicsManager.mPoolBalls[i].getLocation(), 0);
            mPoolBalls[i].setOrientation(poolPhysicsManager.mPoolBalls[i].getOrientation());
        }
    }

    /**
     * The timer ignores a second call while a task exists. The task gets mReflectionNormal1,
     * leaving mReflectionNormal2 for calcBallPath, so the two never write the same scratch array.
     */
    public void start(IPhysicsEventsListener physicsEventsListener) {
        mPoolPhysicsTimer.scheduleAtFixedRate(mCollision,
                mBallCollisionsCenter,
                mPoolBalls,
                mPoolBallsCount,
                mTable,
                mReflectionNormal1,
                physicsEventsListener);
    }

    public void stop() {
        mPoolPhysicsTimer.stop();
    }

    public PoolBall[] getBalls() {
        return mPoolBalls;
    }

    /**
     * Searches only the live slots, so a ball the timer task removed is not found and null is
     * returned.
     */
    public PoolBall getBall(int number) {
        PoolBall result = null;
        for (int i = 0; i < mPoolBallsCount[0]; ++i)
            if (mPoolBalls[i].getNumber() == number) {
                result = mPoolBalls[i];
                break;
            }
        return result;
    }

    /**
     * Fills the first slot after the live balls and raises the count; it throws
     * ArrayIndexOutOfBoundsException when no slot is free.
     */
    public void putBall(PoolBall ball) {
        mPoolBalls[mPoolBallsCount[0]++] = ball;
    }

    public InsideOutBox getTable() {
        return mTable;
    }

    /**
     * Scans every slot, including those past the count, skips nulls and the ball itself, and stops
     * at the first overlap.
     */
    public boolean testBallsIntersection(final PoolBall ball) {
        boolean intersect = false;
        for (PoolBall nextBall : mPoolBalls)
            if (nextBall != null && nextBall != ball && ball.test(nextBall)) {
                intersect = true;
                break;
            }
        return intersect;
    }

    /**
     * Same scan, but with the ball tested as if placed at newLocation.
     */
    public boolean testBallsIntersection(final float[] newLocation, final PoolBall ball) {
        boolean intersect = false;
        for (PoolBall nextBall : mPoolBalls)
            if (nextBall != null && nextBall != ball && ball.test(newLocation, nextBall)) {
                intersect = true;
                break;
            }
        return intersect;
    }

    /**
     * Finds what a ball would hit first when moving along direction. The table test with an
     * infinite limit passes for any nonzero direction, so the wall time becomes the first bound.
     * Each other ball is then tested against the current minimum and replaces the result when it
     * is closer. If nothing is hit, result stays reset and infinity is returned.
     */
    public float calcBallPath(final PoolBall ball, final float[] direction, Collision result) {
        float timeToCollision;
        float min_t = Float.POSITIVE_INFINITY;

        result.reset();

        if (mTable.test(direction, ball, min_t)) {
            timeToCollision = mTable.calcCollisionTime(direction, ball, mReflectionNormal2);
            if (timeToCollision < min_t) {
                min_t = timeToCollision;
                result.set(ball, mReflectionNormal2);
            }
        }

        for (PoolBall nextBall : mPoolBalls) {
            if (nextBall != null && nextBall != ball && ball.test(direction, nextBall, min_t)) {
                timeToCollision = ball.calcCollisionTime(direction, nextBall);
                if (timeToCollision < min_t) {
                    min_t = timeToCollision;
                    result.set(ball, nextBall);
                }
            }
        }


        return min_t;
    }
}
