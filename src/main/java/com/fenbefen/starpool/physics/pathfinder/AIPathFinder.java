/*
 * Chooses where ball 0 should be aimed, or placed, for computer play, and writes the outcome into
 * PathFinder fields (mResult, mPath, mObjectBall, mIsPocketSet, mPocket) that the caller reads
 * afterwards. Each aim method resets those fields, runs findAimPocket over every pocket for each
 * object ball passing its number filter, and keeps the candidate with the highest evaluate rating.
 * If no pocket shot is found it falls back to testBall, aiming straight at the nearest reachable
 * eligible ball, and failing that to a random direction. The setBallAt methods instead search for
 * a free, in-bounds spot behind an object ball on its line to a pocket. mAim, mPocketDirection and
 * mCollision are scratch reused by every search, so calls must not overlap.
 */
package com.fenbefen.starpool.physics.pathfinder;

import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class AIPathFinder extends PathFinder
{
    /**
     * Best evaluate score in the current aim search; it starts at negative infinity so the first
     * rated pocket shot is accepted.
     */
    private float mRating;
    private final float[] mPocketDirection = new float[3];
    private final float[] mAim = new float[3];
    private final Collision mCollision = new Collision();

    public AIPathFinder(PoolPhysicsManager poolPhysicsManager)
    {
        super(poolPhysicsManager);
    }

    /**
     * tableBound holds min/max pairs per axis, [minX, maxX, minY, maxY, minZ, maxZ], each bound
     * inclusive.
     */
    private static boolean isInsideBounds(float[] pos, float[] tableBound)
    {
        return ((pos[0] >= tableBound[0]) && (pos[0] <= tableBound[1])) && ((pos[1] >= tableBound[2]) && (pos[1] <= tableBound[3])) && ((pos[2] >= tableBound[4]) && (pos[2] <= tableBound[5]));
    }

    /**
     * Run first by every aim method so nothing from an earlier call survives; mPath at positive
     * infinity lets the first testBall candidate win.
     */
    private void resetResult()
    {
        mObjectBall = null;
        mPath = Float.POSITIVE_INFINITY;
        mIsPocketSet = false;
        mRating = Float.NEGATIVE_INFINITY;
    }

    /**
     * Picks the nearest other ball by squared centre distance, without checking whether anything
     * blocks the way to it.
     */
    @Override
    public void aimClosest()
    {
        resetResult();
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        float distanceSqr;
        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                distanceSqr = ball0.calcDistanceSqr(objectBall);
                if (distanceSqr < mPath)
                {
                    mObjectBall = objectBall;
                    mPath = distanceSqr;
                }
            }
        }

        if (mObjectBall != null)
        {
            float[] ball0Loc = ball0.getLocation();
            float[] objectBallLoc = mObjectBall.getLocation();
            // mResult becomes a unit direction, and mPath is replaced by MAX_PATH rather than the
            // distance.
            Vector.subtract(mResult, objectBallLoc, ball0Loc);
            Vector.normalize(mResult);
            mPath = MAX_PATH;
        }
        else
        {
            setRandomDirection();
        }

        mIsPocketSet = false;
    }

    /**
     * Considers each non-null ball other than ball 0 whose number differs from number: first a
     * pocket search over all of them, then a direct shot only if none gave a pocket shot.
     */
    @Override
    public void aimAnyExceptX(int number)
    {
        resetResult();
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() != number)
                {
                    findAimPocket(ball0, objectBall);
                }
            }
        }

        // In this fallback mPath holds a squared length during the search and is square-rooted at
        // the end. mResult is the unit direction to the ball's centre, as for a pocket shot.
        if (!mIsPocketSet)
        {
            float[] loc = ball0.getLocation();
            for (PoolBall objectBall : balls)
            {
                if ((objectBall != null) && (objectBall != ball0))
                {
                    if (objectBall.getNumber() != number)
                    {
                        testBall(loc, objectBall);
                    }
                }
            }

            if (mObjectBall != null)
            {
                mPath = (float) Math.sqrt(mPath);
            }
            else
            {
                setRandomDirection();
            }
        }
    }

    /**
     * Same two-stage search as aimAnyExceptX, limited to balls numbered above number.
     */
    @Override
    public void aimGreaterThanX(int number)
    {
        resetResult();
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() > number)
                {
                    findAimPocket(ball0, objectBall);
                }
            }
        }

        if (!mIsPocketSet)
        {
            float[] loc = ball0.getLocation();
            for (PoolBall objectBall : balls)
            {
                if ((objectBall != null) && (objectBall != ball0))
                {
                    if (objectBall.getNumber() > number)
                    {
                        testBall(loc, objectBall);
                    }
                }
            }

            if (mObjectBall != null)
            {
                mPath = (float) Math.sqrt(mPath);
            }
            else
            {
                setRandomDirection();
            }
        }
    }

    /**
     * Same two-stage search as aimAnyExceptX, limited to balls numbered below number.
     */
    @Override
    public void aimLessThanX(int number)
    {
        resetResult();
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() < number)
                {
                    findAimPocket(ball0, objectBall);
                }
            }
        }

        if (!mIsPocketSet)
        {
            float[] loc = ball0.getLocation();
            for (PoolBall objectBall : balls)
            {
                if ((objectBall != null) && (objectBall != ball0))
                {
                    if (objectBall.getNumber() < number)
                    {
                        testBall(loc, objectBall);
                    }
                }
            }

            if (mObjectBall != null)
            {
                mPath = (float) Math.sqrt(mPath);
            }
            else
            {
                setRandomDirection();
            }
        }
    }

    /**
     * Targets only the first ball whose number equals number, compared as a float; the break stops
     * each stage after that ball even when its search fails.
     */
    @Override
	public void aimX(float number)
    {
        resetResult();
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() == number)
                {
                    findAimPocket(ball0, objectBall);
                    break;
                }
            }
        }

        if (!mIsPocketSet)
        {
            float[] loc = ball0.getLocation();
            for (PoolBall objectBall : balls)
            {
                if ((objectBall != null) && (objectBall != ball0))
                {
                    if (objectBall.getNumber() == number)
                    {
                        testBall(loc, objectBall);
                        break;
                    }
                }
            }

            if (mObjectBall != null)
            {
                mPath = (float) Math.sqrt(mPath);
            }
            else
            {
                setRandomDirection();
            }
        }
    }

    /**
     * Places ball 0 where it already is.
     */
    @Override
    public void setBallAtClosest(float[] tableBound)
    {
        Vector.copy(mResult, mPoolPhysicsManager.getBall(0).getLocation());
    }

    /**
     * mResult starts at ball 0's current location and keeps it when no spot is valid. Because each
     * findSetBallPocket call compares only among its own pockets, a later ball with any valid spot
     * replaces the spot found for an earlier one.
     */
    @Override
	public void setBallAtAnyExceptX(int number, float[] tableBound)
    {
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        float[] ball0Loc = ball0.getLocation();
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        Vector.copy(mResult, ball0Loc);
        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() != number)
                {
                    findSetBallPocket(ball0, objectBall, tableBound);
                }
            }
        }
    }

    /**
     * Placement limited to balls numbered above number.
     */
    @Override
	public void setBallAtGreaterThanX(int number, float[] tableBound)
    {
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        float[] ball0Loc = ball0.getLocation();
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        Vector.copy(mResult, ball0Loc);
        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() > number)
                {
                    findSetBallPocket(ball0, objectBall, tableBound);
                }
            }
        }
    }

    /**
     * Placement limited to balls numbered below number.
     */
    @Override
	public void setBallAtLessThanX(int number, float[] tableBound)
    {
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        float[] ball0Loc = ball0.getLocation();
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        Vector.copy(mResult, ball0Loc);
        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() < number)
                {
                    findSetBallPocket(ball0, objectBall, tableBound);
                }
            }
        }
    }

    /**
     * Placement for the first ball whose number equals number only.
     */
    @Override
	public void setBallAtX(float number, float[] tableBound)
    {
        PoolBall ball0 = mPoolPhysicsManager.getBall(0);
        float[] ball0Loc = ball0.getLocation();
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        Vector.copy(mResult, ball0Loc);
        for (PoolBall objectBall : balls)
        {
            if ((objectBall != null) && (objectBall != ball0))
            {
                if (objectBall.getNumber() == number)
                {
                    findSetBallPocket(ball0, objectBall, tableBound);
                    break;
                }
            }
        }
    }

    /**
     * Direct-shot candidate from startingLoc to the object ball centre. It is kept only when
     * mCollision.B is objectBall and the length is shorter than the best so far; lengths are
     * compared squared. mResult keeps the unit direction.
     */
    private void testBall(float[] startingLoc, PoolBall objectBall)
    {
        float[] objectBallLoc = objectBall.getLocation();
        Vector.subtract(mAim, objectBallLoc, startingLoc);
        // The offset is passed unnormalized; the shot counts only if the first ball reported hit
        // is the intended one rather than a ball in the way.
        mPoolPhysicsManager.calcBallPath(mPoolPhysicsManager.getBall(0), mAim, mCollision);
        if (mCollision.B == objectBall)
        {
            float distanceSqr = Vector.lengthSqr(mAim);
            if (distanceSqr < mPath)
            {
                Vector.copy(mResult, mAim);
                Vector.normalize(mResult);
                mPath = distanceSqr;
                mObjectBall = objectBall;
            }
        }
    }

    /**
     * Ghost-ball search: for each pocket, the object ball's line to the pocket target must be
     * clear (mCollision.B null), then ball 0 must reach the point two radii behind the object ball
     * on that line and hit the object ball first, and evaluate scores the cosine between the legs
     * and their total length. Example: object ball at the origin, pocket at (10,0,0), radius 1,
     * ball 0 at (-5,0,0) give aim point (-2,0,0), legs 10 and 3, cosine 1, path 13.
     */
    private void findAimPocket(PoolBall ball0, PoolBall objectBall)
    {
        float adjRad = ball0.getRadius();
        // Two radii is the centre distance at contact, taking ball 0's radius for the object ball
        // too.
        adjRad *= 2.f;

        float[] ball0Loc = ball0.getLocation();
        float[] objectBallLoc = objectBall.getLocation();
        for (int pocketNum = 0; pocketNum < POCKETS_COUNT; pocketNum++)
        {
            // mPocketTargets is flat with three floats per pocket, so pocket n starts at index
            // n*3.
            Vector.subtract(mPocketDirection, 0, mPocketTargets, pocketNum*3, objectBallLoc, 0);
            mPoolPhysicsManager.calcBallPath(objectBall, mPocketDirection, mCollision);
            if (mCollision.B == null)
            {
                float pathLengthOne = Vector.length(mPocketDirection);
                Vector.divide(mPocketDirection, pathLengthOne);
                mAim[0] = objectBallLoc[0]-mPocketDirection[0]*adjRad;
                mAim[1] = objectBallLoc[1]-mPocketDirection[1]*adjRad;
                mAim[2] = objectBallLoc[2]-mPocketDirection[2]*adjRad;

                // mAim turns from the ghost-ball point into the offset from ball 0 to it, which is
                // the shot direction.
                Vector.subtract(mAim, ball0Loc);
                mPoolPhysicsManager.calcBallPath(ball0, mAim, mCollision);
                if (mCollision.B == objectBall)
                {
                    float pathLengthTwo = Vector.length(mAim);
                    Vector.divide(mAim, pathLengthTwo);
                    // Both vectors are unit length here, so dot is the cosine of the cut: 1 for a
                    // straight shot, less for thinner cuts.
                    float dot = Vector.dot(mPocketDirection, mAim);
                    float path = pathLengthOne+pathLengthTwo;

                    float rating = evaluate(dot, path);
                    // Only a strictly higher rating replaces the best, so ties keep the earlier
                    // ball or pocket.
                    if (rating > mRating)
                    {
                        // mResult gets the unit shot direction and mPath the sum of both legs,
                        // unlike the direct fallback where mPath is one distance.
                        Vector.copy(mResult, mAim);
                        mRating = rating;
                        mPath = path;
                        mObjectBall = objectBall;
                        Vector.copy(mPocket, 0, mPocketTargets, pocketNum*3);
                        mIsPocketSet = true;
                    }
                }
            }
        }
    }

    /**
     * Placement search: for each pocket whose line from the object ball is clear, tries ball 0
     * three radii behind the object ball, one radius past contact so the balls start apart, and
     * keeps the shortest pocket distance plus that offset among spots inside tableBound that
     * testBallsIntersection does not flag.
     */
    private void findSetBallPocket(PoolBall ball0, PoolBall objectBall, float[] tableBound)
    {
        float adjRad = ball0.getRadius();
        adjRad *= 3.f;

        float[] ball0Loc = ball0.getLocation();
        Vector.copy(mAim, ball0Loc);
        float[] objectBallLoc = objectBall.getLocation();
        float bestPath = Float.POSITIVE_INFINITY;
        for (int pocketNum = 0; pocketNum < POCKETS_COUNT; pocketNum++)
        {
            Vector.subtract(mPocketDirection, 0, mPocketTargets, pocketNum*3, objectBallLoc, 0);
            mPoolPhysicsManager.calcBallPath(objectBall, mPocketDirection, mCollision);
            if (mCollision.B == null)
            {
                float pathLengthOne = Vector.length(mPocketDirection);
                Vector.divide(mPocketDirection, pathLengthOne);
                mAim[0] = objectBallLoc[0]-mPocketDirection[0]*adjRad;
                mAim[1] = objectBallLoc[1]-mPocketDirection[1]*adjRad;
                mAim[2] = objectBallLoc[2]-mPocketDirection[2]*adjRad;

                if (isInsideBounds(mAim, tableBound))
                {
                    if (!mPoolPhysicsManager.testBallsIntersection(mAim, ball0))
                    {
                        // mPath is written for every valid spot while mResult changes only for a
                        // shorter one, so after the loop mPath holds the last valid spot's length.
                        mPath = pathLengthOne+adjRad;

                        if (mPath < bestPath)
                        {
                            Vector.copy(mResult, mAim);
                            bestPath = mPath;
                        }
                    }
                }
            }
        }
    }
}
