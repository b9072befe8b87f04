/*
 * Judges the opening break. While the simulation runs, it records which balls leave the table and
 * how many cushion hits object balls make. When the simulation stops, it decides the foul, the
 * turn and where balls go. It first hands the game to the open-table state with both players set
 * to NOT_EIGHT, so the calls that follow work on that state.
 */
package com.fenbefen.starpool.eightball;

import com.fenbefen.starpool.game.IGameState;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

public class BreakShotGameState implements IGameState {

    /**
     * If nothing is pocketed and object balls make fewer cushion hits than this, the break is a
     * foul, but the turn still passes either way.
     */
    private static final int MIN_WALL_COLLISIONS = 4;

    private final EightBallGameDriver mGameDriver;

    private PoolBall mCueBall;
    private PoolBall mBall8;
    private boolean mIsObjectBallPocketed;
    private int mWallCollisions;

    public BreakShotGameState(final EightBallGameDriver gameDriver) {
        mGameDriver = gameDriver;
    }

    @Override
    public void reset() {
        mCueBall = null;
        mBall8 = null;
        mIsObjectBallPocketed = false;
        mWallCollisions = 0;
    }

    @Override
    public void onBallOutside(final PoolBall ball) {
        final int number = ball.getNumber();
        if (number == 0) {
            mCueBall = ball;
        } else {
            mIsObjectBallPocketed = true;
            if (number == 8) {
                mBall8 = ball;
            }
        }
    }

    @Override
    public void onBallCollision(final Collision collision) {
        // nothing to do
    }

    @Override
    public void onWallCollision(final Collision collision) {
        // Only side A is checked, so a hit whose A side is the cue ball counts nothing; three
        // object-ball hits leave 3, below MIN_WALL_COLLISIONS.
        if (collision.A.getNumber() != 0) {
            ++mWallCollisions;
        }
    }

    @Override
    public void onSimulationStopped() {
        setOpenTableGameState();
        boolean isFoul = false;
        if (mCueBall != null) {
            mGameDriver.getPhysicsManager().putBall(mCueBall);
            isFoul = true;
        }
        if (mBall8 != null) {
            mGameDriver.getPhysicsManager().putBall(mBall8);
            mGameDriver.spotBall8();
            isFoul = true;
        }
        // On a foul the opponent places the cue ball within the home bounds. Otherwise the shooter
        // keeps the table only if an object ball dropped.
        if (isFoul) {
            mGameDriver.showFoulToast();
            mGameDriver.switchPlayers();
            mGameDriver.spotCueBall();
            mGameDriver.setBall(mGameDriver.getTableHomeBounds());
        } else {
            if (!mIsObjectBallPocketed) {
                if (mWallCollisions < MIN_WALL_COLLISIONS) {
                    mGameDriver.showFoulToast();
                }
                mGameDriver.switchPlayers();
            }
            mGameDriver.aim();
        }
    }

    private void setOpenTableGameState() {
        mGameDriver.setBallsType(mGameDriver.getCurrentPlayer(), EightBallPlayer.BallsType.NOT_EIGHT);
        mGameDriver.setBallsType(mGameDriver.getOpponent(), EightBallPlayer.BallsType.NOT_EIGHT);
        mGameDriver.setGameState(mGameDriver.getOpenTableGameState());
    }
}
