/*
 * Hands an eight-ball turn to the human player. Each callback computes the inherited suggestion,
 * reads it into mHitDirection and passes it to a local-player view as its starting look direction
 * before showing that view. Placing the ball and striking are left to the view and user input.
 */
package com.fenbefen.starpool.eightball;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.PathFinderFactory;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerAim;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;

public class EightBallLocalPlayer extends EightBallPlayer {
    private final float mHitDirection[] = new float[3];

    private final LocalPlayerSetBall mSetBallView;
    private final LocalPlayerAim mAimView;

    public EightBallLocalPlayer(SurfaceView surfaceView, PoolPhysicsManager physicsManager, int team) {
        super(team, PathFinderFactory.createPathFinder(Player.PlayerType.LOCAL_PLAYER, physicsManager));

        mSetBallView = new LocalPlayerSetBall(surfaceView, physicsManager);
        LocalPlayerCue cue = surfaceView.getGraphicsManager().getLocalPlayerCue();
        // The shared local cue is bound to this player before the aim view wraps it.
        cue.setPlayer(this);
        mAimView = new LocalPlayerAim(surfaceView, physicsManager, cue);
    }

    @Override
    public void setBall(GameDriver game, GameMasterView masterView) {
        suggestSetBall(game.getTableBounds());

        getResult(mHitDirection);
        // Nothing is animated here; the suggested direction only orients the placement view.
        mSetBallView.setLookDirection(mHitDirection);
        mSetBallView.setGameDriver(game);
        masterView.setSubview(mSetBallView);
    }

    @Override
    public void aim(GameDriver game, GameMasterView masterView) {
        suggestAimBall();
        getResult(mHitDirection);

        // The suggested aim direction becomes the starting camera direction, which the user then
        // adjusts.
        mAimView.setLookDirection(mHitDirection);
        mAimView.setGameDriver(game);
        masterView.setSubview(mAimView);
    }
}
