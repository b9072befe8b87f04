/*
 * Adds a ball group to the base player that decides which balls count as legal targets and which
 * path-finder hint is used to place and aim the cue ball.
 */
package com.fenbefen.starpool.eightball;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class EightBallPlayer extends GamePlayer {

    public enum BallsType {

        /**
         * A new player starts as CLOSEST; the game states set both to NOT_EIGHT after the break,
         * then SOLIDS or STRIPES once a group is taken.
         */
        EIGHT, NOT_EIGHT, CLOSEST, SOLIDS, STRIPES
    }

    private BallsType mBallsType;

    public EightBallPlayer(final Player player, final SurfaceView surfaceView, final PoolPhysicsManager poolPhysicsManager) {
        super(player, surfaceView, poolPhysicsManager);
        mBallsType = BallsType.CLOSEST;
    }

    public BallsType getBallsType() {
        return mBallsType;
    }

    public void setBallsType(final BallsType ballsType) {
        mBallsType = ballsType;
    }

    @Override
    public boolean validateObjectBall(final PoolBall ball) {
        // Numbers are compared with 8: SOLIDS accepts below 8, cue ball's 0 included, STRIPES
        // above 8; CLOSEST and any other type accept every ball.
        switch (mBallsType) {
            case SOLIDS:
                return (ball.getNumber() < 8);
            case STRIPES:
                return (ball.getNumber() > 8);
            case NOT_EIGHT:
                return ball.getNumber() != 8;
            case EIGHT:
                return ball.getNumber() == 8;
            default:
                return true;
        }
    }

    @Override
    protected void suggestSetBall(final float[] tableBounds) {
        // Each type calls the matching path-finder placement with 8 as threshold; EIGHT passes it
        // as 8.0F.
        switch (mBallsType) {
            case SOLIDS:
                mPathFinder.setBallAtLessThanX(8, tableBounds);
                break;
            case STRIPES:
                mPathFinder.setBallAtGreaterThanX(8, tableBounds);
                break;
            case NOT_EIGHT:
                mPathFinder.setBallAtAnyExceptX(8, tableBounds);
                break;
            case EIGHT:
                mPathFinder.setBallAtX(8.0F, tableBounds);
                break;
            case CLOSEST:
                mPathFinder.setBallAtClosest(tableBounds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void suggestAimBall() {
        // Same mapping as suggestSetBall, for aiming rather than cue-ball placement.
        switch (mBallsType) {
            case SOLIDS:
                mPathFinder.aimLessThanX(8);
                break;
            case STRIPES:
                mPathFinder.aimGreaterThanX(8);
                break;
            case NOT_EIGHT:
                mPathFinder.aimAnyExceptX(8);
                break;
            case EIGHT:
                mPathFinder.aimX(8.0F);
                break;
            case CLOSEST:
                mPathFinder.aimClosest();
                break;
            default:
                break;
        }
    }
}
