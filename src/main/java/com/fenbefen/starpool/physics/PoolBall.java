/*
 * A Sphere with fixed elasticity and friction, plus a changeable number;
 * PoolPhysicsManager.getBall finds balls by this number, not by slot.
 */
package com.fenbefen.starpool.physics;

public class PoolBall extends Sphere {

    private static final float ELASTICITY = 0.95F;
    private static final float FRICTION = 0.7F;

    public static final float MAX_SPEED = 1500.0F;
    public static final float RADIUS = 5.71F;

    private int mNumber;

    public PoolBall(int number, final float radius) {
        super(radius, ELASTICITY, FRICTION);
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }
}
