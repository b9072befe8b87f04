/*
 * Referees one eight-ball shot. While the balls move, the physics manager reports pocketed balls
 * and ball or cushion contacts, and each report only sets a flag. When the simulation stops, those
 * flags decide whether the game ends, the turn passes, or the shooter goes again. reset must run
 * before each shot, because during a shot every flag only ever moves one way.
 */
package com.fenbefen.starpool.eightball;

import com.fenbefen.starpool.game.IGameState;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

// GAME STATE - ShotState
// shooting - during the shot -- event handlers
public class ShotGameState implements IGameState {
    // the driver - for state switch and game events
    private final EightBallGameDriver mGameDriver;

    // on shot flags
    private boolean mIsFirstBallCollision;
    /**
     * Set when any ball other than the cue ball and the 8 is pocketed, or when a cushion is hit
     * after the first ball contact.
     */
    private boolean mIsLegalShot;
    /**
     * Set when the first ball touched fails the current player's validation, or on stop when the
     * cue ball has left the table.
     */
    private boolean mIsFoul;
    /**
     * Set only when a pocketed ball passes validateObjectBall for the current player; together
     * with mIsLegalShot it keeps the turn.
     */
    private boolean mIsObjectBallPocketed;

    private boolean mBall8Pocketed;
    private PoolBall mCueBall;

    public ShotGameState(EightBallGameDriver gameDriver) {
        mGameDriver = gameDriver;
    }

    @Override
    public void reset() {
        mCueBall = null;
        mBall8Pocketed =false;

        mIsFirstBallCollision = true;
        mIsLegalShot = false;
        mIsFoul = false;
        mIsObjectBallPocketed = false;
    }

    // handle events from the pool physics manager
    @Override
    public void onBallOutside(PoolBall poolBall){
        int number = poolBall.getNumber();
        if (number == 0) {
            mCueBall = poolBall;
        } else if (number == 8) {
            mBall8Pocketed = true;
        } else {
            mIsLegalShot = true;
            if(mGameDriver.getCurrentPlayer().validateObjectBall(poolBall)) {
                mIsObjectBallPocketed = true;
            }
        }
    }

    @Override
    public void onBallCollision(Collision collision) {
        // first collision determines valid object ball, else its a foul
        if (mIsFirstBallCollision) {
            mIsFirstBallCollision = false;

            PoolBall collisionObjectBall;
            // Whichever ball is not numbered 0 is taken as the struck ball, so A is used when both
            // are object balls.
            if (collision.A.getNumber() != 0)
                collisionObjectBall = collision.A;
            else
                collisionObjectBall = collision.B;

            if (!mGameDriver.getCurrentPlayer().validateObjectBall(collisionObjectBall))
                mIsFoul = true;
        }
    }

    @Override
    public void onWallCollision(Collision collision) {
        // any wall collision after the first ball collision makes the shot legal
        if (!mIsFirstBallCollision)
            mIsLegalShot = true;
    }

    @Override
    public void onSimulationStopped() {
        // Scratch handling runs first, so the foul it sets also counts when the 8 went down on the
        // same shot.
        if(mCueBall != null) {
            mGameDriver.getPhysicsManager().putBall(mCueBall);
            mGameDriver.spotCueBall();
            mIsFoul = true;
        }

        if( mBall8Pocketed) {
            // checkBallsPresence runs only in the else branch. A player who pockets their last
            // group ball and the 8 on one shot therefore still holds SOLIDS or STRIPES here, and
            // the 8 counts against them.
            if (mIsFoul || mGameDriver.getCurrentPlayer().getBallsType() != EightBallPlayer.BallsType.EIGHT) {
                // player pocketed the 8 ball on a foul or without clearing all own balls - the opponent wins
                mGameDriver.switchPlayers();
            }
            mGameDriver.gameOver();
        } else {
            checkBallsPresence();

            if (mIsFoul) {
                mGameDriver.showFoulToast();
                mGameDriver.switchPlayers();
                // Runs after switchPlayers and passes the full table bounds as the area.
                mGameDriver.setBall(mGameDriver.getTableFullBounds());
            } else {
                // The shooter keeps the turn only on a legal shot that also pocketed one of their
                // own balls; for example, hitting their own ball first and pocketing nothing
                // switches players.
                if (!mIsLegalShot || !mIsObjectBallPocketed) {
                    mGameDriver.switchPlayers();
                }
                mGameDriver.aim();
            }
        }
    }

    /**
     * Scans the physics balls and skips null slots, to see whether any solid (below 8) or stripe
     * (above 8) is left. A missing group promotes whichever player owns it to EIGHT.
     */
    private void checkBallsPresence()
    {
        boolean solidsPresent = false, stripesPresent = false;
        PoolBall[] balls = mGameDriver.getPhysicsManager().getBalls();
        for (PoolBall ball : balls) {
            if (ball != null) {
                int number = ball.getNumber();
                if (number != 0 && number != 8) {
                    if (number < 8)
                        solidsPresent = true;
                    else
                        stripesPresent = true;
                }
            }
        }

        // a player whose group of balls has been cleared moves on to the 8 ball
        if(!solidsPresent){
            EightBallPlayer player = mGameDriver.getCurrentPlayer();
            if (player.getBallsType() == EightBallPlayer.BallsType.SOLIDS)
                mGameDriver.setBallsType(player, EightBallPlayer.BallsType.EIGHT);
            else {
                player = mGameDriver.getOpponent();
                if (player.getBallsType() == EightBallPlayer.BallsType.SOLIDS)
                    mGameDriver.setBallsType(player, EightBallPlayer.BallsType.EIGHT);
            }
        }
        if(!stripesPresent){
            EightBallPlayer player = mGameDriver.getCurrentPlayer();
            if (player.getBallsType() == EightBallPlayer.BallsType.STRIPES)
                mGameDriver.setBallsType(player, EightBallPlayer.BallsType.EIGHT);
            else {
                player = mGameDriver.getOpponent();
                if (player.getBallsType() == EightBallPlayer.BallsType.STRIPES)
                    mGameDriver.setBallsType(player, EightBallPlayer.BallsType.EIGHT);
            }
        }
    }
}
