/*
 * Base class for aim finders: it holds the physics manager and the output fields. It also holds
 * twelve pocket target points, computed once from the table's half extents and ball 0's radius.
 * Subclasses fill the outputs during an aim or setBallAt call, and callers read them back through
 * getResult, getPath, getObjectBall and getPocket. evaluate gives subclasses a common score for a
 * pocket shot, and setRandomDirection a fallback output.
 */
package com.fenbefen.starpool.physics.pathfinder;

import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

import java.util.Random;

public abstract class PathFinder {
    private static final float COS_0 = 1;
    /**
     * mPocketTargets stores the targets as consecutive x, y, z triples.
     */
    protected static final int POCKETS_COUNT = 12;
    /**
     * Distance scale in evaluate: each MAX_PATH units of travel cost as much as a full cosine of
     * 1.
     */
    public static final float MAX_PATH = 768.0f;
    protected final float[] mPocketTargets = new float[POCKETS_COUNT * 3];
    protected final PoolPhysicsManager mPoolPhysicsManager;
    protected final float[] mResult = new float[3];
    protected final float[] mPocket = new float[3];
    protected PoolBall mObjectBall;
    protected float mPath;
    protected boolean mIsPocketSet;

    protected PathFinder(PoolPhysicsManager poolPhysicsManager) {
        mPoolPhysicsManager = poolPhysicsManager;
        // Needs the table and ball 0 to exist when the finder is built; the targets are never
        // recomputed afterwards.
        initializePocketCenters();
    }

    public abstract void aimClosest();

    public abstract void aimAnyExceptX(int ball);

    public abstract void aimGreaterThanX(int ball);

    public abstract void aimLessThanX(int ball);

    public abstract void aimX(float ball);

    public abstract void setBallAtClosest(float[] tableBounds);

    public abstract void setBallAtAnyExceptX(int ball, float[] tableBounds);

    public abstract void setBallAtGreaterThanX(int ball, float[] tableBounds);

    public abstract void setBallAtLessThanX(int ball, float[] tableBounds);

    public abstract void setBallAtX(float ball, float[] tableBounds);

    /**
     * Higher is better. Example: cosAlpha 0.9 and distance 384 give 0.9 - 0.5 = 0.4; a straight
     * shot with no travel gives 1.
     */
    protected static float evaluate(float cosAlpha, float distance) {
        return cosAlpha / COS_0 - distance / MAX_PATH;
    }

    public void getResult(float[] result) {
        Vector.copy(result, mResult);
    }

    public float getPath() {
        return mPath;
    }

    public PoolBall getObjectBall() {
        return mObjectBall;
    }

    /**
     * Copies mPocket into result whatever the flag, then returns mIsPocketSet.
     */
    public boolean getPocket(float[] result) {
        Vector.copy(result, mPocket);
        return mIsPocketSet;
    }

    /**
     * Each component is uniform in [0, 1), so the direction lies in the non-negative octant and is
     * not normalised; mPath gets a value in [0.5, 1). A new Random is created per call.
     */
    protected void setRandomDirection() {
        Random r = new Random();
        mResult[0] = r.nextFloat();
        mResult[1] = r.nextFloat();
        mResult[2] = r.nextFloat();
        mPath = 0.5f + r.nextFloat() * 0.5f;
    }

    /**
     * Targets are inset by one ball radius from the half extents on each axis. The first four sit
     * at the positive-length end, the next four at the negative end, and the last four at length
     * 0. Each group of four covers the sign combinations of width and height in the order (+,+),
     * (-,+), (-,-), (+,-).
     */
    private void initializePocketCenters() {
        float hw = mPoolPhysicsManager.getTable().getHalfWidth();
        float hh = mPoolPhysicsManager.getTable().getHalfHeight();
        float hl = mPoolPhysicsManager.getTable().getHalfLength();
        float r = mPoolPhysicsManager.getBall(0).getRadius();
        int i = 0;
        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = hl - r;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = hl - r;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i++] = hl - r;

        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i++] = hl - r;

        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = -hl + r;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = -hl + r;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i++] = -hl + r;

        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i++] = -hl + r;

        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = 0.0f;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = hh - r;
        mPocketTargets[i++] = 0.0f;

        mPocketTargets[i++] = -hw + r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i++] = 0.0f;

        mPocketTargets[i++] = hw - r;
        mPocketTargets[i++] = -hh + r;
        mPocketTargets[i] = 0.0f;
    }
}
