/*
 * Judges the nine-ball break shot from physics events. During the simulation it records pocketed
 * balls, the first ball the cue ball touches and object-ball cushion contacts. When the simulation
 * stops, it tells NineBallGameDriver what follows. The driver's aim() calls reset() on the active
 * state, which clears the record before a shot.
 */
package com.fenbefen.starpool.nineball;

import com.fenbefen.starpool.game.IGameState;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

public class BreakShotGameState implements IGameState {

    private static final int MIN_WALL_COLLISIONS = 4;
    private final NineBallGameDriver mGameDriver;
    private PoolBall mCueBall;
    private PoolBall mBall9;
    private boolean mIsFirstBallCollision;
    private boolean mIsObjectBallPocketed;
    private int mWallCollisions;
    private boolean mIsFoul;

    public BreakShotGameState(NineBallGameDriver gameDriver) {
        mGameDriver = gameDriver;
    }

    @Override
    public void reset() {
        mCueBall = null;
        mBall9 = null;
        mIsFirstBallCollision = true;
        mIsObjectBallPocketed = false;
        mWallCollisions = 0;
        mIsFoul = false;
    }

    @Override
    public void onBallOutside(PoolBall poolBall) {
        int ballNumber = poolBall.getNumber();
        if (ballNumber == 0)
            mCueBall = poolBall;
        else {
            mIsObjectBallPocketed = true;
            if (ballNumber == 9)
                mBall9 = poolBall;
        }
    }

    @Override
    public void onBallCollision(Collision collision) {
        if (mIsFirstBallCollision) {
            mIsFirstBallCollision = false;
            // Takes the number of whichever ball is not the cue ball; the break is a foul unless
            // that first ball is the 1.
            if ((collision.A.getNumber() != 0 ? collision.A.getNumber() : collision.B.getNumber()) != 1) {
                mIsFoul = true;
            }
        }
    }

    @Override
    public void onWallCollision(Collision collision) {
        // Only contacts whose A ball is an object ball count toward MIN_WALL_COLLISIONS.
        if (collision.A.getNumber() != 0)
            mWallCollisions++;
    }

    @Override
    public void onSimulationStopped() {
        // The state switches first so that the aim() call below resets the regular shot state
        // instead of this one.
        mGameDriver.setGameState(mGameDriver.getShotGameState());
        if (mCueBall != null) {
            //scratch
            mGameDriver.getPhysicsManager().putBall(mCueBall);
            mIsFoul = true;
        }
        if (mBall9 != null) {
            // A 9 pocketed on a legal break wins for the current player, so gameOver runs before
            // any player switch.
            if (!mIsFoul) {
                mGameDriver.gameOver();
                return;
            } else {
                mGameDriver.getPhysicsManager().putBall(mBall9);
                mGameDriver.spotBall9();
            }
        }
        if (mIsFoul) {

            mGameDriver.showFoulToast();

            mGameDriver.switchPlayers();

            mGameDriver.spotCueBall();
            mGameDriver.setBall(mGameDriver.getTableFullBounds());
            return;
        } else if (!mIsObjectBallPocketed) {
            if (mWallCollisions < MIN_WALL_COLLISIONS)
                //foul
                mGameDriver.showFoulToast();
            mGameDriver.switchPlayers();
        }
        mGameDriver.aim();
    }

}
