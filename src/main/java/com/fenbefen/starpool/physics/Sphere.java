/*
 * Sphere geometry for the pool physics: overlap tests, predicted contact times and velocity
 * responses for balls that share one radius. The constructor fills the squared radius and the
 * squared contact distance (2r)² once, and the time solvers read those caches, not mRadius. The
 * boolean tests are either exact distance checks or swept axis-aligned box checks that serve as
 * cheap filters. The collision-time methods solve a quadratic in time and return
 * Float.POSITIVE_INFINITY for no contact, 0 for a contact already under way, or the earliest
 * future contact; the collide methods then change velocity, and spin for a wall, in place.
 */
package com.fenbefen.starpool.physics;

import com.fenbefen.starpool.Vector;

public class Sphere extends Convex
{
    protected float mRadius;
    private float mRadiusSqr;
    /**
     * (2r)², the squared centre distance at which two spheres of this radius touch; r = 1 gives 4,
     * and the sphere-sphere solvers use it for both spheres.
     */
    private float mFourRadiusSqr;

    public Sphere(float radius, float elasticity, float friction)
    {
        super(elasticity, friction);
        mRadius = radius;
        mRadiusSqr = mRadius*mRadius;
        mFourRadiusSqr = 4.f*mRadius*mRadius;
    }

    /**
     * Inclusive test on an offset from the centre, compared squared so no square root is taken; a
     * point exactly on the surface counts as inside.
     */
    public static boolean isPointInSphere(float rx, float ry, float rz, float rSqr)
    {
        return rx*rx + ry*ry + rz*rz <= rSqr;
    }

    /**
     * Exact overlap test against the squared radius sum, so touching counts: radii 1 and 1 at
     * distance 2 give 4 <= 4, true.
     */
    public boolean test(Sphere sphere2)
    {
        float minD = mRadius+sphere2.mRadius;
        minD *= minD;
        return calcDistanceSqr(sphere2) <= minD;
    }

    /**
     * Same test with this sphere placed at thisNewLocation instead of mLocation, so a move can be
     * probed before it is applied; only sphere2's stored location is read.
     */
    public boolean test(float[] thisNewLocation, Sphere sphere2)
    {
        float minD = mRadius+sphere2.mRadius;
        minD *= minD;
        return sphere2.calcDistanceSqr(thisNewLocation) <= minD;
    }

    /**
     * Swept broad-phase check for this sphere moving by velocity*time against a stationary
     * sphere2: on each axis the interval [centre-r, centre+r] is stretched in the direction of
     * motion and tested for overlap, and later axes are checked only if earlier ones overlap. True
     * is needed for contact but does not prove it. Example on x: centre 0, r 1, vx 2, time 1 gives
     * [-1, 3]; sphere2 at 3.5 with r 1 gives [2.5, 4.5], which overlap.
     */
    public boolean test(float[] velocity, Sphere sphere2, float time)
    {
        float A0;
        float A1;
        boolean rtn = false;

        A0 = mLocation[0]+mRadius;
        A1 = mLocation[0]-mRadius;
        // Using >= here and > on the other axes gives the same result, because a zero velocity
        // adds nothing to either end.
        if (velocity[0] >= 0)
            A0 += velocity[0]*time;
        else
            A1 += velocity[0]*time;
        float B0 = sphere2.mLocation[0]+sphere2.mRadius, B1=sphere2.mLocation[0]-sphere2.mRadius;
        if ((!(A0 < B1)) && (!(A1 > B0)))
        {
            A0 = mLocation[1]+mRadius;
            A1 = mLocation[1]-mRadius;
            if (velocity[1] > 0)
                A0 += velocity[1]*time;
            else
                A1 += velocity[1]*time;
            B0 = sphere2.mLocation[1]+sphere2.mRadius;
            B1 = sphere2.mLocation[1]-sphere2.mRadius;
            if ((!(A0 < B1)) && (!(A1 > B0)))
            {
                A0 = mLocation[2]+mRadius;
                A1 = mLocation[2]-mRadius;
                if (velocity[2] > 0)
                    A0 += velocity[2]*time;
                else
                    A1 += velocity[2]*time;
                B0 = sphere2.mLocation[2]+sphere2.mRadius;
                B1 = sphere2.mLocation[2]-sphere2.mRadius;
                if ((!(A0 < B1)) && (!(A1 > B0)))
                    rtn = true;
            }
        }
        return rtn;
    }

    /**
     * As the previous test, but each sphere sweeps its own mVelocity over time, so both boxes grow
     * along their own motion.
     */
    public boolean test(Sphere sphere2, float time)
    {
        float A0;
        float A1;
        boolean rtn = false;

        A0 = mLocation[0]+mRadius;
        A1 = mLocation[0]-mRadius;
        if (mVelocity[0] > 0)
            A0 += mVelocity[0]*time;
        else
            A1 += mVelocity[0]*time;
        float B0 = sphere2.mLocation[0]+sphere2.mRadius, B1=sphere2.mLocation[0]-sphere2.mRadius;
        if (sphere2.mVelocity[0] > 0)
            B0 += sphere2.mVelocity[0]*time;
        else
            B1 += sphere2.mVelocity[0]*time;
        if ((!(A0 < B1)) && (!(A1 > B0)))
        {
            A0 = mLocation[1]+mRadius;
            A1 = mLocation[1]-mRadius;
            if (mVelocity[1] > 0)
                A0 += mVelocity[1]*time;
            else
                A1 += mVelocity[1]*time;
            B0 = sphere2.mLocation[1]+sphere2.mRadius;
            B1 = sphere2.mLocation[1]-sphere2.mRadius;
            if (sphere2.mVelocity[1] > 0)
                B0 += sphere2.mVelocity[1]*time;
            else
                B1 += sphere2.mVelocity[1]*time;
            if ((!(A0 < B1)) && (!(A1 > B0)))
            {
                A0 = mLocation[2]+mRadius;
                A1 = mLocation[2]-mRadius;
                if (mVelocity[2] > 0)
                    A0 += mVelocity[2]*time;
                else
                    A1 += mVelocity[2]*time;
                B0 = sphere2.mLocation[2]+sphere2.mRadius;
                B1 = sphere2.mLocation[2]-sphere2.mRadius;
                if (sphere2.mVelocity[2] > 0)
                    B0 += sphere2.mVelocity[2]*time;
                else
                    B1 += sphere2.mVelocity[2]*time;
                if ((!(A0 < B1)) && (!(A1 > B0)))
                    rtn = true;
            }
        }
        return rtn;
    }

    /**
     * Time for this sphere, moving at velocity, to reach centre distance 2r from a stationary
     * sphere2, from |a + v t|² = 4r² with a the centre offset; dividing by |v|² gives t² + t1·t +
     * t2 = 0. Example: a = (5,0,0), v = (-1,0,0), r = 1 gives t1 = -10, t2 = 21, discriminant 16
     * and earliest root (10-4)/2 = 3, when the gap of 5 has shrunk to 2.
     */
    public float calcCollisionTime(float[] velocity, Sphere sphere2)
    {
        float t0;
        float a0 = mLocation[0]-sphere2.mLocation[0];
        float a1 = mLocation[1]-sphere2.mLocation[1];
        float a2 = mLocation[2]-sphere2.mLocation[2];

        t0 = velocity[0]*velocity[0]+
                velocity[1]*velocity[1]+
                velocity[2]*velocity[2];
        // A zero velocity can never close the gap, so no contact is reported.
        if (t0 != 0.f)
        {
            t0 = 1.f/t0;
            float t1 = 2.f*(velocity[0]*a0+velocity[1]*a1+
                    velocity[2]*a2)*t0;
            float t2 = (a0*a0+a1*a1+a2*a2-mFourRadiusSqr)*t0;
            t0 = t1*t1-4.f*t2;
            // A real root exists and the spheres either already touch (t2 <= 0) or are approaching
            // (t1 <= 0); apart and separating pairs are rejected.
            if ((t0 >= 0) && ((t2 <= 0) || (t1 <= 0)))
            {
                float sqrtD = (float) Math.sqrt(t0);
                // t0 is twice the earlier root. When it is negative the next test reduces to t1 <
                // 0, so overlapping spheres that keep closing report contact at time 0 and
                // overlapping ones moving apart report none.
                t0 = (-t1-sqrtD);
                if (t0 >= 0)
                {
                    t0 = 0.5f*t0;
                }
                else if ((-t1+sqrtD) > -t0)
                {
                    t0 = 0.f;
                }
                else
                {
                    t0 = Float.POSITIVE_INFINITY;
                }
            }
            else
            {
                t0 = Float.POSITIVE_INFINITY;
            }
        }
        else
        {
            t0 = Float.POSITIVE_INFINITY;
        }
        return t0;
    }

    /**
     * Same solver on relative velocity and relative position, so both spheres may move; the
     * contact distance still comes from this sphere's radius alone.
     */
    public float calcCollisionTime(Sphere sphere2)
    {
        float t0;
        float a0 = mVelocity[0]-sphere2.mVelocity[0];
        float a1 = mLocation[0]-sphere2.mLocation[0];
        float a2 = mVelocity[1]-sphere2.mVelocity[1];
        float a3 = mLocation[1]-sphere2.mLocation[1];
        float a4 = mVelocity[2]-sphere2.mVelocity[2];
        float a5 = mLocation[2]-sphere2.mLocation[2];

        t0 = a0*a0+a2*a2+a4*a4;
        if (t0 != 0.f)
        {
            t0 = 1.f/t0;
            float t1 = 2.f*(a0*a1+a2*a3+a4*a5)*t0;
            float t2 = (a1*a1+a3*a3+a5*a5-mFourRadiusSqr)*t0;
            t0 = t1*t1-4.f*t2;
            if ((t0 >= 0) && ((t2 <= 0) || (t1 <= 0)))
            {
                float sqrtD = (float) Math.sqrt(t0);
                t0 = (-t1-sqrtD);
                if (t0 >= 0)
                {
                    t0 = 0.5f*t0;
                }
                else if ((-t1+sqrtD) > -t0)
                {
                    t0 = 0.f;
                }
                else
                {
                    t0 = Float.POSITIVE_INFINITY;
                }
            }
            else
            {
                t0 = Float.POSITIVE_INFINITY;
            }
        }
        else
        {
            t0 = Float.POSITIVE_INFINITY;
        }
        return t0;
    }

    /**
     * Time for the centre, moving at mVelocity, to come within mRadius of the infinite line
     * through (x, y, z) with direction (dx, dy, dz). a0..a2 and a3..a5 are the position and
     * velocity parts of the cross product of the centre-to-line offset with d, up to a sign that
     * squaring removes, so distance² = |a0..a2 + t·a3..a5|²/|d|². d must be non-zero; the roots
     * are handled as in calcCollisionTime.
     */
    public float calcLineCollisionTime(float x, float y, float z, float dx, float dy, float dz)
    {
        float t0;

        float a3 = mVelocity[2]*dy-mVelocity[1]*dz;
        float a0 = (mLocation[2]-z)*dy-(mLocation[1]-y)*dz;
        float a4 = mVelocity[0]*dz-mVelocity[2]*dx;
        float a1 = (mLocation[0]-x)*dz-(mLocation[2]-z)*dx;
        float a5 = mVelocity[1]*dx-mVelocity[0]*dy;
        float a2 = (mLocation[1]-y)*dx-(mLocation[0]-x)*dy;
        float dDotDInv = 1.f/(dx*dx+dy*dy+dz*dz);

        t0 = (a3*a3+a4*a4+a5*a5)*dDotDInv;
        // Zero when the velocity is zero or parallel to the line, since the distance to the line
        // then never changes.
        if (t0 != 0.f)
        {
            t0 = 1.f/t0;
            float t1 = 2.f*(a3*a0+a4*a1+a5*a2)*dDotDInv*t0;
            float t2 = ((a0*a0+a1*a1+a2*a2)*dDotDInv-mRadiusSqr)*t0;
            t0 = t1*t1-4.f*t2;
            if ((t0 >= 0) && ((t2 <= 0) || (t1 <= 0)))
            {
                float sqrtD = (float) Math.sqrt(t0);
                t0 = (-t1-sqrtD);
                if (t0 >= 0)
                {
                    t0 = 0.5f*t0;
                }
                else if ((-t1+sqrtD) > -t0)
                {
                    t0 = 0.f;
                }
                else
                {
                    t0 = Float.POSITIVE_INFINITY;
                }
            }
            else
            {
                t0 = Float.POSITIVE_INFINITY;
            }
        }
        else
        {
            t0 = Float.POSITIVE_INFINITY;
        }
        return t0;
    }

    /**
     * Wall bounce: reflects mVelocity using lineToPoint, then sets spin to lineToPoint crossed
     * with the new velocity, scaled by wallFriction, and stores its magnitude in mRotation[3].
     * Reflecting first makes the spin follow the outgoing velocity.
     */
    public void collide(float[] lineToPoint, float wallFriction)
    {
        Vector.reflect(mVelocity, lineToPoint);
        Vector.cross(mRotation, lineToPoint, mVelocity);
        Vector.multiply(mRotation, wallFriction);
        mRotation[3] = Vector.length(mRotation);
    }

    /**
     * Exchanges velocity along the line of centres: n is the unit vector from this sphere to
     * sphere2, each normal speed is scaled by that sphere's elasticity, and their difference moves
     * from this sphere to sphere2, leaving tangential parts alone and treating masses as equal.
     * Example: elasticity 1, v1 = (2,0,0), v2 = 0, n = (1,0,0) gives v1 = 0 and v2 = (2,0,0).
     * sTemp is overwritten as scratch.
     */
    public void collide(Sphere sphere2)
    {
        Vector.subtract(sTemp, sphere2.mLocation, mLocation);
        Vector.normalize(sTemp);
        float vTempA = mElasticity*Vector.dot(mVelocity, sTemp);
        float vTempB = sphere2.mElasticity*Vector.dot(sphere2.mVelocity, sTemp);
        Vector.multiply(sTemp, vTempA-vTempB);
        Vector.subtract(mVelocity, sTemp);
        Vector.add(sphere2.mVelocity, sTemp);
    }

    public float getRadius()
    {
        return mRadius;
    }

    /**
     * Squared centre distance after both spheres advance linearly for time at their current
     * velocities; time 0 gives the present distance.
     */
    public float calcDistanceSqr(Sphere sphere2, float time)
    {
        float d0 = mLocation[0]-sphere2.mLocation[0]+(mVelocity[0]-sphere2.mVelocity[0])*time;
        float d1 = mLocation[1]-sphere2.mLocation[1]+(mVelocity[1]-sphere2.mVelocity[1])*time;
        float d2 = mLocation[2]-sphere2.mLocation[2]+(mVelocity[2]-sphere2.mVelocity[2])*time;
        return d0*d0+d1*d1+d2*d2;
    }
}
