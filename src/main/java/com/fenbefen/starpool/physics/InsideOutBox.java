/*
 * Confines spheres inside an axis-aligned box centred on the origin, with x spanning the width, y
 * the height and z the length. The constructor computes the half extents once, and every check
 * compares against plus or minus those values. isInside checks a single centre point against the
 * bounds. The test methods are a cheap check of whether a moving sphere reaches a wall within a
 * time limit. calcCollisionTime then finds the earliest wall contact time and writes the inward
 * normal, and callers run test before it.
 */
package com.fenbefen.starpool.physics;

import com.fenbefen.starpool.Vector;

public class InsideOutBox {

    protected final float mWidth;
    protected final float mLength;
    protected final float mHeight;

    /**
     * Stored and returned by getFriction; the timer task passes it to a ball's wall collide call.
     */
    protected final float mFriction;

    /**
     * Cached because every test and collision time compares against half of each dimension.
     */
    protected final float  mHalfWidth;
    protected final float  mHalfLength;
    protected final float  mHalfHeight;

    public InsideOutBox(final float width, final float length, final float height, final float friction) {
        mWidth = width;
        mLength = length;
        mHeight = height;
        mFriction = friction;
        mHalfWidth = mWidth * 0.5F;
        mHalfLength = mLength * 0.5F;
        mHalfHeight = mHeight * 0.5F;
    }

    public float getFriction() {
        return mFriction;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getLength() {
        return mLength;
    }

    public float getHalfWidth() {
        return mHalfWidth;
    }

    public float getHalfHeight() {
        return mHalfHeight;
    }

    public float getHalfLength() {
        return mHalfLength;
    }

    /**
     * Uses only the centre, not the radius, with strict comparisons, so a centre lying exactly on
     * a wall counts as outside.
     */
    public boolean isInside(Convex convex) {
        return convex.mLocation[0] > -mHalfWidth &&
                convex.mLocation[0] < +mHalfWidth &&
                convex.mLocation[1] > -mHalfHeight &&
                convex.mLocation[1] < +mHalfHeight &&
                convex.mLocation[2] > -mHalfLength &&
                convex.mLocation[2] < +mHalfLength;
    }

    /**
     * For each axis, projects the centre along the velocity by timeLimit and compares it with the
     * wall being approached, moved inward by the radius; a zero component is checked against the
     * negative wall. Example: half width 100, radius 5, x 90, vx 10, limit 1 gives 100 >= 95, so
     * true. With an infinite limit it is true whenever any velocity component is nonzero.
     */
    public boolean test(Sphere sphere, float timeLimit) {
        return (sphere.mVelocity[0] > 0.0F ? sphere.mLocation[0] + sphere.mVelocity[0] * timeLimit >= mHalfWidth - sphere.mRadius : sphere.mLocation[0] + sphere.mVelocity[0] * timeLimit <= -mHalfWidth + sphere.mRadius) ||
                (sphere.mVelocity[1] > 0.0F ? sphere.mLocation[1] + sphere.mVelocity[1] * timeLimit >= mHalfHeight - sphere.mRadius : sphere.mLocation[1] + sphere.mVelocity[1] * timeLimit <= -mHalfHeight + sphere.mRadius) ||
                (sphere.mVelocity[2] > 0.0F ? sphere.mLocation[2] + sphere.mVelocity[2] * timeLimit >= mHalfLength - sphere.mRadius : sphere.mLocation[2] + sphere.mVelocity[2] * timeLimit <= -mHalfLength + sphere.mRadius);
    }

    /**
     * Same check, using the supplied velocity instead of the sphere's own, so a direction can be
     * probed without moving the sphere.
     */
    public boolean test(final float[] velocity, final Sphere sphere, final float timeLimit) {
        return (velocity[0] > 0.0F ? sphere.mLocation[0] + velocity[0] * timeLimit >= mHalfWidth - sphere.mRadius : sphere.mLocation[0] + velocity[0] * timeLimit <= -mHalfWidth + sphere.mRadius) ||
                (velocity[1] > 0.0F ? sphere.mLocation[1] + velocity[1] * timeLimit >= mHalfHeight - sphere.mRadius : sphere.mLocation[1] + velocity[1] * timeLimit <= -mHalfHeight + sphere.mRadius) ||
                (velocity[2] > 0.0F ? sphere.mLocation[2] + velocity[2] * timeLimit >= mHalfLength - sphere.mRadius : sphere.mLocation[2] + velocity[2] * timeLimit <= -mHalfLength + sphere.mRadius);
    }

    /**
     * For each moving axis, solves location + v*t = wall minus radius for t; an axis with zero
     * velocity keeps infinity. The normal points back into the box: -1 for a positive-side wall,
     * +1 for a negative-side one. Example: half width 100, radius 5, x 90, vx 10 gives tx =
     * (100-90-5)/10 = 0.5 and normal (-1,0,0).
     */
    public float calcCollisionTime(Sphere sphere, final float[] normal) {
        float t, tx, ty, tz;
        float nx, ny, nz;

        tx = Float.POSITIVE_INFINITY;
        nx = 1.0F;
        if (sphere.mVelocity[0] > 0.0F) {
            nx = -1.0F;
            tx = (mHalfWidth - sphere.mLocation[0] - sphere.mRadius) / sphere.mVelocity[0];
        }
        else
        if (sphere.mVelocity[0] < 0.0F)
            tx = (-mHalfWidth - sphere.mLocation[0] + sphere.mRadius) / sphere.mVelocity[0];

        ty = Float.POSITIVE_INFINITY;
        ny = 1.0F;
        if (sphere.mVelocity[1] > 0.0F) {
            ny = -1.0F;
            ty = (mHalfHeight - sphere.mLocation[1] - sphere.mRadius) / sphere.mVelocity[1];
        }
        else
        if (sphere.mVelocity[1] < 0.0F)
            ty = (-mHalfHeight - sphere.mLocation[1] + sphere.mRadius) / sphere.mVelocity[1];

        tz = Float.POSITIVE_INFINITY;
        nz = 1.0F;
        if (sphere.mVelocity[2] > 0.0F) {
            nz = -1.0F;
            tz = (mHalfLength - sphere.mLocation[2] - sphere.mRadius) / sphere.mVelocity[2];
        }
        else
        if (sphere.mVelocity[2] < 0.0F)
            tz = (-mHalfLength - sphere.mLocation[2] + sphere.mRadius) / sphere.mVelocity[2];

        // Cleared so that only the chosen axis carries a component.
        Vector.set(normal, 0.0F);

        // Takes the smallest time, and ties fall through to a later axis. With no motion, all
        // three are infinite, so the result is infinity with normal (0,0,1).
        if (tx < ty && tx < tz) {
            t = tx;
            normal[0] = nx;
        }
        else if (ty < tz) {
            t = ty;
            normal[1] = ny;
        }
        else {
            t = tz;
            normal[2] = nz;
        }

        return t;
    }

    /**
     * Same as the other overload, but with the supplied velocity; note that its argument order
     * differs from test(float[], Sphere, float).
     */
    public float calcCollisionTime(final float[] velocity, Sphere sphere, final float[] normal) {
        float t, tx, ty, tz;
        float nx, ny, nz;

        tx = Float.POSITIVE_INFINITY;
        nx = 1.0F;
        if (velocity[0] > 0.0F) {
            nx = -1.0F;
            tx = (mHalfWidth - sphere.mLocation[0] - sphere.mRadius) / velocity[0];
        }
        else
        if (velocity[0] < 0.0F)
            tx = (-mHalfWidth - sphere.mLocation[0] + sphere.mRadius) / velocity[0];


        ty = Float.POSITIVE_INFINITY;
        ny = 1.0F;
        if (velocity[1] > 0.0F) {
            ny = -1.0F;
            ty = (mHalfHeight - sphere.mLocation[1] - sphere.mRadius) / velocity[1];
        }
        else
        if (velocity[1] < 0.0F)
            ty = (-mHalfHeight - sphere.mLocation[1] + sphere.mRadius) / velocity[1];

        tz = Float.POSITIVE_INFINITY;
        nz = 1.0F;
        if (velocity[2] > 0.0F) {
            nz = -1.0F;
            tz = (mHalfLength - sphere.mLocation[2] - sphere.mRadius) / velocity[2];
        }
        else
        if (velocity[2] < 0.0F)
            tz = (-mHalfLength - sphere.mLocation[2] + sphere.mRadius) / velocity[2];

        Vector.set(normal, 0.0F);

        if (tx < ty && tx < tz) {
            t = tx;
            normal[0] = nx;
        }
        else if (ty < tz) {
            t = ty;
            normal[1] = ny;
        }
        else {
            t = tz;
            normal[2] = nz;
        }

        return t;

    }
}
