/*
 * Judges shots after the break until a group is claimed. It tracks pockets, the first ball struck
 * and cushion hits, and when play stops it either gives a group, passes the turn, gives ball in
 * hand or ends the game. A legal shot with no foul that pockets only solids or only stripes gives
 * that group to the shooter, who shoots on under ShotGameState.
 */
package com.fenbefen.starpool.eightball;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.IGameState;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

public class OpenTableGameState implements IGameState {

    private final EightBallGameDriver mGameDriver;
    private final SurfaceView mSurfaceView;
    private PoolBall mCueBall;
    private boolean mBall8Pocketed;
    private boolean mSolidsPocketed;
    private boolean mStripesPocketed;
    private boolean mIsFirstCueBallCollision;
    private boolean mIsLegalShot;
    private boolean mIsFoul;

    public OpenTableGameState(final EightBallGameDriver gameDriver, final SurfaceView surfaceView) {
        mGameDriver = gameDriver;
        mSurfaceView = surfaceView;
    }

    @Override
    public void reset() {
        mCueBall = null;
        mBall8Pocketed = false;
        mSolidsPocketed = false;
        mStripesPocketed = false;
        // Stays true until the first ball contact; it gates the 8-first foul and which cushion
        // hits count.
        mIsFirstCueBallCollision = true;
        mIsLegalShot = false;
        mIsFoul = false;
    }

    @Override
    public void onBallOutside(final PoolBall ball) {
        final int number = ball.getNumber();
        if (number == 0) {
            mCueBall = ball;
        } else {
            if (number == 8) {
                mBall8Pocketed = true;
            } else {
                mIsLegalShot = true;
                if (number < 8) {
                    mSolidsPocketed = true;
                } else {
                    mStripesPocketed = true;
                }
            }
        }
    }

    @Override
    public void onBallCollision(final Collision collision) {
        if (mIsFirstCueBallCollision) {
            mIsFirstCueBallCollision = false;
            // Uses the non-cue side: B's number if A is 0, else A's. Striking the 8 first is a
            // foul.
            final int n = (collision.A.getNumber() != 0) ? collision.A.getNumber() : collision.B.getNumber();
            if (n == 8) {
                mIsFoul = true;
            }
        }
    }

    @Override
    public void onWallCollision(final Collision collision) {
        // A cushion hit after the first contact makes the shot legal even if nothing drops;
        // hitting no ball never does.
        if (!mIsFirstCueBallCollision) {
            mIsLegalShot = true;
        }
    }

    @Override
    public void onSimulationStopped() {
        if (mCueBall != null) {
            mGameDriver.getPhysicsManager().putBall(mCueBall);
            mGameDriver.spotCueBall();
            mIsFoul = true;
        }
        // Pocketing the 8 loses; the turn passes first so gameOver names the opponent.
        if (mBall8Pocketed) {
            mGameDriver.switchPlayers();
            mGameDriver.gameOver();
        } else {
            if (!mIsFoul && mIsLegalShot) {
                if (mSolidsPocketed && mStripesPocketed) {
                    // With both groups down, the dialog is given this state.
                    mSurfaceView.showSelectBallsGroupDialog(this);
                } else {
                    if (mSolidsPocketed) {
                        selectSolids();
                    } else if (mStripesPocketed) {
                        selectStripes();
                    } else {
                        mGameDriver.switchPlayers();
                        mGameDriver.aim();
                    }
                }
            } else {
                // A foul, a scratch or an illegal shot gives the opponent ball in hand over the
                // full table.
                mGameDriver.showFoulToast();
                mGameDriver.switchPlayers();
                mGameDriver.setBall(mGameDriver.getTableFullBounds());
            }
        }
    }

    public void selectSolids() {
        mGameDriver.setBallsType(mGameDriver.getCurrentPlayer(), EightBallPlayer.BallsType.SOLIDS);
        mGameDriver.setBallsType(mGameDriver.getOpponent(), EightBallPlayer.BallsType.STRIPES);
        // The state switch precedes aim(), so aim() resets ShotGameState and the shooter keeps the
        // turn.
        mGameDriver.setGameState(mGameDriver.getShotGameState());
        mGameDriver.aim();
    }

    public void selectStripes() {
        mGameDriver.setBallsType(mGameDriver.getCurrentPlayer(), EightBallPlayer.BallsType.STRIPES);
        mGameDriver.setBallsType(mGameDriver.getOpponent(), EightBallPlayer.BallsType.SOLIDS);
        mGameDriver.setGameState(mGameDriver.getShotGameState());
        mGameDriver.aim();
    }
}
