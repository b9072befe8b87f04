package com.fenbefen.starpool.online;

/**
 * A ball number and its centre, as sent between the two players.
 */
public class PoolBallLocation {
    public final int number;
    public final float x;
    public final float y;
    public final float z;

    public PoolBallLocation(int number, float x, float y, float z) {
        this.number = number;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
