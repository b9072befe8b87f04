package com.fenbefen.starpool.physics;

/**
 * Callbacks for ball and wall contacts, balls leaving the table, and the end of motion.
 */
public interface IPhysicsEventsListener {
    void onBallCollision(Collision collision);

    void onWallCollision(Collision collision);

    void onBallOutside(PoolBall ball);

    void onSimulationStopped();
}
