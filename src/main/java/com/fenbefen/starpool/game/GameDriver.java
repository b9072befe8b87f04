/*
 * Base for a game mode that owns the physics manager and relays physics events to the on-screen
 * view and to the current rules state. The physics manager comes from the subclass hook
 * createPhysicsManager, which the constructor calls. The view, table bounds and game state are
 * held in fields that this class never assigns itself; a subclass or setGameState must set them
 * before start, spotBall or any physics event. spotBall puts a ball back at a rack position and
 * nudges it until it no longer overlaps another ball.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.IPhysicsEventsListener;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.PoolTable;
import com.fenbefen.starpool.views.GameMasterView;

public abstract class GameDriver implements IPhysicsEventsListener {

    protected static final float SPACE_BETWEEN_BALLS = 0.01f;

    protected GameMasterView mGameMasterView;
    protected final SurfaceView mSurfaceView;
    protected final PoolPhysicsManager mPoolPhysicsManager;
    protected float[] mTableBounds;
    protected IGameState mGameState;

    protected GameDriver(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        // This runs inside the base constructor, before any subclass field initializer or
        // constructor body, so the hook must not rely on subclass instance fields.
        mPoolPhysicsManager = createPhysicsManager();
    }

    /**
     * The table and the physics manager are built with the same ball radius.
     */
    protected static PoolPhysicsManager createPoolPhysicsManager(float[] rack, float ballRadius) {
        PoolTable poolTable = new PoolTable(ballRadius);
        return new PoolPhysicsManager(ballRadius, rack, poolTable);
    }

    protected abstract PoolPhysicsManager createPhysicsManager();

    public void start() {
        mGameMasterView.setActive();
    }

    public void stop() {
        mPoolPhysicsManager.stop();
    }

    public float[] getTableBounds() {
        return mTableBounds;
    }

    /**
     * Candidate spots are tried in order until testBallsIntersection is false. Each offset is
     * applied to the ball's current position, not to the rack spot. With radius 1, the first pass
     * tries dy +2, then dy -2, then (+2, 0), then (-2, 0) from the rack spot. If all four collide,
     * the ball is left at (-2, 0), and the next pass uses spacing 4 from there.
     */
    protected void spotBall(int number, float[] rack, int rackPosition) {
        PoolBall ball = mPoolPhysicsManager.getBall(number);
        ball.stop();
        ball.setLocation(rack, rackPosition);

        float spacing = 0;
        // Move the ball further out while it intersects other balls
        while (mPoolPhysicsManager.testBallsIntersection(ball)) {
            spacing += ball.getRadius() * 2;
            ball.move(0, spacing, 0);
            if (mPoolPhysicsManager.testBallsIntersection(ball)) {
                ball.move(0, -2 * spacing, 0);
                if (mPoolPhysicsManager.testBallsIntersection(ball)) {
                    ball.move(spacing, spacing, 0);
                    if (mPoolPhysicsManager.testBallsIntersection(ball)) {
                        ball.move(-2 * spacing, 0, 0);
                    }
                }
            }
        }
        // The view is told about the ball only after its final, non-overlapping position has been
        // chosen.
        mGameMasterView.showBall(number);
    }

    public abstract void onBallSet();
    public abstract void onCueHit(float[] direction, float force);
    public void setGameState(IGameState gameState) {
        mGameState = gameState;
    }

    public PoolPhysicsManager getPhysicsManager() {
        return mPoolPhysicsManager;
    }

    /**
     * Each collision or outside event goes to the view first and then to the game state, so
     * mGameState must already be set.
     */
    @Override
    public void onBallOutside(PoolBall ball) {
        mGameMasterView.onBallOutside(ball);
        mGameState.onBallOutside(ball);
    }

    @Override
    public void onBallCollision(Collision collision) {
        mGameMasterView.onBallCollision(collision);
        mGameState.onBallCollision(collision);
    }

    @Override
    public void onWallCollision(Collision collision) {
        mGameMasterView.onWallCollision(collision);
        mGameState.onWallCollision(collision);
    }

    /**
     * Only the rules state hears that the simulation has stopped; the view is not notified.
     */
    @Override
    public void onSimulationStopped() {
        mGameState.onSimulationStopped();
    }
}
