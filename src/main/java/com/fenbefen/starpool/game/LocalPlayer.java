/*
 * Handles the human player on this device. init builds the set-ball and aim views around the local
 * cue and returns a LocalPlayerPathFinder. Each turn step reads the path finder's result into
 * mHitDirection, passes it to the matching view as a look direction, gives the view the driver,
 * and makes it the active subview. Nothing further happens here; the views handle the player's
 * input from then on.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.LocalPlayerPathFinder;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerAim;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;

public class LocalPlayer extends Player {

    private final float[] mHitDirection = new float[3];
    private LocalPlayerSetBall mSetBallView;
    private LocalPlayerAim mAimView;

    public LocalPlayer(String name) {
        super(name);
    }

    @Override
    public PathFinder init(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        mSetBallView = new LocalPlayerSetBall(surfaceView, poolPhysicsManager);
        LocalPlayerCue localPlayerCue = surfaceView.getGraphicsManager().getLocalPlayerCue();
        mAimView = new LocalPlayerAim(surfaceView, poolPhysicsManager, localPlayerCue);
        return new LocalPlayerPathFinder(poolPhysicsManager);
    }

	@Override
	public void setBall(GameDriver gameDriver,
			GameMasterView gameMasterView, PathFinder pathFinder) {
        // The shared mHitDirection buffer is filled before the view receives it, so the view
        // starts facing the path finder's suggestion.
        pathFinder.getResult(mHitDirection);
        mSetBallView.setLookDirection(mHitDirection);
        mSetBallView.setGameDriver(gameDriver);
        // The subview is switched only after the view is fully configured.
        gameMasterView.setSubview(mSetBallView);
	}

	@Override
	public void aim(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder) {
		pathFinder.getResult(mHitDirection);
		mAimView.setLookDirection(mHitDirection);
        mAimView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mAimView);
	}
}
