/*
 * Picks a PathFinder implementation for a player type and passes the physics manager to its
 * constructor.
 */
package com.fenbefen.starpool.physics.pathfinder;

import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

/**
 * Creates a PathFinder.
 */
public class PathFinderFactory {

    public static PathFinder createPathFinder(Player.PlayerType playerType, PoolPhysicsManager poolPhysicsManager) {
        PathFinder pathFinder;

        // A null playerType makes this switch throw NullPointerException.
        switch (playerType) {
            case AI_PLAYER:
                pathFinder = new AIPathFinder(poolPhysicsManager);
                break;
            case LOCAL_PLAYER:
                pathFinder = new LocalPlayerPathFinder(poolPhysicsManager);
                break;
            // Any other enum constant is rejected here, so a new player type fails until it gets
            // its own case.
            default:
                throw new RuntimeException("Invalid player type specified: " + playerType);
        }

        return pathFinder;
    }

}
