/*
 * A reusable record of one contact: either two balls, or one ball and a wall with that wall's
 * normal. IsSet marks whether it currently holds a contact.
 */
package com.fenbefen.starpool.physics;

import com.fenbefen.starpool.Vector;

public class Collision {
    public boolean IsSet;
    public PoolBall A;
    public PoolBall B;
    public float[] Normal = new float[3];

    public void set(PoolBall a, PoolBall b) {
        // The ball-to-ball form does not touch Normal, so it keeps whatever an earlier wall
        // contact left there.
        A = a;
        B = b;
        IsSet = true;
    }

    public void set(PoolBall a, float[] normal) {
        A = a;
        B = null;
        Vector.copy(Normal, normal);
        IsSet = true;
    }

    public void reset() {
        IsSet = false;
        A = null;
        B = null;
    }
}
