/*
 * Pairs a Player with the path finder that its init call returns, and runs one player's turn
 * steps. Both setBall and aim call a subclass suggestion hook first and then hand off to the
 * player. The player reads mPathFinder's result, so whatever the hook leaves in that path finder
 * is what the player uses. validateObjectBall is left to subclasses.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;

public abstract class GamePlayer {

    protected final Player mPlayer;
    protected final PathFinder mPathFinder;

    public GamePlayer(Player player, SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        mPlayer = player;
        // init builds the player's views, so a Player should be wrapped by only one GamePlayer.
        mPathFinder = mPlayer.init(surfaceView, poolPhysicsManager);
    }

    public void setBall(GameDriver gameDriver, GameMasterView gameMasterView) {
        suggestSetBall(gameDriver.getTableBounds());
        mPlayer.setBall(gameDriver, gameMasterView, mPathFinder);
    }

    public void aim(GameDriver gameDriver, GameMasterView gameMasterView) {
        suggestAimBall();
        mPlayer.aim(gameDriver, gameMasterView, mPathFinder);
    }

    protected abstract void suggestSetBall(float[] tableBounds);
    protected abstract void suggestAimBall();
    public abstract boolean validateObjectBall(PoolBall objectBall);

    public String getName() {
        return mPlayer.getName();
    }
}
