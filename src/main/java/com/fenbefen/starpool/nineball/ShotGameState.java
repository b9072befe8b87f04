/*
 * Tracks what happens during one nine-ball shot and decides the result once the balls stop moving.
 * The physics callbacks set flags: which balls were pocketed, whether the first ball the cue ball
 * touched was the next object ball, and whether any wall was hit after that contact.
 * onSimulationStopped then reads these flags. It puts back a pocketed cue ball or 9 ball, decides
 * whether the shot was a foul, switches players, and moves on to ball placement or aiming. reset
 * must run before each shot, because until then mIsFirstBallCollision is false and the
 * first-contact check is skipped.
 */
package com.fenbefen.starpool.nineball;

import com.fenbefen.starpool.game.IGameState;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

public class ShotGameState implements IGameState {
    private final NineBallGameDriver mGameDriver;
    private PoolBall mCueBall;
    private PoolBall mBall9;
    private boolean mIsFirstBallCollision;
    private boolean mIsFoul;
    private boolean mIsObjectBallPocketed;
    private boolean mBallHitWall;

    public ShotGameState(NineBallGameDriver gameDriver) {
        mGameDriver = gameDriver;
    }

    @Override
    public void reset() {
        mCueBall = null;
        mBall9 = null;
        mIsFirstBallCollision = true;
        mIsFoul = false;
        mIsObjectBallPocketed = false;
        mBallHitWall = false;
    }

    @Override
    public void onBallOutside(PoolBall ball) {
        // Number 0 is the cue ball; it is kept so it can be put back on the table when the shot
        // ends.
        if(ball.getNumber() == 0)
            mCueBall = ball;
        else {
            mIsObjectBallPocketed = true;
            if(ball.getNumber() == 9)
                mBall9 = ball;
        }
    }

    @Override
    public void onBallCollision(Collision collision) {
        if(mIsFirstBallCollision) {
            mIsFirstBallCollision = false;
            // Whichever ball in the pair is not number 0 counts as the first ball hit; if neither
            // is 0, A's number is used.
            int firstBallHit = collision.A.getNumber() != 0 ? collision.A.getNumber() : collision.B.getNumber();
            if(firstBallHit != mGameDriver.getNextObjectBallNumber())
                mIsFoul = true; //hit a ball other than the next object ball first
        }
    }

    @Override
    public void onWallCollision(Collision collision) {
        // Wall contacts before the first ball contact are ignored, so they do not excuse a shot
        // that pockets nothing.
        if(!mIsFirstBallCollision)
            mBallHitWall = true;
    }

    @Override
    public void onSimulationStopped() {
        // A pocketed cue ball is a foul, and it is set before the 9-ball check so a 9 pocketed on
        // that shot does not win.
        if(mCueBall != null) {
            mGameDriver.getPhysicsManager().putBall(mCueBall);
            mGameDriver.spotCueBall();
            mIsFoul = true;
        }
        if(mBall9 != null) {
            // A 9 pocketed on a legal shot ends the game; on a foul it is put back and spotted
            // instead.
            if(!mIsFoul) {
                mGameDriver.gameOver();
                return;
            }
            mGameDriver.getPhysicsManager().putBall(mBall9);
            mGameDriver.spotBall9();
        }
        if(!mIsObjectBallPocketed && !mBallHitWall) {
            mIsFoul = true; //no object ball pocketed and no ball hit a wall after the first contact
        }
        // After a foul the opponent places the cue ball anywhere on the table; a legal shot that
        // pocketed a ball keeps the same shooter aiming.
        if(mIsFoul) {
            mGameDriver.showFoulToast();
            mGameDriver.switchPlayers();
            mGameDriver.setBall(mGameDriver.getTableFullBounds());
        } else {
            if(!mIsObjectBallPocketed) {
                mGameDriver.switchPlayers();
            }
            mGameDriver.aim();
        }
    }
}
