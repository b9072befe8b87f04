/*
 * Chooses an aim direction for the cue ball (ball 0) by picking an object ball under one of
 * several rules: the closest ball, any number except x, numbers above or below x, or exactly x.
 * For the rule-based aims, findBestPocket first rates each candidate, and the highest-rated ball
 * wins. A candidate scores only if it has a clear path to some pocket and the cue ball can strike
 * it first. If no candidate has such a pocket, testBall instead picks the nearest ball and
 * penalises balls the cue cannot hit first. The winning ball's centre minus the cue position goes
 * to mResult, with a random direction when no ball qualifies. The setBallAt methods reuse the aim
 * methods, and all methods share the scratch vectors and the Collision.
 */
package com.fenbefen.starpool.physics.pathfinder;

import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class LocalPlayerPathFinder extends PathFinder {
    /**
     * Value written to mPath at the end of every aim method, so getPath returns 0 after any of
     * them, even when setRandomDirection set it first.
     */
    private static final float DONT_CARE = 0;
    // Penalty added to the squared distance when the ball cannot be hit directly
    private static final float BALL_NOT_REACHABLE = 262144.0f;
    /**
     * Scratch vector: the cue-to-ball offset in testBall and the ball-to-pocket direction (later
     * normalised) in findBestPocket; its contents only matter within one call.
     */
    private final float[] mTempDirection = new float[3];
    /**
     * Scratch vector for the cue ball's shot toward the contact point in findBestPocket,
     * normalised before the angle is taken.
     */
    private final float[] mAim = new float[3];
    /**
     * Score of the chosen ball after a rule-based aim: the findBestPocket score from the first
     * pass, the testBall value from the fallback, or positive infinity when the fallback finds
     * nothing; aimClosest leaves it unchanged.
     */
    private float mParameter;
    /**
     * Receives each calcBallPath result; its B field, the ball struck, is compared with the target
     * ball or with null.
     */
    private final Collision mCollision = new Collision();

    public LocalPlayerPathFinder(PoolPhysicsManager poolPhysicsManager) {
        super(poolPhysicsManager);
    }

    /**
     * Picks the object ball nearest the cue ball by squared distance, ignoring obstruction and
     * pockets; on ties the earlier ball in getBalls wins because the comparison is strict.
     */
    @Override public void aimClosest() {
        PoolBall cueBall = mPoolPhysicsManager.getBall(0);
        PoolBall[] objectBalls = mPoolPhysicsManager.getBalls();
        PoolBall best = null;
        float bestParameter = Float.POSITIVE_INFINITY;
        for (PoolBall objectBall : objectBalls) {
            // Null slots are skipped, and the cue ball is excluded by identity rather than by
            // number.
            if (objectBall != null && objectBall != cueBall) {
                float parameter = cueBall.calcDistanceSqr(objectBall);
                if (parameter < bestParameter) {
                    best = objectBall;
                    bestParameter = parameter;
                }
            }
        }
        if (best != null) {
            final float[] cuePos = cueBall.getLocation();
            final float[] objectPos = best.getLocation();
            // mResult is the raw offset to the ball's centre, not normalised, so its length is the
            // centre-to-centre distance.
            Vector.subtract(mResult, objectPos, cuePos);
        } else {
            setRandomDirection();
        }
        mPath = DONT_CARE;
    }

    /**
     * Two passes over balls whose number differs from x: the first keeps the highest
     * findBestPocket score, and the second, run only if no ball had a usable pocket, keeps the
     * lowest testBall value.
     */
    @Override public void aimAnyExceptX(int x) {
        PoolBall cueBall = mPoolPhysicsManager.getBall(0);
        final float[] cuePos = cueBall.getLocation();
        PoolBall[] objectBalls = mPoolPhysicsManager.getBalls();
        PoolBall best = null;
        // Starting at negative infinity means a ball whose findBestPocket returns negative
        // infinity (no usable pocket) never passes the strict comparison, so best stays null
        // unless some pocket shot exists.
        mParameter = Float.NEGATIVE_INFINITY;
        for (PoolBall objectBall : objectBalls) {
            if (objectBall != null && objectBall != cueBall && objectBall.getNumber() != x) {
                float parameter = findBestPocket(cueBall, objectBall);
                // Strict greater-than keeps the first of equally scored balls.
                if (parameter > mParameter) {
                    best = objectBall;
                    mParameter = parameter;
                }
            }
        }
        if (best != null) {
            final float[] objectPos = best.getLocation();
            // Aims at the ball's centre; the contact point and pocket found while scoring are not
            // kept.
            Vector.subtract(mResult, objectPos, cuePos);
        } else {
            // Fallback: any finite testBall value beats this start, so every candidate is
            // considered, preferring reachable and nearer balls.
            mParameter = Float.POSITIVE_INFINITY;
            for (PoolBall objectBall : objectBalls) {
                if (objectBall != null && objectBall != cueBall && objectBall.getNumber() != x) {
                    float parameter = testBall(cuePos, objectBall);
                    if (parameter < mParameter) {
                        best = objectBall;
                        mParameter = parameter;
                    }
                }
            }
            if (best != null) {
                final float[] objectPos = best.getLocation();
                Vector.subtract(mResult, objectPos, cuePos);
            } else {
                // Reached only when no ball other than the cue ball has a number different from x.
                setRandomDirection();
            }
        }
        mPath = DONT_CARE;
    }

    /**
     * Same two-pass selection as aimAnyExceptX, restricted to balls numbered strictly above x.
     */
    @Override public void aimGreaterThanX(int x) {
        PoolBall cueBall = mPoolPhysicsManager.getBall(0);
        final float[] cuePos = cueBall.getLocation();
        PoolBall[] objectBalls = mPoolPhysicsManager.getBalls();
        PoolBall best = null;
        mParameter = Float.NEGATIVE_INFINITY;
        for (PoolBall objectBall : objectBalls) {
            if (objectBall != null && objectBall != cueBall && objectBall.getNumber() > x) {
                float parameter = findBestPocket(cueBall, objectBall);
                if (parameter > mParameter) {
                    best = objectBall;
                    mParameter = parameter;
                }
            }
        }
        if (best != null) {
            final float[] objectPos = best.getLocation();
            Vector.subtract(mResult, objectPos, cuePos);
        } else {
            mParameter = Float.POSITIVE_INFINITY;
            for (PoolBall objectBall : objectBalls) {
                if (objectBall != null && objectBall != cueBall && objectBall.getNumber() > x) {
                    float parameter = testBall(cuePos, objectBall);
                    if (parameter < mParameter) {
                        best = objectBall;
                        mParameter = parameter;
                    }
                }
            }
            if (best != null) {
                final float[] objectPos = best.getLocation();
                Vector.subtract(mResult, objectPos, cuePos);
            } else {
                setRandomDirection();
            }
        }
        mPath = DONT_CARE;
    }

    /**
     * Same two-pass selection, restricted to balls numbered strictly below x.
     */
    @Override public void aimLessThanX(int x) {
        PoolBall cueBall = mPoolPhysicsManager.getBall(0);
        final float[] cuePos = cueBall.getLocation();
        PoolBall[] objectBalls = mPoolPhysicsManager.getBalls();
        PoolBall best = null;
        mParameter = Float.NEGATIVE_INFINITY;
        for (PoolBall objectBall : objectBalls) {
            if (objectBall != null && objectBall != cueBall && objectBall.getNumber() < x) {
                float parameter = findBestPocket(cueBall, objectBall);
                if (parameter > mParameter) {
                    best = objectBall;
                    mParameter = parameter;
                }
            }
        }
        if (best != null) {
            final float[] objectPos = best.getLocation();
            Vector.subtract(mResult, objectPos, cuePos);
        } else {
            mParameter = Float.POSITIVE_INFINITY;
            for (PoolBall objectBall : objectBalls) {
                if (objectBall != null && objectBall != cueBall && objectBall.getNumber() < x) {
                    float parameter = testBall(cuePos, objectBall);
                    if (parameter < mParameter) {
                        best = objectBall;
                        mParameter = parameter;
                    }
                }
            }
            if (best != null) {
                final float[] objectPos = best.getLocation();
                Vector.subtract(mResult, objectPos, cuePos);
            } else {
                setRandomDirection();
            }
        }
        mPath = DONT_CARE;
    }

    /**
     * x is a float compared with each ball's number; only the first ball whose number equals it is
     * examined, because both loops break right after it.
     */
    @Override public void aimX(float x) {
        PoolBall cueBall = mPoolPhysicsManager.getBall(0);
        final float[] cuePos = cueBall.getLocation();
        PoolBall[] objectBalls = mPoolPhysicsManager.getBalls();
        PoolBall best = null;
        mParameter = Float.NEGATIVE_INFINITY;
        for (PoolBall objectBall : objectBalls) {
            if (objectBall != null && objectBall != cueBall && objectBall.getNumber() == x) {
                float parameter = findBestPocket(cueBall, objectBall);
                if (parameter > mParameter) {
                    best = objectBall;
                    mParameter = parameter;
                }
                break;
            }
        }
        // If that ball exists but has no usable pocket, the fallback loop meets it again and its
        // finite testBall value selects it, so the random direction is used only when no ball has
        // number x.
        if (best == null) {
            mParameter = Float.POSITIVE_INFINITY;
            for (PoolBall objectBall : objectBalls) {
                if (objectBall != null && objectBall != cueBall && objectBall.getNumber() == x) {
                    float parameter = testBall(cuePos, objectBall);
                    if (parameter < mParameter) {
                        best = objectBall;
                        mParameter = parameter;
                    }
                    break;
                }
            }
            if (best != null) {
                final float[] objectPos = best.getLocation();
                Vector.subtract(mResult, objectPos, cuePos);
            } else {
                setRandomDirection();
            }
        } else {
            final float[] objectPos = best.getLocation();
            Vector.subtract(mResult, objectPos, cuePos);
        }
        mPath = DONT_CARE;
    }

    /**
     * tableBounds is ignored. Every setBallAt variant only aims from the cue ball's current
     * position.
     */
    @Override public void setBallAtClosest(float[] tableBounds) {
        aimClosest();
    }

    @Override public void setBallAtAnyExceptX(int x, float[] tableBounds) {
        aimAnyExceptX(x);
    }

    @Override public void setBallAtGreaterThanX(int x, float[] tableBounds) {
        aimGreaterThanX(x);
    }

    @Override public void setBallAtLessThanX(int x, float[] tableBounds) {
        aimLessThanX(x);
    }

    @Override public void setBallAtX(float x, float[] tableBounds) {
        aimX(x);
    }

    /**
     * Returns the squared length of the cue-to-ball vector, read after calcBallPath has run on it,
     * plus BALL_NOT_REACHABLE when the first ball struck is not objectBall; smaller is better.
     */
    private float testBall(final float[] cuePosition, PoolBall objectBall) {
        final float[] objectPos = objectBall.getLocation();
        Vector.subtract(mTempDirection, objectPos, cuePosition);
        // The path is always traced from ball 0, whatever cuePosition was passed.
        mPoolPhysicsManager.calcBallPath(mPoolPhysicsManager.getBall(0), mTempDirection, mCollision);
        final float path = Vector.lengthSqr(mTempDirection);
        return path + (mCollision.B != objectBall ? BALL_NOT_REACHABLE : 0.0f);
    }

    /**
     * Scores the best pocket shot for objectBall, or returns negative infinity when no pocket
     * passes both checks. A pocket counts only if the object ball's path to it strikes no ball and
     * the cue ball, aimed at the contact point, strikes objectBall first; its score is evaluate of
     * the cut angle and total travel.
     */
    private float findBestPocket(PoolBall cueBall, PoolBall objectBall) {
        // The contact point lies one diameter behind the object centre, where the cue centre must
        // be at impact; the cue ball's radius is used for both balls.
        final float diameter = 2.0f * cueBall.getRadius();
        final float[] cuePosition = cueBall.getLocation();
        final float[] objectPosition = objectBall.getLocation();
        float bestScore = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < POCKETS_COUNT; i++) {
            mTempDirection[0] = mPocketTargets[i * 3] - objectPosition[0];
            mTempDirection[1] = mPocketTargets[i * 3 + 1] - objectPosition[1];
            mTempDirection[2] = mPocketTargets[i * 3 + 2] - objectPosition[2];
            mPoolPhysicsManager.calcBallPath(objectBall, mTempDirection, mCollision);
            // B == null means the object ball's path toward this pocket target struck no ball.
            if (mCollision.B == null) {
                final float pocketDistance = Vector.length(mTempDirection);
                Vector.divide(mTempDirection, pocketDistance);
                // Example: object at (0,0,0), unit pocket direction (1,0,0) and diameter 2 give
                // contact point (-2,0,0), on the side away from the pocket.
                mAim[0] = objectPosition[0] - mTempDirection[0] * diameter;
                mAim[1] = objectPosition[1] - mTempDirection[1] * diameter;
                mAim[2] = objectPosition[2] - mTempDirection[2] * diameter;
                // mAim becomes the cue-to-contact-point vector.
                Vector.subtract(mAim, cuePosition);
                mPoolPhysicsManager.calcBallPath(cueBall, mAim, mCollision);
                if (mCollision.B == objectBall) {
                    float objectDistance = Vector.length(mAim);
                    Vector.divide(mAim, objectDistance);
                    // Cosine between the ball's pocket direction and the cue's travel: 1 for a
                    // straight shot, smaller for thinner cuts.
                    float cosAlpha = Vector.dot(mTempDirection, mAim);
                    // Total travel is cue-to-contact plus ball-to-pocket; longer shots score lower
                    // in evaluate.
                    float distance = pocketDistance + objectDistance;
                    float score = evaluate(cosAlpha, distance);
                    if (score > bestScore) {
                        bestScore = score;
                    }
                }
            }
        }
        return bestScore;
    }
}
