/*
 * A moving body with location, velocity, an orientation quaternion and a spin. step advances it by
 * dt: it moves the body by its velocity, slows the velocity by friction, turns the orientation by
 * the spin and slows the spin. A spin below a threshold is dropped to zero. The getters return the
 * internal arrays, so callers see and can change the live state. sTemp is a scratch array shared
 * by every instance, and each step overwrites it.
 */
package com.fenbefen.starpool.physics;

import com.fenbefen.starpool.Vector;

public class Convex {
    private static final float ROTATION_TRESHOLD = 0.125f;
    private static final float DECELERATION = 60f;
    protected static float[] sTemp = new float[4];

    protected float mElasticity;
    protected float mFriction;
    protected float[] mLocation = new float[3];
    protected float[] mVelocity = new float[3];

    protected float[] mOrientation = new float[4]; //quaternion
    /**
     * w holds the angular speed; setRotation sets it from the axis length, and step divides the
     * axis by it to get a unit axis.
     */
    protected float[] mRotation = new float[4]; //axis x, y, z; w = length of (x, y, z)

    protected Convex(float elasticity, float friction) {
        mElasticity = elasticity;
        mFriction = friction;
        // (0, 0, 0, 1) is the identity quaternion, meaning no rotation yet.
        mOrientation[3] = 1; //w
    }
    
    public boolean hasVelocity() {
        return mVelocity[0] != 0 || mVelocity[1] != 0 || mVelocity[2] != 0;
    }

    public void stop() {
        Vector.set(mVelocity, 0);
        mRotation[0] = 0;
        mRotation[1] = 0;
        mRotation[2] = 0;
        mRotation[3] = 0;
    }

    public void step(float dt) {
        // Location moves with the velocity from before this step's friction, as in an explicit
        // Euler step.
        mLocation[0] += mVelocity[0] * dt;
        mLocation[1] += mVelocity[1] * dt;
        mLocation[2] += mVelocity[2] * dt;
        float v2 = Vector.lengthSqr(mVelocity);
        if(v2 > 0) {
            // scale = (v2 - f*dt*(60 + v2)) / v2; with f = 0.5, dt = 0.01 and v2 = 100 this gives
            // (100 - 0.8) / 100 = 0.992. The constant 60 makes slow bodies lose a larger share of
            // their speed so they come to rest. Clamping at 0 stops the body instead of reversing
            // it when friction*dt is large.
            float scaleFactor = Math.max(0, (v2 - mFriction * dt * (DECELERATION + v2)) / v2);
            Vector.multiply(mVelocity, scaleFactor);
        }
        // Any spin at or below 0.125 is zeroed rather than integrated, so slow spins end instead
        // of decaying forever.
        if(mRotation[3] > ROTATION_TRESHOLD) {
            // The step rotation is by angle w*dt about the unit axis (x, y, z)/w, stored as the
            // quaternion (axis*sin(half angle), cos(half angle)).
            float ha = mRotation[3] * dt * 0.5f; //half of the angle
            float sha = (float) Math.sin(ha);
            float q = 1 / mRotation[3]; //inverse of the angular speed
            sTemp[0] = mRotation[0] * q * sha;
            sTemp[1] = mRotation[1] * q * sha;
            sTemp[2] = mRotation[2] * q * sha;
            sTemp[3] = (float) Math.cos(ha);
            // t1 to t8 form the quaternion product sTemp × mOrientation with eight
            // multiplications; the step rotation is on the left, and the four assignments below
            // depend on this exact pairing.
            float t1 = (sTemp[3] + sTemp[0]) * (mOrientation[3] + mOrientation[0]);
            float t2 = (sTemp[2] - sTemp[1]) * (mOrientation[1] - mOrientation[2]);
            float t3 = (sTemp[0] - sTemp[3]) * (mOrientation[1] + mOrientation[2]);
            float t4 = (sTemp[1] + sTemp[2]) * (mOrientation[0] - mOrientation[3]);
            float t5 = (sTemp[0] + sTemp[2]) * (mOrientation[0] + mOrientation[1]);
            float t6 = (sTemp[0] - sTemp[2]) * (mOrientation[0] - mOrientation[1]);
            float t7 = (sTemp[3] + sTemp[1]) * (mOrientation[3] - mOrientation[2]);
            float t8 = (sTemp[3] - sTemp[1]) * (mOrientation[3] + mOrientation[2]);

            mOrientation[0] = t1-0.5f*(t5+t6+t7+t8);
            mOrientation[1] = -t3+0.5f*(t5-t6+t7-t8);
            mOrientation[2] = -t4+0.5f*(t5-t6-t7+t8);
            mOrientation[3] = t2+0.5f*(-t5-t6+t7+t8);

            // All four spin components shrink by the same factor 1 - friction*dt, so w stays equal
            // to the axis length.
            mRotation[0] *= 1 - mFriction * dt;
            mRotation[1] *= 1 - mFriction * dt;
            mRotation[2] *= 1 - mFriction * dt;
            mRotation[3] *= 1 - mFriction * dt;
        } else {
            mRotation[0] = 0;
            mRotation[1] = 0;
            mRotation[2] = 0;
            mRotation[3] = 0;
        }
    }

    public void setLocation(float[] xyz, int offset) {
        // Reads three consecutive floats starting at offset, so the array must hold at least
        // offset + 3 values.
        setLocation(xyz[offset], xyz[offset + 1], xyz[offset + 2]);
    }

    public void setLocation(float x, float y, float z) {
        mLocation[0] = x;
        mLocation[1] = y;
        mLocation[2] = z;
    }

    public void move(float x, float y, float z) {
        mLocation[0] += x;
        mLocation[1] += y;
        mLocation[2] += z;
    }

    public void setFriction(float friction) {
        mFriction = friction;
    }

    public void setRotation(float x, float y, float z) {
        mRotation[0] = x;
        mRotation[1] = y;
        mRotation[2] = z;
        // w is refreshed from Vector.length of the array so that step can use it as the angular
        // speed.
        mRotation[3] = Vector.length(mRotation);
    }

    public void setVelocity(float x, float y, float z) {
        mVelocity[0] = x;
        mVelocity[1] = y;
        mVelocity[2] = z;
    }

    public void push(float dx, float dy, float dz) {
        // push adds to the current velocity, while setVelocity replaces it.
        mVelocity[0] += dx;
        mVelocity[1] += dy;
        mVelocity[2] += dz;
    }

    public float calcDistanceSqr(Convex other) {
        // The squared distance avoids a square root and is enough for comparing against squared
        // radii.
        return calcDistanceSqr(other.mLocation);
    }

    public float calcDistance(float[] location) {
        return (float) Math.sqrt(calcDistanceSqr(location));
    }

    public float calcDistanceSqr(float[] location) {
        float dx = location[0] - mLocation[0];
        float dy = location[1] - mLocation[1];
        float dz = location[2] - mLocation[2];
        return dx * dx + dy * dy + dz * dz;
    }

    public float[] getLocation() {
        return mLocation;
    }

    public float[] getOrientation() {
        return mOrientation;
    }

    public void setOrientation(float[] orientation) {
        mOrientation[0] = orientation[0];
        mOrientation[1] = orientation[1];
        mOrientation[2] = orientation[2];
        mOrientation[3] = orientation[3];
    }

    public float[] getVelocity() {
        return mVelocity;
    }
}
