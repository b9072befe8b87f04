package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;

/**
 * A participant in a game. init builds the player's views and returns the path finder it will use.
 */
public abstract class Player {

    private final String mName;
    /**
     * Map path (how much we should pull the cue back) to force (how fast the ball should move)
     * Path for max force is 768 units.
     */
    private static final float PATH_TO_FORCE = 1f / 768;

    public Player(String name) {
        mName = name;
    }

    public abstract PathFinder init( SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager);
    public abstract void setBall(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder);
    public abstract void aim(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder);

    /**
     * Maps cue pull-back path to a force, capped at 1. A path of 384 gives 0.5; 1000 gives 1.
     * There is no lower bound, so a negative path gives a negative force.
     */
    protected float getForce(PathFinder pathFinder)
	{
		float result = pathFinder.getPath() * PATH_TO_FORCE;
        if (result > 1f)
        	result = 1f;
        
        return result;
	}

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
