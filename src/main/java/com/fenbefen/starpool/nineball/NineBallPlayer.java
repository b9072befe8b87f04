package com.fenbefen.starpool.nineball;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

/**
 * NineBall Requires a Player to be able to dynamically set
 * the target ball number
 */
public class NineBallPlayer extends GamePlayer {

    /**
     * Starts at 1. The driver sets it to the lowest ball left before every shot and every
     * ball-in-hand.
     */
    private int mTargetBallNumber = 1;

    public NineBallPlayer(Player player, SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        super(player, surfaceView, poolPhysicsManager);
    }

    public void setTargetBallNumber(int targetBallNumber) {
        mTargetBallNumber = targetBallNumber;
    }

    @Override
    public boolean validateObjectBall(PoolBall ball) {
        //object ball must match the current target (next ball up!)
        return ball.getNumber() == mTargetBallNumber;
    }

    @Override
    protected void suggestSetBall(float[] tableBounds) {
        mPathFinder.setBallAtX(mTargetBallNumber, tableBounds);
    }

    @Override
    protected void suggestAimBall() {
        mPathFinder.aimX(mTargetBallNumber);
    }

}
